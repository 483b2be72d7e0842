/*
 * Shows team members in the platform's two-line row, with the full name on top and role, email and
 * phone joined by vertical bars underneath.
 */
package com.app.photoscavengerhunt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.photoscavengerhunt.GetterSetter.TeamMemberGtrStr;

import java.util.List;

// Rows: the member's name, then role, email and phone
public class TeamMemberAdapter extends ArrayAdapter<TeamMemberGtrStr> {

    public TeamMemberAdapter(Context context, List<TeamMemberGtrStr> memberList) {
        // The superclass fills text1 from toString() and recycles rows; getView then overwrites
        // both lines.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, memberList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TeamMemberGtrStr member = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(member.getFirst_name() + " " + member.getLast_name());
        ((TextView) view.findViewById(android.R.id.text2)).setText(member.getUser_type() + " | " + member.getEmail() + " | " + member.getPhone());
        return view;
    }
}
