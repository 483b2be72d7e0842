/*
 * A dialog holding only a spinning progress bar, shown while a network call runs and closed from
 * whichever thread the call ends on.
 */
package com.app.photoscavengerhunt.Helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

public class LoaderDiloag extends Dialog {

    public LoaderDiloag(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public void displayDiloag() {
        // Unlike dismissDiloag this is not posted, so it has to be called on the main thread.
        show();
    }

    // Called from OkHttp's threads too: the dialog is dismissed on the main thread
    public void dismissDiloag() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Makes a second dismiss, or one after the dialog has closed, do nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
