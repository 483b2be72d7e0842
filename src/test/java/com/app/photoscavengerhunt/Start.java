/*
 * Runs the app interactively inside Robolectric: main hands this class to JUnit, whose single test
 * opens the app through AppDriver and then loops over lines from standard input. Each command
 * finds a view by its resource entry name in the top activity, acts on it, lets the app settle,
 * and reprints the visible screen as an indented outline followed by any new toast. When a command
 * leaves no activity on the driver's stack, the app is opened again so the loop can go on.
 */
package com.app.photoscavengerhunt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the app in its host, Robolectric, from Login against the server stand-in (stubs/photo).
 *  Prints the screen, then reads commands: type ID TEXT, click ID, back, quit. Closed, the app opens again. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Running this same class through JUnit gives it the Robolectric runner from its
        // annotation; each failure's stack trace is printed, and the exit code is 0 only when the
        // test passed.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.settle(500);
        print(app);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input or at a line reading quit, surrounding spaces ignored.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            // The limit of 3 keeps spaces in typed text: "type edtComm Found it" splits into type,
            // edtComm and "Found it".
            String[] words = line.trim().split(" ", 3);
            View view = words.length > 1 ? app.find(app.top().getResources().getIdentifier(words[1], "id", app.top().getPackageName())) : null;
            if (words[0].equals("back")) {
                app.back();
            } else if (view == null) {
                System.out.println("? type ID TEXT | click ID | back | quit, with an ID shown on the screen");
                continue;
            } else if (words[0].equals("type")) {
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            } else {
                // Any verb other than back or type clicks, so click is only the documented
                // spelling.
                view.performClick();
            }
            app.settle(1500);
            if (app.stack.isEmpty()) {
                System.out.println("==== closed; opened again");
                app.open();
                app.settle(500);
            }
            print(app);
        }
    }

    static void print(AppDriver app) {
        System.out.println("==== " + app.top().getClass().getSimpleName());
        for (View root : app.roots()) {
            print(root, "");
        }
        // Reset after printing so each toast appears once, not again under every later screen.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id gets an empty name; a TextView with no id then prints nothing,
        // since it falls through to the last branch.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && !id.isEmpty()) {
            TextView text = (TextView) view;
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            // A CompoundButton's text is prefixed with [x] or [ ] by its checked state, and an
            // empty EditText shows its hint in parentheses instead of a blank.
            String shown = text.getText().length() == 0 && view instanceof EditText ? "(" + text.getHint() + ")" : "" + text.getText();
            System.out.println(indent + id + ": " + state + shown + (text.getError() != null ? "  ! " + text.getError() : ""));
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + id + ":");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh by the adapter with no recycled view, and every line
                // printed inside it carries the extra "  - " prefix.
                print(list.getAdapter().getView(i, null, list), indent + "  - ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Plain groups add no indent, so nested layouts print as one flat column.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (!id.isEmpty()) {
            System.out.println(indent + id);
        }
    }
}
