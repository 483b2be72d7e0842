/*
 * Robolectric tests that drive the app from Login through AppDriver against PhotoServer. They
 * cover signing in, skipping as the guest, signing up as either account type, the terms popup, the
 * forgotten password, a refused sign-in and the order of registration checks. Each test builds its
 * own driver, and tests that need an existing account create it first with AppDriver.register.
 * newEmail keeps each address unique. Results are read from the static Constant fields, shared
 * preferences and the latest toast, after waitFor has run the main looper.
 */
package com.app.photoscavengerhunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.photoscavengerhunt.Helper.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 7: signing in, the guest, signing up, the terms and the forgotten password */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void signInStoresTheUserAndOpensMain() throws Exception {
        String email = AppDriver.newEmail();
        JSONObject user = AppDriver.register("player", email);
        AppDriver app = new AppDriver();
        app.type(R.id.edit_email, email);
        app.type(R.id.edit_pass, "secret");
        app.click(R.id.login_button);
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // The id returned by registration must be the one stored under "id" in the PREFS_NAME
        // preferences of the opened activity.
        assertEquals(user.getString("id"), app.top().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE).getString("id", null));
        // A player account signs in with user_type "user".
        assertEquals("user", Constant.user_type);
    }

    @Test
    public void skipOpensMainAsTheGuest() throws Exception {
        AppDriver app = new AppDriver();
        app.click(R.id.txtSkip);
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        // Skip must set these fixed guest values in the shared Constant fields.
        assertEquals("59ddb9bd0f6e3", Constant.session_id);
        assertEquals("2", Constant.team_id);
    }

    @Test
    public void signUpAsPhotographerRegistersTheTeamAndOpensInvite() throws Exception {
        AppDriver app = signUp(R.id.rdPhoto);
        fill(app, AppDriver.newEmail());
        app.type(R.id.edit_team_name, "Shutterbugs");
        ((CheckBox) app.find(R.id.chk)).setChecked(true);
        app.click(R.id.login_button);
        // A photographer's sign-up ends in MainActivity with the invite form shown.
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity && app.find(R.id.invite_button) != null));
        assertEquals("photographer", Constant.user_type);
        // Back from the invite form goes through InviteFragment's key listener to Home.
        app.back();
        assertTrue(app.waitFor(() -> app.find(R.id.btnEvent) != null));
    }

    @Test
    public void signUpAsPlayerRegistersAndOpensHome() throws Exception {
        AppDriver app = signUp(R.id.rdUser);
        // find returns null for a view that is not shown, so the team name field must be hidden
        // for a player.
        assertNull(app.find(R.id.edit_team_name));
        fill(app, AppDriver.newEmail());
        ((CheckBox) app.find(R.id.chk)).setChecked(true);
        app.click(R.id.login_button);
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity && app.find(R.id.btnEvent) != null));
        assertEquals("user", Constant.user_type);
    }

    @Test
    public void termsPopupOkTicksTheBoxAndCancelCloses() throws Exception {
        AppDriver app = signUp(R.id.rdUser);
        app.click(R.id.terms_and_con);
        assertTrue(app.waitFor(() -> app.find(R.id.btnCancel) != null));
        // The terms popup must be attached to the register activity's window.
        app.assertInActivityWindow(R.id.btnCancel);
        assertTrue(((TextView) app.find(R.id.txtRule)).getText().toString().contains("entry fee"));
        app.click(R.id.btnCancel);
        assertNull(app.find(R.id.btnCancel));
        // Cancel closes the popup without ticking the box; OK, below, ticks it.
        assertFalse(((CheckBox) app.find(R.id.chk)).isChecked());
        app.click(R.id.terms_and_con);
        assertTrue(app.waitFor(() -> app.find(R.id.btnOK) != null));
        app.click(R.id.btnOK);
        assertTrue(((CheckBox) app.find(R.id.chk)).isChecked());
    }

    @Test
    public void forgotPasswordShowsTheMessageAndCloses() throws Exception {
        String email = AppDriver.newEmail();
        AppDriver.register("player", email);
        AppDriver app = new AppDriver();
        app.click(R.id.txtForgot);
        assertTrue(app.waitFor(() -> app.top() instanceof ForgotPasswordActivity));
        app.type(R.id.edit_email, AppDriver.newEmail());
        app.click(R.id.submit_button);
        // An unknown address keeps the user on the form and shows the server's refusal.
        assertTrue(app.waitFor(() -> "This email is not registered".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.top() instanceof ForgotPasswordActivity);
        app.type(R.id.edit_email, email);
        app.click(R.id.submit_button);
        // A registered address returns to Login with a toast about the email.
        assertTrue(app.waitFor(() -> app.top() instanceof Login));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sent to your email"));
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws Exception {
        AppDriver app = new AppDriver();
        app.click(R.id.login_button);
        // Checks run in field order: an empty email is flagged first, then the password once the
        // email is filled.
        assertEquals("Required", ((EditText) app.find(R.id.edit_email)).getError().toString());
        app.type(R.id.edit_email, AppDriver.newEmail());
        app.click(R.id.login_button);
        assertEquals("Required", ((EditText) app.find(R.id.edit_pass)).getError().toString());
        app.type(R.id.edit_pass, "wrong");
        app.click(R.id.login_button);
        // A wrong password reaches the server, and its message is shown while Login stays on top.
        assertTrue(app.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.top() instanceof Login);
    }

    @Test
    public void registrationStopsAtTheFirstWrongFieldAndAtTheTerms() throws Exception {
        AppDriver app = signUp(R.id.rdPhoto);
        // Starts with a bad email and then blanks the last name, so the checks must stop at last
        // name, email, confirmation and team name in turn, and only then at the terms.
        fill(app, "not-an-email");
        app.type(R.id.edit_lastName, "");
        app.click(R.id.login_button);
        assertEquals("Required", ((EditText) app.find(R.id.edit_lastName)).getError().toString());
        // The email error is still unset, proving validation stops at the first wrong field.
        assertNull(((EditText) app.find(R.id.edit_email)).getError());
        app.type(R.id.edit_lastName, "Lee");
        app.click(R.id.login_button);
        assertEquals("Required", ((EditText) app.find(R.id.edit_email)).getError().toString());
        app.type(R.id.edit_email, AppDriver.newEmail());
        app.type(R.id.edit_con_pass, "other");
        app.click(R.id.login_button);
        assertEquals("Required", ((EditText) app.find(R.id.edit_con_pass)).getError().toString());
        app.type(R.id.edit_con_pass, "secret");
        app.click(R.id.login_button);
        assertEquals("Required", ((EditText) app.find(R.id.edit_team_name)).getError().toString());
        app.type(R.id.edit_team_name, "Shutterbugs");
        app.click(R.id.login_button);
        assertEquals("Please accept terms & conditions...", ShadowToast.getTextOfLatestToast());
        // Waits 300 ms so anything queued can run, then confirms the unticked terms kept the user
        // on the form.
        app.settle(300);
        assertTrue(app.top() instanceof RegisterActivity);
    }

    /**
     * Opens the sign-up popup from Login, picks the given account type, and waits for
     * RegisterActivity.
     */
    static AppDriver signUp(int choice) throws Exception {
        AppDriver app = new AppDriver();
        app.click(R.id.register_button);
        app.assertInActivityWindow(choice);
        app.click(choice);
        app.click(R.id.btnContinue);
        assertTrue(app.waitFor(() -> app.top() instanceof RegisterActivity));
        return app;
    }

    /**
     * Fills every field with valid values and matching passwords, so a test only changes the field
     * it checks.
     */
    static void fill(AppDriver app, String email) {
        app.type(R.id.edit_FirstName, "Ann");
        app.type(R.id.edit_lastName, "Lee");
        app.type(R.id.edit_email, email);
        app.type(R.id.edit_phone, "555");
        app.type(R.id.edit_pass, "secret");
        app.type(R.id.edit_con_pass, "secret");
    }
}
