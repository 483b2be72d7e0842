/*
 * Lists team scores in the platform's two-line row, with the team name on the first line and the
 * score plus "points" on the second.
 */
package com.app.photoscavengerhunt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.photoscavengerhunt.GetterSetter.ScoreBoardGtrStr;

import java.util.List;

// Rows: the team's name, then its points
public class ScoreBoardAdapter extends ArrayAdapter<ScoreBoardGtrStr> {

    public ScoreBoardAdapter(Context context, List<ScoreBoardGtrStr> scoreList) {
        // Naming text1 as the field lets the superclass inflate and recycle the row.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, scoreList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ScoreBoardGtrStr score = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(score.getTeam_name());
        ((TextView) view.findViewById(android.R.id.text2)).setText(score.getTeam_score() + " points");
        return view;
    }
}
