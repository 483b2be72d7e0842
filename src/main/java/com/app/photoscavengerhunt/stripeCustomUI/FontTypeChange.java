/*
 * Loads one of two bundled Ubuntu faces from the app's assets for the card screens.
 */
package com.app.photoscavengerhunt.stripeCustomUI;

import android.content.Context;
import android.graphics.Typeface;

public class FontTypeChange {
    Context context;

    public FontTypeChange(Context context) {
        this.context = context;
    }

    // 5: the fields' regular face, 6: the labels' bold face
    public Typeface get_fontface(int index) {
        // Only 6 gives bold; 5 and any other index give regular, and each call loads the face from
        // assets anew.
        if (index == 6) {
            return Typeface.createFromAsset(context.getAssets(), "font/Ubuntu-Bold.ttf");
        }
        return Typeface.createFromAsset(context.getAssets(), "font/Ubuntu-Regular.ttf");
    }
}
