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
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf");
        open((Button) view.findViewById(R.id.btnEvent), new EventFragment(), tf1);
        open((Button) view.findViewById(R.id.btnScoreboard), new ScoreboardFragment(), tf1);
        open((Button) view.findViewById(R.id.btnTeam), new TeamFragment(), tf1);
        MainActivity.textView.setText("Home");
        return view;
    }

    private void open(Button button, final Fragment fragment, Typeface typeface) {
        button.setTypeface(typeface);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
            }
        });
    }
}
