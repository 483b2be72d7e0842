/*
 * Robolectric tests of the home screen and the event screen. They cover the title and back key for
 * each home button, the event texts and rules popup, and what the guest and a player may see. They
 * also cover the card payment for a photographer, both approved and declined, and the countdown
 * before the event starts. Tests that change PhotoServer's static state, its charge flag or the
 * event date, restore it in a finally block so later tests see the default.
 */
package com.app.photoscavengerhunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.app.photoscavengerhunt.Fragments.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import photo.PhotoServer;

/** Jobs 15, 8 and 9: home and back, the event, paying the entry fee */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void homeOpensEachScreenAndBackReturnsHome() throws Exception {
        AppDriver app = AppDriver.guest();
        // Each pair holds a button id, as a string, and the title its screen must set; the id is
        // parsed back before the click.
        String[][] screens = {{"" + R.id.btnEvent, "Event Description"}, {"" + R.id.btnScoreboard, "Scoreboard"}, {"" + R.id.btnTeam, "My Team"}};
        for (String[] screen : screens) {
            app.click(Integer.parseInt(screen[0]));
            // Gives the new fragment time to create its view and set the shared title.
            app.settle(200);
            assertEquals(screen[1], MainActivity.textView.getText().toString());
            // Back must go through the fragment's key listener and bring Home back with its title.
            app.back();
            assertTrue(app.waitFor(() -> app.find(R.id.btnEvent) != null));
            assertEquals("Home", MainActivity.textView.getText().toString());
        }
    }

    @Test
    public void eventShowsItsTextsAndRulesPopup() throws Exception {
        AppDriver app = AppDriver.guest();
        app.click(R.id.btnEvent);
        // Waits because the event texts arrive from an asynchronous reply.
        assertTrue(app.waitFor(() -> text(app, R.id.txtEvntName).equals("City Photo Scavenger Hunt")));
        assertEquals("Snap the city, win the day", text(app, R.id.txtEvntslogan));
        assertTrue(text(app, R.id.txtEvntdes).startsWith("Teams roam the city"));
        app.click(R.id.imgView);
        app.assertInActivityWindow(R.id.btnOK);
        assertTrue(text(app, R.id.txtRule).startsWith("1. One photo per activity and team."));
        app.click(R.id.btnOK);
        assertNull(app.find(R.id.txtRule));
        // back closes the popup first, the event stays
        app.click(R.id.txtRules);
        app.back();
        assertNull(app.find(R.id.txtRule));
        assertEquals("Event Description", MainActivity.textView.getText().toString());
        // the guest neither pays nor submits
        assertNull(app.find(R.id.btnPay));
        assertNull(app.find(R.id.btnSubmit));
    }

    @Test
    public void approvedPaymentIsRecordedAndOpensSubmit() throws Exception {
        AppDriver app = photographerAtEvent();
        app.click(R.id.btnPay);
        assertTrue(app.waitFor(() -> app.top() instanceof StripePaymentActivity));
        // The entry fee reaches the payment form as the string extra "payment".
        assertEquals("25", app.top().getIntent().getStringExtra("payment"));
        app.type(R.id.et_name, "Ann Lee");
        // The typed name is mirrored into the card preview.
        assertEquals("Ann Lee", text(app, R.id.tv_member_name));
        app.type(R.id.et_number, "4242424242424242");
        // Charges are declined unless this static flag is set, and it is reset in finally.
        PhotoServer.approveCharges = true;
        try {
            app.click(R.id.btnPay);
            assertTrue(app.waitFor(() -> app.top() instanceof MainActivity && app.find(R.id.btnSubmit) != null));
        } finally {
            PhotoServer.approveCharges = false;
        }
        assertNull(app.find(R.id.btnPay));
        // A recorded payment leaves HomeFragment.pay at "1" and swaps the pay button for submit.
        assertEquals("1", HomeFragment.pay);
    }

    @Test
    public void declinedPaymentChangesNothing() throws Exception {
        AppDriver app = photographerAtEvent();
        app.click(R.id.btnPay);
        assertTrue(app.waitFor(() -> app.top() instanceof StripePaymentActivity));
        Activity form = app.top();
        // With the flag left off, the charge is declined and the same form instance stays on top.
        app.click(R.id.btnPay);
        assertTrue(app.waitFor(() -> "Your card was declined.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.top() == form);
        // the back key in the name field leaves the form
        app.find(R.id.et_name).requestFocus();
        app.back();
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertNotNull(app.find(R.id.btnPay));
        // A declined charge leaves pay at "0" and the pay button in place.
        assertEquals("0", HomeFragment.pay);
    }

    @Test
    public void playerSeesNoPayButton() throws Exception {
        AppDriver app = AppDriver.signedInAs("player");
        app.click(R.id.btnEvent);
        assertTrue(app.waitFor(() -> text(app, R.id.txtEvntName).length() > 0));
        assertNull(app.find(R.id.btnPay));
        assertNull(app.find(R.id.btnSubmit));
    }

    @Test
    public void eventNotStartedShowsTheCountdown() throws Exception {
        // Started first so the shared event object exists before its date is read and moved to
        // tomorrow.
        PhotoServer.start();
        String started = PhotoServer.event.getString("event_date");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        PhotoServer.event.put("event_date", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()));
        try {
            AppDriver app = photographerAtEvent();
            // The timer must read like "0D : 23H : 59 M : 59 S", and submit stays hidden until the
            // event starts.
            assertTrue(app.waitFor(() -> text(app, R.id.txtEvntTimer).matches("\\d+D : \\d+H : \\d+ M : \\d+ S")));
            assertNull(app.find(R.id.btnSubmit));
        } finally {
            PhotoServer.event.put("event_date", started);
        }
    }

    /**
     * A new photographer, signed in, on the event screen once its name has loaded.
     */
    static AppDriver photographerAtEvent() throws Exception {
        AppDriver app = AppDriver.signedInAs("photographer");
        app.click(R.id.btnEvent);
        assertTrue(app.waitFor(() -> text(app, R.id.txtEvntName).length() > 0));
        return app;
    }

    /**
     * Returns "" when the view is not shown, so waits can poll before the screen exists.
     */
    static String text(AppDriver app, int id) {
        TextView view = app.find(id);
        return view == null ? "" : view.getText().toString();
    }
}
