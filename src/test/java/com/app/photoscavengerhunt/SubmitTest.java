package com.app.photoscavengerhunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.photoscavengerhunt.Helper.Constant;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import photo.PhotoServer;

/** Jobs 10 and 11: taking, stamping and submitting a photo, then the activities list */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's time stamp is drawn for real
public class SubmitTest {

    @Test
    public void photoIsStampedUploadedAndListedAsSubmitted() throws Exception {
        JSONObject user = paidPhotographer();
        AppDriver app = atSubmit(user);
        Spinner spinner = app.find(R.id.sp);
        // Row 0 is the placeholder and the rest follow the activities in server order, so index 2
        // below is A red door, which the server stores under activity id 2.
        assertEquals("[Select Photo, A street mural, A red door, A dog in a hat]", rows(spinner).toString());
        spinner.setSelection(2);
        app.click(R.id.imgImage);
        // The camera is not run; the driver records started intents in external, and the newest
        // one must be the image capture.
        assertTrue(app.waitFor(() -> MediaStore.ACTION_IMAGE_CAPTURE.equals(app.external.get(app.external.size() - 1).intent.getAction())));
        IntentForResult camera = app.external.get(app.external.size() - 1);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.app.photoscavengerhunt.provider", output.getAuthority());
        // The test fills the file that the provider Uri stands for, by its last path segment under
        // PhotoScavenger in external storage, so the app has to read the photo from the location
        // it chose itself.
        Files.write(new File(Environment.getExternalStorageDirectory(), "PhotoScavenger/" + output.getLastPathSegment()).toPath(), jpeg());
        // The result carries no data intent, so nothing but that file tells the app about the
        // photo.
        shadowOf(app.top()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Advances the main looper a second so work the result posted can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(app.waitFor(() -> ((ImageView) app.find(R.id.imgImage)).getDrawable() != null));
        app.type(R.id.edtComm, "Found it");
        app.click(R.id.login_button);
        assertTrue(app.waitFor(() -> "Photo successfully submitted".equals(ShadowToast.getTextOfLatestToast())));
        // The server keeps uploads by team id, then by activity id.
        File stored = PhotoServer.submissions.get(user.getString("team_id")).get("2");
        // a real JPEG, the time stamped on it in blue (the camera's photo was black)
        BufferedImage stamped = ImageIO.read(stored);
        // 400 is the width of jpeg's image, so the upload kept the photo's size.
        assertEquals(400, stamped.getWidth());
        int blue = 0;
        for (int x = 0; x < stamped.getWidth(); x++) {
            for (int y = 0; y < stamped.getHeight(); y++) {
                // The low byte of getRGB is the blue channel; the all-black photo has hardly any
                // pixel above 150, so over 1000 such pixels means something blue was drawn on it.
                blue += (stamped.getRGB(x, y) & 0xff) > 150 ? 1 : 0;
            }
        }
        assertTrue(blue > 1000);
        // then the activities list, the submitted one done
        assertTrue(app.waitFor(() -> app.find(R.id.exp_list) instanceof ListView && ((ListView) app.find(R.id.exp_list)).getAdapter() != null));
        // Only activity 2 reads Submitted, matching the single upload made above.
        assertEquals("[A street mural - 10 points - Open, A red door - 5 points - Submitted, A dog in a hat - 20 points - Open]",
                rows(app.find(R.id.exp_list)).toString());
        app.back();
        assertTrue(app.waitFor(() -> app.find(R.id.btnEvent) != null));
    }

    @Test
    public void submitNeedsAnActivityAndAPhotoAndBackReturnsHome() throws Exception {
        AppDriver app = atSubmit(paidPhotographer());
        app.click(R.id.login_button);
        // Read without waiting, so this check happens on the click itself, before any request.
        assertEquals("Please select activity first", ShadowToast.getTextOfLatestToast());
        ((Spinner) app.find(R.id.sp)).setSelection(1);
        app.click(R.id.login_button);
        // Index 1 picks an activity, leaving only the missing photo to be reported.
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        app.back();
        assertTrue(app.waitFor(() -> app.find(R.id.btnEvent) != null));
    }

    @Test
    public void submitBeforeTheActivitiesLoadAsksForOne() throws Exception {
        JSONObject user = paidPhotographer();
        AppDriver app = new AppDriver();
        app.signIn(user.getString("email"));
        app.click(R.id.btnEvent);
        assertTrue(app.waitFor(() -> app.find(R.id.btnSubmit) != null));
        // The server finds no user with this session id and answers with a failure, so the spinner
        // keeps only its placeholder.
        Constant.session_id = "expired"; // the activities fail to load
        app.click(R.id.btnSubmit);
        app.click(R.id.login_button);
        assertEquals("Please select activity first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leftSubmitScreenOutlivesTheEventsEnd() throws Exception {
        AppDriver app = atSubmit(paidPhotographer());
        app.back();
        assertTrue(app.waitFor(() -> app.find(R.id.btnEvent) != null));
        // The server ends the event a week after it starts, so eight days of main looper time fire
        // any delayed work the left submit screen posted; the title must stay on Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(8)); // past the event's end
        assertEquals("Home", MainActivity.textView.getText().toString());
    }

    @Test
    public void submittedActivityLeavesTheSpinner() throws Exception {
        JSONObject user = paidPhotographer();
        // The upload goes straight to the server for activity 3, bypassing the app, so the spinner
        // loaded afterwards must leave that activity out.
        JSONObject answer = AppDriver.post("api/event_apply.php", "session_id", user.getString("session_id"), "activity_id", "3",
                "event_id", "1", "team_id", user.getString("team_id"), "information", "", "files", jpeg());
        assertEquals("1", answer.getString("success"));
        AppDriver app = atSubmit(user);
        assertFalse(rows(app.find(R.id.sp)).contains("A dog in a hat"));
    }

    @Test
    public void unpaidTeamIsSentBackToTheEvent() throws Exception {
        AppDriver app = AppDriver.signedInAs("photographer");
        app.click(R.id.btnEvent);
        assertTrue(app.waitFor(() -> app.find(R.id.btnPay) != null));
        // Pressed on the top activity's own view rather than through app.click, then the toast and
        // the return to the event screen (rules shown, no spinner) are awaited.
        app.top().findViewById(R.id.btnSubmit).performClick();
        assertTrue(app.waitFor(() -> "Please pay for the event to access this page.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.waitFor(() -> app.find(R.id.txtRules) != null && app.find(R.id.sp) == null));
    }

    /** A photographer whose team has paid: the test itself approves the charge on the billing stand-in */
    static JSONObject paidPhotographer() throws Exception {
        JSONObject user = AppDriver.register("photographer", AppDriver.newEmail());
        JSONObject charge;
        // The finally puts approveCharges back even if the post throws, so later stripe.php calls
        // are declined again.
        PhotoServer.approveCharges = true;
        try {
            charge = AppDriver.post("stripe/stripe.php", "amount", "25");
        } finally {
            PhotoServer.approveCharges = false;
        }
        // make_payment.php consumes the charge id, so each charge pays for one team once.
        AppDriver.post("api/make_payment.php", "session_id", user.getString("session_id"), "payment_id", charge.getString("id"));
        return user;
    }

    static AppDriver atSubmit(JSONObject user) throws Exception {
        AppDriver app = new AppDriver();
        app.signIn(user.getString("email"));
        app.click(R.id.btnEvent);
        assertTrue(app.waitFor(() -> app.find(R.id.btnSubmit) != null));
        app.click(R.id.btnSubmit);
        // The spinner exists before its adapter; waiting for the adapter means the activities have
        // loaded.
        assertTrue(app.waitFor(() -> app.find(R.id.sp) != null && ((Spinner) app.find(R.id.sp)).getAdapter() != null));
        return app;
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Casts each row to TextView, so it suits only adapters whose rows are plain text
            // views.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all zeros, so this is a black 400 by 300 JPEG.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
