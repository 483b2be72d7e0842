package com.app.photoscavengerhunt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import photo.PhotoServer;

/** Runs the app from Login as Android would: launches what it starts, finishes and hands back results,
 *  and runs the main looper while the stand-in server answers. */
public class AppDriver {
    /**
     * stack and requests run in parallel. requests.get(i) is the intent that started stack.get(i);
     * launch and follow keep them in step.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<IntentForResult> requests = new ArrayList<>();
    /** Intents for other apps (the camera), for the test to answer */
    public final List<IntentForResult> external = new ArrayList<>();

    /**
     * The server address is set as a system property before Login is created.
     */
    public AppDriver() throws Exception {
        System.setProperty("photo.server", PhotoServer.start());
        open();
    }

    /** Opens the app at its launcher activity, Login */
    public void open() {
        // Request code -1 means nothing is handed back when Login finishes.
        launch(new IntentForResult(new Intent(InstrumentationRegistry.getInstrumentation().getTargetContext(), Login.class), -1, null));
    }

    /** A call straight to the stand-in server, for a test's own setup */
    public static JSONObject post(String page, Object... fields) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields come as name, value pairs, so an odd count throws. A byte[] value is sent as a
        // file part named photo.jpg.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof byte[]) {
                form.addFormDataPart("" + fields[i], "photo.jpg", RequestBody.create(null, (byte[]) fields[i + 1]));
            } else {
                form.addFormDataPart("" + fields[i], "" + fields[i + 1]);
            }
        }
        Request request = new Request.Builder().url(PhotoServer.start() + page).post(form.build()).build();
        // A blocking call, made without running the main looper.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** A new account on the stand-in server; returns its user */
    public static JSONObject register(String type, String email) throws Exception {
        return post("api/" + (type.equals("photographer") ? "add_photographer.php" : "add_user.php"), "first_name", "Ann", "last_name", "Lee",
                "email", email, "password", "secret", "phone", "555", "team_name", "Team " + email).getJSONObject("user");
    }

    /** Signs in from Login and waits for MainActivity */
    public void signIn(String email) throws InterruptedException {
        type(R.id.edit_email, email);
        type(R.id.edit_pass, "secret");
        click(R.id.login_button);
        if (!waitFor(() -> top() instanceof MainActivity)) {
            throw new AssertionError("not signed in");
        }
    }

    /** A new account of this type ("player" or "photographer"), signed in at Home */
    public static AppDriver signedInAs(String type) throws Exception {
        AppDriver app = new AppDriver();
        app.signIn(register(type, newEmail()).getString("email"));
        return app;
    }

    /** Skip: the guest at Home */
    public static AppDriver guest() throws Exception {
        AppDriver app = new AppDriver();
        app.click(R.id.txtSkip);
        if (!app.waitFor(() -> app.find(R.id.btnEvent) != null)) {
            throw new AssertionError("no home");
        }
        return app;
    }

    public static String newEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** A tap: it waits while a dialog (the loader) covers the view */
    public void click(int id) throws InterruptedException {
        // The view must lie in a window at or above the input window. A dialog such as the loader
        // blocks the tap until it closes.
        if (!waitFor(() -> find(id) != null && roots().indexOf(find(id).getRootView()) >= roots().indexOf(inputWindow()))) {
            throw new AssertionError("covered or not shown: " + id);
        }
        find(id).performClick();
    }

    /** The top-most window that takes taps and keys: popups and field errors over it let them through */
    View inputWindow() {
        List<View> roots = roots();
        int i = roots.size() - 1;
        // Skips sub-windows such as popups and error bubbles, and any higher window types such as
        // toasts.
        while (((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
            i--;
        }
        return roots.get(i);
    }

    /** A popup is shown in the activity's window: a device refuses one with no window token */
    public void assertInActivityWindow(int id) {
        Assert.assertEquals(top().getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) find(id).getRootView().getLayoutParams()).token);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper until the condition holds, following the app's activities; false after 10 s */
    public boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10000 ms, running the looper and activity changes on each
        // pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public void settle(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // The condition only turns true after the deadline, so this just keeps the app running for
        // that long.
        waitFor(() -> System.currentTimeMillis() > deadline);
    }

    void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult next;
        // Starts are handled in order. An intent with no component, like the camera's, is queued
        // in external for the test instead of being launched.
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null) {
                external.add(next);
            } else {
                // With CLEAR_TASK every activity below is finished. The loop below removes them.
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> each : stack) {
                        each.get().finish();
                    }
                }
                launch(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Walks from the top down, so removing an index leaves lower indices valid. A result goes
        // to the activity directly below.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                IntentForResult request = requests.remove(i);
                // Only an activity started for a result (code >= 0) that has one below it hands
                // back its result code and intent.
                if (request.requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    void launch(IntentForResult request) {
        try {
            Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the new activity through create, start and resume, so it is shown
            // before anything else runs.
            stack.add(Robolectric.buildActivity(type, request.intent).setup());
            requests.add(request);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The back key, as the window manager hands it on: to the top-most window that takes keys (a focusable popup
     *  closes), first before the keyboard, then to the focused view */
    public void back() throws InterruptedException {
        // Waits until no dialog sits over the activity window. If one stays, the key still goes to
        // the top focusable window.
        waitFor(() -> inputWindow() == top().getWindow().getDecorView()); // a dialog would take the key
        // Picks the top-most window that can take focus. Not-focusable windows, such as field
        // error bubbles, let the key through.
        View window = roots().stream().filter(root -> (((WindowManager.LayoutParams) root.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0).reduce((below, above) -> above).get();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            // Pre-IME dispatch comes first. If it consumes the key, for example a popup closing,
            // normal dispatch is skipped.
            if (!window.dispatchKeyEventPreIme(event)) {
                window.dispatchKeyEvent(event);
            }
        }
        settle(100);
    }

    /** The shown view with this id, in the top-most window that has it (popups and dialogs included) */
    public <T extends View> T find(int id) {
        List<View> roots = roots();
        // Searches top-most first, and ignores views that are not shown.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    /** The top activity's window and those shown over it */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            // Windows before the top activity's decor belong to activities underneath. Clearing
            // keeps only the top activity and what is over it.
            if (root == top().getWindow().getDecorView()) {
                roots.clear();
            }
            if (root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }
}
