/*
 * Entry screen offering credential login, a skip option, a registration chooser and a link to
 * password recovery. Login checks the email format and a non-empty password, posts both as
 * multipart fields to WebApis.Login, and on success saves the returned user in shared preferences
 * and in the static Constant fields before opening MainActivity and finishing. Skip writes a fixed
 * guest profile to the same preference keys and Constant fields and follows the same navigation.
 * Register opens a full-screen popup whose radio choice starts RegisterActivity with a "userType"
 * extra.
 */
package com.app.photoscavengerhunt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.Constant;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Login extends Activity {

    EditText mEditEmail, mEditPass;
    Button mButtonLogin, register_button;
    TextView txtForgot, txtSkip, mTextHeader;
    private TextView txtScan, txtScan2;
    /**
     * Filled from the server reply on the OkHttp worker thread and read by the runnable posted to
     * the UI thread, which is why they are activity fields rather than locals.
     */
    String user_type, team_id, id, first_name, last_name, email, phone, created, session_id;
    /**
     * Opened in onCreate under Constant.PREFS_NAME; both the login and skip paths write the same
     * keys here.
     */
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        settings = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);
        mEditEmail = (EditText) findViewById(R.id.edit_email);
        mEditPass = (EditText) findViewById(R.id.edit_pass);
        mButtonLogin = (Button) findViewById(R.id.login_button);
        register_button = (Button) findViewById(R.id.register_button);
        mTextHeader = (TextView) findViewById(R.id.header_text);
        txtSkip = (TextView) findViewById(R.id.txtSkip);
        txtForgot = (TextView) findViewById(R.id.txtForgot);


        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf");
        mEditEmail.setTypeface(tf);
        mEditPass.setTypeface(tf);
        mTextHeader.setTypeface(tf1);
        txtSkip.setTypeface(tf1);
        txtForgot.setTypeface(tf1);
        mButtonLogin.setTypeface(tf1);
        register_button.setTypeface(tf1);


        txtScan = (TextView) findViewById(R.id.txtScan);
        txtScan2 = (TextView) findViewById(R.id.txtScan2);

        Typeface font = Typeface.createFromAsset(getAssets(), "font/Marker_Felt_Wide.ttf");

        txtScan.setTypeface(font);
        txtScan2.setTypeface(font);


        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email check runs first, so when both fields are wrong only the email field
                // gets the error; the password only needs to be non-empty.
                if (ApplicationGlobles.isEmailValid(mEditEmail.getText().toString())) {
                    if (!ApplicationGlobles.isNullOrEmpty(mEditPass.getText().toString())) {

                        callLogin();

                    } else {
                        mEditPass.setError("Required");
                    }
                } else {
                    mEditEmail.setError("Required");
                }
            }
        });

        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Login.this, ForgotPasswordActivity.class));

            }
        });
        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip stores a fixed guest profile: user_type "skip" with constant id, team and
                // session values and "0" for name, phone and created, so code that reads these
                // keys finds every one of them set.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("id", "9");
                editor.putString("team_id", "2");
                editor.putString("user_type", "skip");
                editor.putString("first_name", "0");
                editor.putString("last_name", "0");
                editor.putString("phone", "0");
                editor.putString("created", "0");
                editor.putString("session_id", "59ddb9bd0f6e3");
                // apply writes asynchronously, unlike the login path which uses commit; the
                // Constant fields below carry the same values in memory meanwhile.
                editor.apply();

                Constant.user_id = "9";
                Constant.user_type = "skip";
                Constant.team_id = "2";
                Constant.session_id = "59ddb9bd0f6e3";
                Intent intent = new Intent(Login.this, MainActivity.class);
                // CLEAR_TOP only trims the stack if MainActivity is already in it; the following
                // finish also removes this screen so Back from MainActivity does not return to
                // login.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();


            }
        });

        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
    }

    public void showPopup() {
        Log.e("here", "here");
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.custom_dialog_user, null);
        // The popup covers the whole window; outside-touch and focus are set after it is shown,
        // and only take effect on the visible window through the update call below.
        final PopupWindow popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Necessary to make it refresh
        popupWindow.update();
        popupWindow.getContentView().setFocusableInTouchMode(true);
        final TextView txttitlelabel = (TextView) customView.findViewById(R.id.text_title);
        final TextView txtText = (TextView) customView.findViewById(R.id.txtText);

        final RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.radio);
        RadioButton rdUser = (RadioButton) customView.findViewById(R.id.rdUser);
        RadioButton rdPhoto = (RadioButton) customView.findViewById(R.id.rdPhoto);

        Button btnContinue = (Button) customView.findViewById(R.id.btnContinue);
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf");


        txttitlelabel.setTypeface(tf);
        txtText.setTypeface(tf1);
        rdUser.setTypeface(tf1);
        rdPhoto.setTypeface(tf1);
        btnContinue.setTypeface(tf);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when no option is chosen, in which case
                // nothing is started and the popup just closes.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                if (selectedId != -1) {
                    int radioButtonID = radioGroup.getCheckedRadioButtonId();
                    View radioButton = radioGroup.findViewById(radioButtonID);
                    // The checked id is mapped to its child index and back to the RadioButton to
                    // read its label.
                    int idx = radioGroup.indexOfChild(radioButton);

                    RadioButton r = (RadioButton) radioGroup.getChildAt(idx);
                    // The choice is made by the visible label text, so these strings must match
                    // the labels in custom_dialog_user exactly; a label matching neither starts
                    // nothing.
                    String selectedtext = (String) r.getText();
                    if (selectedtext.equals("Sign up as Player")) {
                        // The extra value passed under "userType" differs from the label, for
                        // example "Sign up as Player" sends "SignUp as User".
                        startActivity(new Intent(Login.this, RegisterActivity.class).putExtra("userType", "SignUp as User").addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

                    } else if (selectedtext.equals("Sign up as Photographer")) {
                        startActivity(new Intent(Login.this, RegisterActivity.class).putExtra("userType", "SignUp as Photographer").addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }
                }
                // Dismissed in every case, whether or not a registration screen was started.
                popupWindow.dismiss();
            }
        });

    }

    public void callLogin() {
        // A new loader per call, captured by the callback so the instance that was displayed is
        // the one dismissed.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(Login.this);

        if (ApplicationGlobles.isConnectingToInternet(Login.this)) {
            loaderDiloag.displayDiloag();

            OkHttpClient client = new OkHttpClient();

            // The boundary here must match the delimiter lines in the body, which add two leading
            // hyphens and end with a trailing "--" after the last part.
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // Two hand-built parts, "email" then "password", each opened by a delimiter line, with
            // the closing delimiter after the password; both values are inserted unescaped.
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"" + "email" + "\"\r\n\r\n" + mEditEmail.getText().toString() + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"" + "password" + "\"\r\n\r\n" + mEditPass.getText().toString() + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            Request request = new Request.Builder()
                    .url(WebApis.Login)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "06d248cf-7a0f-b168-08d9-15f489252fb3")
                    .build();
            try {
                // Callbacks run on an OkHttp worker thread, so preference writes, navigation and
                // toasts are posted through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("fail", e.toString() + "");

                        if (Login.this == null) {
                            return;
                        }

                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String responsStr = response.body().string();
                        // The body carries the session id, so only its length is logged
                        Log.e("response", responsStr.length() + "");
                        // An empty body only dismisses the loader, leaving the user on this screen
                        // with no message.
                        if (responsStr.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(responsStr);
                                // A "1" requires a "user" object with all keys read below; a
                                // missing key throws into the catch, so nothing is saved and no
                                // navigation happens.
                                if (jsonObject.getString("success").equals("1")) {

                                    JSONObject user = jsonObject.getJSONObject("user");
                                    // Assigned on the worker thread before the runnable is posted,
                                    // so the UI thread reads fully set values.
                                    id = user.getString("id");
                                    user_type = user.getString("user_type");
                                    team_id = user.getString("team_id");
                                    id = user.getString("id");
                                    first_name = user.getString("first_name");
                                    last_name = user.getString("last_name");
                                    email = user.getString("email");
                                    phone = user.getString("phone");
                                    created = user.getString("created");
                                    session_id = user.getString("session_id");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("id", id);
                                            editor.putString("team_id", team_id);
                                            editor.putString("user_type", user_type);
                                            editor.putString("first_name", first_name);
                                            editor.putString("last_name", last_name);
                                            editor.putString("phone", phone);
                                            editor.putString("created", created);
                                            editor.putString("session_id", session_id);
                                            // commit writes synchronously, so the session is on
                                            // disk before MainActivity starts and reads it.
                                            editor.commit();

                                            // The static fields mirror the saved values for
                                            // in-memory access by other screens during this
                                            // process.
                                            Constant.user_id = id;
                                            Constant.user_type = user_type;
                                            Constant.team_id = team_id;
                                            Constant.session_id = session_id;
                                            Intent intent = new Intent(Login.this, MainActivity.class);
                                            // As with skip, CLEAR_TOP plus finish keeps this
                                            // screen out of the back stack after a successful
                                            // login.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                                } else {
                                    // Any success value other than "1" only toasts the server
                                    // message and leaves the fields as typed for another try.
                                    final String message = jsonObject.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Login.this, message + "", Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                }
                                Log.e("json", jsonObject.optString("success"));
                            } catch (Exception e) {
                                loaderDiloag.dismissDiloag();
                                e.printStackTrace();
                            }
                            // Reached after both branches, so the loader is dismissed whether
                            // login succeeded or the server refused it.
                            loaderDiloag.dismissDiloag();
                        } else {

                            loaderDiloag.dismissDiloag();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("fail_", e.toString() + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });

                e.printStackTrace();
            }
        } else {
            // When offline, no loader is shown and no request is built.
            Toast.makeText(Login.this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
