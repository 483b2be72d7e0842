/*
 * Inflates the card preview and hands out its holder-name text view, set in the bold face, so
 * other code can write the name onto it.
 */
package com.app.photoscavengerhunt.stripeCustomUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.R;

// The card's preview: the holder's name as it is typed
public class CardFrontFragment extends Fragment {
    TextView tv_member_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_front, container, false);
        tv_member_name = (TextView) view.findViewById(R.id.tv_member_name);
        tv_member_name.setTypeface(new FontTypeChange(getActivity()).get_fontface(6));
        return view;
    }

    /**
     * Returns the view itself, not its text; it is null until onCreateView has run, so callers
     * must wait for this fragment's view to exist.
     */
    public TextView getName() {
        return tv_member_name;
    }
}
