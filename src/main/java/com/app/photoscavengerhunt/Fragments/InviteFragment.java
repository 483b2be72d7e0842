/*
 * Invites someone to the current team by email. The button first checks the typed address with
 * ApplicationGlobles.isEmailValid; only a valid one leads to `callInvite`. That method posts
 * session id, team id and the email as a hand-built multipart form to the invite endpoint. It
 * shows the server's "message" as a toast, whether the invite was accepted or refused. A released
 * back key returns to the home fragment, as on the activity list.
 */
package com.app.photoscavengerhunt.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.Constant;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;
import com.app.photoscavengerhunt.MainActivity;
import com.app.photoscavengerhunt.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class InviteFragment extends Fragment {
    EditText mEditEmail;
    Button invite_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        mEditEmail = (EditText) view.findViewById(R.id.edit_email);
        invite_button = (Button) view.findViewById(R.id.invite_button);
        // Both fonts are loaded from the app's assets each time the view is created.
        mEditEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Regular.ttf"));
        invite_button.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf"));
        // Overwrites the shared title in MainActivity.
        MainActivity.textView.setText("Invite Member");

        invite_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check sets "Required" on the field and sends nothing.
                if (ApplicationGlobles.isEmailValid(mEditEmail.getText().toString())) {
                    callInvite();
                } else {
                    mEditEmail.setError("Required");
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus must sit on the root view for the key listener below to get the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key released: return to the home screen
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one back press swaps screens once.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                getFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
                return true;
            }
        });
    }

    public void callInvite() {
        // One loader per invite, dismissed by the callback that captures it.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // The email is read from the field again at send time and placed as the third part
            // after session_id and team_id, all from static Constant fields except the email.
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"team_id\"\r\n\r\n" + Constant.team_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"email\"\r\n\r\n" + mEditEmail.getText().toString() + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            Request request = new Request.Builder()
                    .url(WebApis.Invite_user)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .build();
            // Callbacks run off the main thread, hence runOnUiThread for the toast.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("fail", "" + e.toString());
                    loaderDiloag.dismissDiloag();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String res = response.body().string();
                    Log.e("response", "" + res);
                    try {
                        // No success flag is checked; whatever "message" says is shown, so the
                        // user sees the server's own wording for both outcomes.
                        final String message = new JSONObject(res).getString("message");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        // A reply without "message" or not in JSON is only printed, and no toast
                        // appears.
                        e.printStackTrace();
                    }
                    // Dismissed after the message is handled or the parse fails.
                    loaderDiloag.dismissDiloag();
                }
            });
        } else {
            // Offline, the request is skipped and no loader is shown.
            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
