/*
 * Hosts each screen in one frame under a shared title bar, opening on the invite screen when the
 * launching intent carries invite "yes" and on the home screen otherwise.
 */
package com.app.photoscavengerhunt;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.Fragments.HomeFragment;
import com.app.photoscavengerhunt.Fragments.InviteFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so fragments can set the title directly; it holds the view of the latest instance and
     * is reassigned on each onCreate.
     */
    public static TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textView = (TextView) findViewById(R.id.txtTitle);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf"));
        // On recreation the fragment manager has already restored the shown screen, so it is kept
        // rather than replaced with a fresh one.
        if (savedInstanceState == null) {
            // A new photographer starts by inviting the team's members
            Fragment fragment = "yes".equals(getIntent().getStringExtra("invite")) ? new InviteFragment() : new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }
}
