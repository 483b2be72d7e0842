/*
 * Feeds a list of activity records to a spinner, showing each record's activity name both in the
 * closed spinner and in its drop-down rows by relabeling the text view the stock ArrayAdapter
 * builds.
 */
package com.app.photoscavengerhunt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.photoscavengerhunt.GetterSetter.ActivityGetterSetter;

import java.util.List;

// Spinner rows: the activity's name
public class CustomAdapter extends ArrayAdapter<ActivityGetterSetter> {

    public CustomAdapter(Context context, List<ActivityGetterSetter> activityList) {
        // No separate drop-down resource is set, so this one layout serves both views; its root is
        // a TextView, which setName relies on when it casts.
        super(context, android.R.layout.simple_spinner_dropdown_item, activityList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Overwrites the toString() text the superclass put there; a null activity name leaves the row
     * blank.
     */
    private View setName(View view, int position) {
        ((TextView) view).setText(getItem(position).getActivity_name());
        return view;
    }
}
