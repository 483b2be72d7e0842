/*
 * Catches the back key before the input method sees it and hands it to the one registered
 * listener; with no listener set the key behaves as usual.
 */
package com.app.photoscavengerhunt.stripeCustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

// An EditText that tells its listener of the back key, which the keyboard would take otherwise
public class CreditCardEditText extends EditText {
    BackButtonListener backButtonListener;

    public interface BackButtonListener {
        void onBackClick();
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackButtonListener(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key's release fires the listener, once per press; the matching key-down goes on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backButtonListener != null) {
            backButtonListener.onBackClick();
            // Returning true consumes the release, so the keyboard never receives it.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
