package com.app.photoscavengerhunt;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInWithoutEmailMarksTheEmailRequired() throws Exception {
        AppDriver app = new AppDriver();
        app.find(R.id.login_button).performClick();
        assertEquals("Required", ((EditText) app.find(R.id.edit_email)).getError().toString());
    }
}
