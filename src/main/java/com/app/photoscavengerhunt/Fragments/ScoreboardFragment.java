/*
 * Fetches the scoreboard from the server and shows it as a list when the view is created.
 * onCreateView grabs the list view, sets the shared title text and calls callData. callData posts
 * the session id as a hand-built multipart form with OkHttp. The background callback turns the
 * "scores" array into rows and binds an adapter on the UI thread. A loader dialog is shown before
 * the request, and each callback path dismisses it once the fragment still has an activity;
 * onResume adds a back-key handler that swaps in HomeFragment.
 */
package com.app.photoscavengerhunt.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.Adapter.ScoreBoardAdapter;
import com.app.photoscavengerhunt.GetterSetter.ScoreBoardGtrStr;
import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.Constant;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;
import com.app.photoscavengerhunt.MainActivity;
import com.app.photoscavengerhunt.R;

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

public class ScoreboardFragment extends Fragment {
    private ListView expList;
    ScoreBoardAdapter scoreBoardAdapter;
    /**
     * Shared between callData, which clears it before each request, and the network callback,
     * which appends to it on a background thread before the UI runnable reads it.
     */
    List<ScoreBoardGtrStr> scoreBoardGtrStrsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_scoreboard, viewGroup, false);
        expList = (ListView) view.findViewById(R.id.exp_list);
        // MainActivity.textView is a static view shared by all screens, so each fragment writes
        // its own title into it.
        MainActivity.textView.setText("Scoreboard");
        callData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key released: return to the home screen
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Returning false for key-down and for every other key lets normal handling go on;
                // returning true below consumes the back release.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                getFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
                return true;
            }
        });
    }

    public void callData() {
        // A new loader per call, final so the anonymous callbacks can dismiss it.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        // When offline no request is made and control falls through to the toast at the end.
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            // Cleared first so a repeat call does not append a second copy of every row.
            scoreBoardGtrStrsList.clear();
            // The delimiter lines in the body must use the same boundary as the content type, and
            // the closing delimiter ends with "--"; session_id is the only field sent.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW"), "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(WebApis.ScoreBoard).post(body).addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW").addHeader("cache-control", "no-cache").build();
            try {
                // enqueue runs the call on an OkHttp worker thread, so views and toasts are only
                // touched through runOnUiThread.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("fail", "" + e.toString());
                        // getActivity() is null once the fragment is detached, and then the dialog
                        // is left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body and can only be called once per response.
                        String responseBody = response.body().string();
                        Log.e("response", "" + responseBody);
                        if (getActivity() == null) {
                            return;
                        }
                        if (responseBody.length() > 0) {
                            try {
                                JSONObject json = new JSONObject(responseBody);
                                // success is compared as a string, so only "1" counts; any other
                                // value shows the server's "message" in a toast.
                                if (json.getString("success").equals("1")) {
                                    JSONArray scores = json.getJSONArray("scores");
                                    // Each element needs team_id, team_name and points, or
                                    // getString throws and the catch below runs; three score
                                    // objects give three rows in the same order.
                                    for (int i = 0; i < scores.length(); i++) {
                                        JSONObject item = scores.getJSONObject(i);
                                        ScoreBoardGtrStr scoreBoardGtrStr = new ScoreBoardGtrStr();
                                        scoreBoardGtrStr.setTeam_id(item.getString("team_id"));
                                        scoreBoardGtrStr.setTeam_name(item.getString("team_name"));
                                        scoreBoardGtrStr.setTeam_score(item.getString("points"));

                                        scoreBoardGtrStrsList.add(scoreBoardGtrStr);
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty list leaves the list view's current adapter
                                            // in place.
                                            if (scoreBoardGtrStrsList.size() > 0) {
                                                scoreBoardAdapter = new ScoreBoardAdapter(getActivity(), scoreBoardGtrStrsList);
                                                expList.setAdapter(scoreBoardAdapter);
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
                            // Returning here keeps the empty-body dismissal below only for a
                            // zero-length response.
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
        // Only reached when there is no connection, since both branches above return.
        Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
    }
}
