/*
 * Builds the home screen, whose three buttons each swap the activity's content frame to the
 * events, scoreboard or team screen. One listener serves all three buttons and picks the target by
 * the clicked view's id; the activity's shared title view is then set to "Home". A static payment
 * flag, "0" by default, lives on the class so it outlives any one instance of this fragment.
 */
package com.app.photoscavengerhunt.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.MainActivity;
import com.app.photoscavengerhunt.R;

public class HomeFragment extends Fragment {
    // "1" once the team has paid for the event, as event_list.php tells EventFragment
    public static String pay = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Loaded once per view creation and shared by all three buttons.
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf");
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Any id other than the event and scoreboard buttons falls through to the team
                // screen, so a button added to the loop below without a case here opens the team
                // screen.
                Fragment fragment = button.getId() == R.id.btnEvent ? new EventFragment()
                        : button.getId() == R.id.btnScoreboard ? new ScoreboardFragment() : new TeamFragment();
                // Replaced without addToBackStack, so the back key leaves the activity instead of
                // returning to this screen.
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
            }
        };
        for (int id : new int[]{R.id.btnEvent, R.id.btnScoreboard, R.id.btnTeam}) {
            Button button = (Button) view.findViewById(id);
            button.setTypeface(tf1);
            button.setOnClickListener(open);
        }
        // Relies on MainActivity having assigned its static title view in onCreate before this
        // view is built.
        MainActivity.textView.setText("Home");
        return view;
    }
}
