/*
 * Loads the current team's name and members from the server and shows them, with an invite button
 * only for some user types. onCreateView gets the views, applies a bundled bold font to the team
 * name and calls callData. It then sets the invite button and its label to the same visibility.
 * callData posts the team id and session id as a hand-built multipart form with OkHttp. The
 * background callback reads the first team in "team_list", fills the member list and binds the
 * adapter on the UI thread. A loader dialog covers the request, and onResume adds a back-key
 * handler that returns to HomeFragment.
 */
package com.app.photoscavengerhunt.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.Adapter.TeamMemberAdapter;
import com.app.photoscavengerhunt.GetterSetter.TeamMemberGtrStr;
import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.Constant;
import com.app.photoscavengerhunt.Helper.ExpandedHightListview;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;
import com.app.photoscavengerhunt.MainActivity;
import com.app.photoscavengerhunt.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamFragment extends Fragment {
    /**
     * Written on the network thread before the UI runnable is posted, so the runnable always sees
     * the value from the same response.
     */
    String TeamName;
    private ExpandedHightListview expList;
    FloatingActionButton float_btn;
    TeamMemberAdapter teamMemberAdapter;
    private TextView txtEvntName;
    /**
     * Cleared in callData before each request and filled by the callback, so repeat calls do not
     * duplicate members.
     */
    List<TeamMemberGtrStr> teamMemberGtrStrsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed so the key listener below receives the back key while this fragment is
        // shown.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key released: return to the home screen
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Key-down and other keys return false so normal handling goes on; the back
                // release is consumed by returning true.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                getFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_team, viewGroup, false);
        txtEvntName = (TextView) view.findViewById(R.id.txtEvntName);
        float_btn = (FloatingActionButton) view.findViewById(R.id.float_btn);
        // The font must exist under assets/font, since createFromAsset throws when the asset is
        // missing.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf");
        txtEvntName.setTypeface(typeface);
        expList = (ExpandedHightListview) view.findViewById(R.id.exp_list);
        MainActivity.textView.setText("My Team");
        // txtEvntName and expList are assigned before this call because the response runnable
        // writes to both.
        callData();
        // Only a user_type exactly equal to "user" hides the button; any other value, such as
        // another role name, shows it.
        if (Constant.user_type.equals("user")) {
            float_btn.setVisibility(View.GONE);
        } else {
            float_btn.setVisibility(View.VISIBLE);
        }
        // The invite label copies the button's visibility, so both are GONE or both VISIBLE.
        view.findViewById(R.id.txtInvite).setVisibility(float_btn.getVisibility());
        float_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces whatever is in R.id.frame with InviteFragment; this fragment is not
                // kept on a back stack.
                getFragmentManager().beginTransaction().replace(R.id.frame, new InviteFragment()).commit();
            }
        });
        return view;
    }

    public void callData() {
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            teamMemberGtrStrsList.clear();
            // Two form fields, team_id then session_id, each opened by a delimiter line that uses
            // the boundary from the content type; the last delimiter ends with "--".
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW"), "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"team_id\"\r\n\r\n" + Constant.team_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(WebApis.TeamList).post(body).addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW").addHeader("cache-control", "no-cache").build();
            try {
                // The callback runs on an OkHttp worker thread, hence every view and toast update
                // goes through runOnUiThread.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("fail", "" + e.toString());
                        // A detached fragment has no activity, so the response is dropped and the
                        // dialog left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseBody = response.body().string();
                        Log.e("response", "" + responseBody);
                        if (getActivity() == null) {
                            return;
                        }
                        // A zero-length body skips parsing and only dismisses the loader at the
                        // bottom.
                        if (responseBody.length() > 0) {
                            try {
                                JSONObject json = new JSONObject(responseBody);
                                // Only the string "1" counts as success; otherwise the server's
                                // "message" is shown in a toast.
                                if (json.getString("success").equals("1")) {
                                    JSONArray teamList = json.getJSONArray("team_list");
                                    // Only the first team is read; an empty team_list makes
                                    // getJSONObject throw and the catch dismisses the loader.
                                    JSONObject team = teamList.getJSONObject(0);
                                    TeamName = team.getString("team_name");
                                    JSONArray users = team.getJSONArray("user");
                                    // Every member needs first_name, last_name, user_type, email
                                    // and phone, or parsing stops at the first missing key; a team
                                    // with four users gives four rows in server order.
                                    for (int i = 0; i < users.length(); i++) {
                                        JSONObject user = users.getJSONObject(i);
                                        TeamMemberGtrStr teamMemberGtrStr = new TeamMemberGtrStr();
                                        teamMemberGtrStr.setFirst_name(user.getString("first_name"));
                                        teamMemberGtrStr.setLast_name(user.getString("last_name"));
                                        teamMemberGtrStr.setUser_type(user.getString("user_type"));
                                        teamMemberGtrStr.setEmail(user.getString("email"));
                                        teamMemberGtrStr.setPhone(user.getString("phone"));
                                        teamMemberGtrStrsList.add(teamMemberGtrStr);
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The team name is shown even when the member list is
                                            // empty.
                                            txtEvntName.setText("" + TeamName);
                                            // With no members the list keeps whatever adapter it
                                            // had.
                                            if (teamMemberGtrStrsList.size() > 0) {
                                                teamMemberAdapter = new TeamMemberAdapter(getActivity(), teamMemberGtrStrsList);
                                                expList.setExpanded(true);
                                                expList.setAdapter(teamMemberAdapter);
                                            }
                                        }
                                    });
                                } else {
                                    final String message = json.getString("message");
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Log.e("json", json.toString());
                            } catch (Exception e) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loaderDiloag.dismissDiloag();
                                    }
                                });
                                e.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loaderDiloag.dismissDiloag();
                                }
                            });
                            // Returning here leaves the final dismissal below for a zero-length
                            // response only.
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderDiloag.dismissDiloag();
                            }
                        });
                    }
                });
                return;
            } catch (Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();
                return;
            }
        }
        // Only reached without a connection, since both branches above return.
        Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
    }
}
