/*
 * Shows the current event's activities as a one-line-per-item list. On each view creation
 * `callData` posts the session and event ids, as a hand-built multipart form, to the activity-list
 * endpoint. The OkHttp callback parses the JSON reply on a background thread, fills the shared
 * static list and builds the row strings, then sets the adapter on the UI thread. A loader dialog
 * covers the request, and a released back key swaps the home fragment into R.id.frame.
 */
package com.app.photoscavengerhunt.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.GetterSetter.ActivityGetterSetter;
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

public class ActivityFragment extends Fragment {
    // The event's activities, as activity_list.php last gave them (SubmitPhotosFragment fills it too)
    public static List<ActivityGetterSetter> activityGetterSetterListNew = new ArrayList<>();
    /**
     * Receives a fresh ArrayAdapter each time a successful reply arrives; it is only touched from
     * the UI thread.
     */
    private ListView expList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        expList = (ListView) view.findViewById(R.id.exp_list);
        // The title lives in a static TextView of MainActivity shared by all screens, so each
        // fragment overwrites it when its view is created.
        MainActivity.textView.setText("Activities");
        // The list is fetched on every view creation, so coming back to this screen always asks
        // the server again.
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
                // Only the release of the back key is handled, so one press replaces the fragment
                // once rather than on both down and up; other keys return false and pass on.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // The replace is not added to the back stack.
                getFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
                return true;
            }
        });
    }

    public void callData() {
        // A new dialog per call, captured by the callback so the same instance is dismissed.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        // Offline, no request is made and no loader is shown; only the toast below appears.
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();
            // The form body is written by hand: each part starts with the header's boundary
            // prefixed by two dashes, and the last delimiter ends with two more dashes.
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // Two parts are sent, session_id and event_id, taken from the static Constant fields
            // set earlier by sign-in or skip.
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"event_id\"\r\n\r\n" + Constant.event_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            Request request = new Request.Builder()
                    .url(WebApis.ActivityList)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .build();
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
            // every view change below goes through runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("fail", "" + e.toString());
                    loaderDiloag.dismissDiloag();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in a local for both logging
                    // and parsing.
                    final String myResponse = response.body().string();
                    Log.e("response", "" + myResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(myResponse);
                        // success is compared as the string "1"; any other value takes the message
                        // branch.
                        if (jsonObject.getString("success").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("activities");
                            final List<String> rows = new ArrayList<>();
                            // Cleared before refilling, so each reply replaces the list instead of
                            // appending, and list index i stays equal to row i of the adapter.
                            ActivityFragment.activityGetterSetterListNew.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                ActivityGetterSetter activityGetterSetter = new ActivityGetterSetter();
                                activityGetterSetter.setActivity_id(jobj.getString("activity_id"));
                                activityGetterSetter.setEvent_id(jobj.getString("event_id"));
                                activityGetterSetter.setActivity_name(jobj.getString("activity_name"));
                                activityGetterSetter.setActivity_description(jobj.getString("activity_description"));
                                activityGetterSetter.setActivity_points(jobj.getString("activity_points"));
                                activityGetterSetter.setStatus(jobj.getString("status"));
                                ActivityFragment.activityGetterSetterListNew.add(activityGetterSetter);
                                // Example: name "Skyline", points "10", status "1" gives "Skyline
                                // - 10 points - Submitted"; any other status shows "Open".
                                rows.add(activityGetterSetter.getActivity_name() + " - " + activityGetterSetter.getActivity_points() + " points - "
                                        + (activityGetterSetter.getStatus().equals("1") ? "Submitted" : "Open"));
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    expList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                                }
                            });
                        } else {
                            // Read before switching threads so the runnable can capture it as
                            // final.
                            final String message = jsonObject.getString("message");
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A reply that is not JSON or lacks a key is only printed; the list view
                        // keeps whatever adapter it had.
                        e.printStackTrace();
                    }
                    // Reached after either branch and after a parse error, so the loader goes away
                    // once the reply is handled.
                    loaderDiloag.dismissDiloag();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
