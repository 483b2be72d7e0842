package com.app.photoscavengerhunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.app.photoscavengerhunt.Helper.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.PhotoServer;

/** Jobs 12, 13 and 14: the scoreboard, my team and inviting a member */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Test
    public void scoreboardListsTeamsWithTheirPoints() throws Exception {
        JSONObject first = SubmitTest.paidPhotographer();
        JSONObject second = SubmitTest.paidPhotographer();
        // Activity 1 is worth 10 points and activity 3 is worth 20, so the first team scores 10
        // and the second 10 + 20 = 30.
        submit(first, "1");
        submit(second, "1");
        submit(second, "3");
        AppDriver app = new AppDriver();
        app.signIn(first.getString("email"));
        app.click(R.id.btnScoreboard);
        assertTrue(app.waitFor(() -> ((ListView) app.find(R.id.exp_list)).getAdapter() != null));
        List<String> rows = rows(app.find(R.id.exp_list));
        assertTrue(rows.contains("Team " + first.getString("email") + ": 10 points"));
        assertTrue(rows.contains("Team " + second.getString("email") + ": 30 points"));
    }

    @Test
    public void invitedPlayerJoinsTheTeam() throws Exception {
        String email = AppDriver.newEmail();
        // Registered as photographer, this user gets a new team of their own.
        AppDriver.register("photographer", email);
        AppDriver app = new AppDriver();
        app.signIn(email);
        app.click(R.id.btnTeam);
        assertTrue(app.waitFor(() -> app.find(R.id.float_btn) != null));
        app.click(R.id.float_btn);
        assertTrue(app.waitFor(() -> app.find(R.id.invite_button) != null));
        String player = AppDriver.newEmail();
        app.type(R.id.edit_email, player);
        app.click(R.id.invite_button);
        assertTrue(app.waitFor(() -> ("Invitation sent to " + player).equals(ShadowToast.getTextOfLatestToast())));
        // Registering after the invite puts the player in the inviting team, since the server
        // looks up pending invites by lower-cased email.
        AppDriver.register("player", player);

        // A second sign-in loads the team screen again after the player has joined.
        AppDriver again = new AppDriver();
        again.signIn(email);
        again.click(R.id.btnTeam);
        assertTrue(again.waitFor(() -> ((ListView) again.find(R.id.exp_list)).getAdapter() != null));
        assertEquals("Team " + email, ((TextView) again.find(R.id.txtEvntName)).getText().toString());
        // The server stores a non-photographer's type as user, which the row shows.
        assertEquals("[Ann Lee: photographer | " + email + " | 555, Ann Lee: user | " + player + " | 555]", rows(again.find(R.id.exp_list)).toString());
    }

    @Test
    public void invalidInviteEmailIsRequiredBeforeAnyRequest() throws Exception {
        AppDriver app = AppDriver.guest();
        app.click(R.id.btnTeam);
        assertTrue(app.waitFor(() -> app.find(R.id.float_btn) != null));
        app.click(R.id.float_btn);
        assertTrue(app.waitFor(() -> app.find(R.id.invite_button) != null));
        app.type(R.id.edit_email, "not-an-email");
        app.click(R.id.invite_button);
        // Gives a request, had one been made, time to answer and toast.
        app.settle(500);
        assertEquals("Required", ((EditText) app.find(R.id.edit_email)).getError().toString());
        // No toast at all shows the invalid address stopped the click before any server answer.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void wrongSessionGetsTheServersMessage() throws Exception {
        AppDriver app = AppDriver.guest();
        // The server matches no user for this id and answers its invalid-session message, which
        // the app must show as a toast.
        Constant.session_id = "expired";
        app.click(R.id.btnTeam);
        assertTrue(app.waitFor(() -> "Invalid session, please sign in again".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void playerSeesNoInviteButton() throws Exception {
        AppDriver app = AppDriver.signedInAs("player");
        app.click(R.id.btnTeam);
        app.settle(500);
        assertEquals("My Team", MainActivity.textView.getText().toString());
        // find gives null here, so no invite button is on the screen.
        assertNull(app.find(R.id.float_btn));
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheAppRunning() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread land in this list instead of ending the run; the finally restores
        // the earlier handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            AppDriver app = AppDriver.guest();
            for (int button : new int[]{R.id.btnScoreboard, R.id.btnTeam}) {
                // PhotoServer.handle is static synchronized, so holding this lock keeps the server
                // thread from answering until the app is back Home.
                synchronized (PhotoServer.class) { // the server answers once the user has gone Home
                    app.click(button);
                    assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
                    // Cancels the loading dialog so back can then leave the screen.
                    ShadowDialog.getLatestDialog().onBackPressed(); // the loader
                    app.back();
                    assertTrue(app.waitFor(() -> app.find(R.id.btnEvent) != null));
                }
                // Outside the lock the delayed answer arrives, and its callbacks run against a
                // screen that has already closed.
                app.settle(1000);
            }
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    static void submit(JSONObject user, String activity) throws Exception {
        // Uploads a black JPEG for the user's team through event_apply.php, bypassing the app; the
        // server refuses it unless the team has paid.
        AppDriver.post("api/event_apply.php", "session_id", user.getString("session_id"), "activity_id", activity,
                "event_id", "1", "team_id", user.getString("team_id"), "information", "", "files", SubmitTest.jpeg());
    }

    /** Two-line rows: "first: second" */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Reads the rows' text1 and text2 views, so rows without both views fail here.
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + ": " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }
}
