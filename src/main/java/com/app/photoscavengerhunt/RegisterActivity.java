/*
 * Runs the sign-up screen: it reads name, email, phone, password, confirmation and, for one
 * sign-up type, a team name, then sends them to the server and signs the new account in. The
 * "userType" extra of the launching intent picks which checks the submit button runs and which of
 * callRegister or callPhotoRegister it calls. Tapping the terms link calls callTermCond, which
 * fetches HTML and passes it to showPopup, whose OK button ticks the acceptance box that both
 * submit paths require. Each request runs on an OkHttp worker thread; results are parsed there and
 * handed to the UI thread, which saves the user to SharedPreferences and the Constant statics and
 * then opens MainActivity in a fresh task.
 */
package com.app.photoscavengerhunt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form widgets, the parsed user fields and the preferences handle as instance state, so
 * the background callbacks and the UI-thread runnables they post can share them.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Form inputs read by the validation cascades and copied into the multipart bodies;
     * edit_team_name is made visible and read only on the photographer path.
     */
    EditText mEditEmail, edit_FirstName, edit_lastName, edit_phone, edit_pass, edit_con_pass, edit_team_name;
    Button mButtonLogin;
    TextView mTextHeader, terms_and_con;
    private TextView txtScan, txtScan2;
    /**
     * Set again each time showPopup runs, so it points at the WebView of the most recently
     * inflated popup.
     */
    WebView web_view;
    /**
     * Must be ticked before either register call runs; the user can tick it directly or through
     * the popup's OK button.
     */
    CheckBox chk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Opened before any request can start, because the success runnables write the new user
        // through this handle.
        settings = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);
        mEditEmail=(EditText)findViewById(R.id.edit_email);
        edit_FirstName=(EditText)findViewById(R.id.edit_FirstName);
        edit_lastName=(EditText)findViewById(R.id.edit_lastName);
        edit_phone=(EditText)findViewById(R.id.edit_phone);
        edit_pass=(EditText)findViewById(R.id.edit_pass);
        edit_con_pass=(EditText)findViewById(R.id.edit_con_pass);
        edit_team_name=(EditText)findViewById(R.id.edit_team_name);
        mButtonLogin=(Button) findViewById(R.id.login_button);
        mTextHeader=(TextView)findViewById(R.id.header_text);
        terms_and_con=(TextView)findViewById(R.id.terms_and_con);
        chk=(CheckBox)findViewById(R.id.chk);
        // Both fonts are loaded from the app's assets; the regular face goes on the inputs, the
        // bold face on the header, button and terms link.
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface white_font = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf");
        mEditEmail.setTypeface(font);
        edit_FirstName.setTypeface(font);
        edit_lastName.setTypeface(font);
        edit_phone.setTypeface(font);
        edit_pass.setTypeface(font);
        edit_con_pass.setTypeface(font);
        edit_team_name.setTypeface(font);
        mTextHeader.setTypeface(white_font);
        mButtonLogin.setTypeface(white_font);
        terms_and_con.setTypeface(white_font);
        // The terms link only opens the text; it does not change the checkbox, which only the
        // popup's OK button sets.
        terms_and_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callTermCond();
            }
        });
        // These two labels share a third font that is used nowhere else on this screen.
        txtScan=(TextView)findViewById(R.id.txtScan);
        txtScan2=(TextView)findViewById(R.id.txtScan2);
        Typeface font_txtScan = Typeface.createFromAsset(getAssets(),  "font/Marker_Felt_Wide.ttf");
        txtScan.setTypeface(font_txtScan);
        txtScan2.setTypeface(font_txtScan);
        // Precondition: the launching intent must carry a "userType" extra, because getStringExtra
        // returns null when it is missing and equals would then throw. If the value matches
        // neither of the two strings, no click listener is set and the button does nothing.
        if(getIntent().getStringExtra("userType").equals("SignUp as User"))
        {
            mButtonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fields are checked in a fixed order (first name, last name, email, phone,
                    // password, confirmation) and only the first failure gets an error. For
                    // example, if both first name and phone are empty, only first name is flagged
                    // until it is filled in.
                    if(!ApplicationGlobles.isNullOrEmpty(edit_FirstName.getText().toString()))
                    {
                        if(!ApplicationGlobles.isNullOrEmpty(edit_lastName.getText().toString())) {
                            // Email must pass the format check, not just be non-empty; a failure
                            // still shows the same "Required" text.
                            if (ApplicationGlobles.isEmailValid(mEditEmail.getText().toString())) {
                                if(!ApplicationGlobles.isNullOrEmpty(edit_phone.getText().toString())) {
                                    if(!ApplicationGlobles.isNullOrEmpty(edit_pass.getText().toString())) {
                                        // The confirmation must equal the password exactly. A
                                        // mismatch flags the confirmation field with "Required"
                                        // even when it is not empty.
                                        if (edit_pass.getText().toString().equals(edit_con_pass.getText().toString())) {

                                            // The terms box is checked last, so the toast only
                                            // appears once every field has passed.
                                            if(chk.isChecked())
                                                callRegister();
                                            else {
                                                Toast.makeText(RegisterActivity.this, "Please accept terms & conditions...", Toast.LENGTH_SHORT).show();
                                            }


                                        } else {
                                            edit_con_pass.setError("Required");
                                        }
                                    }
                                    else
                                    {
                                        edit_pass.setError("Required");
                                    }
                                } else {
                                    edit_phone.setError("Required");
                                }
                            } else {
                                mEditEmail.setError("Required");
                            }
                        }
                        else
                        {
                            edit_lastName.setError("Required");
                        }
                    }
                    else
                    {
                        edit_FirstName.setError("Required");
                    }
                }
            });
        }
        else if(getIntent().getStringExtra("userType").equals("SignUp as Photographer"))
        {
            // Only this path shows the team field, so the user path never asks for or sends a team
            // name.
            edit_team_name.setVisibility(View.VISIBLE);
            mButtonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!ApplicationGlobles.isNullOrEmpty(edit_FirstName.getText().toString()))
                    {
                        if(!ApplicationGlobles.isNullOrEmpty(edit_lastName.getText().toString())) {
                            if (ApplicationGlobles.isEmailValid(mEditEmail.getText().toString())) {
                                if(!ApplicationGlobles.isNullOrEmpty(edit_phone.getText().toString())) {
                                    if(!ApplicationGlobles.isNullOrEmpty(edit_pass.getText().toString())) {
                                        if (edit_pass.getText().toString().equals(edit_con_pass.getText().toString())) {
                                            // The team name is checked after the password match,
                                            // so a mismatch is reported before an empty team name.
                                            if(!ApplicationGlobles.isNullOrEmpty(edit_team_name.getText().toString())) {
                                                if(chk.isChecked())
                                                    callPhotoRegister();
                                                else {
                                                    Toast.makeText(RegisterActivity.this, "Please accept terms & conditions...", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                edit_team_name.setError("Required");
                                            }
                                        } else {
                                            edit_con_pass.setError("Required");
                                        }
                                    }
                                    else
                                    {
                                        edit_pass.setError("Required");
                                    }
                                } else {
                                    edit_phone.setError("Required");
                                }
                            } else {
                                mEditEmail.setError("Required");
                            }
                        }
                        else
                        {
                            edit_lastName.setError("Required");
                        }
                    }
                    else
                    {
                        edit_FirstName.setError("Required");
                    }
                }
            });
        }

    }
    /**
     * Fetches the terms text and shows it with showPopup; offline, it only shows a toast and
     * starts no request.
     */
    public void callTermCond() {
        // A new loader is made on each call and captured by the callbacks, so every request
        // dismisses its own dialog.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(this);
        if(ApplicationGlobles.isConnectingToInternet(this)) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();
            // Plain GET with a no-cache header; the server's response alone decides what the popup
            // shows.
            Request request = new Request.Builder()
                    .url(WebApis.TermCond)
                    .get()
                    .addHeader("cache-control", "no-cache")
                    .build();
            try {
                // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which
                // is why the popup and toasts are posted through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("fail", e.toString() + "");
                        if (RegisterActivity.this == null) {
                            return;
                        } else {
                            loaderDiloag.dismissDiloag();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body into memory and consumes it, so the body
                        // is read only once and the string is reused.
                        final String responseStr = response.body().string();
                        Log.e("response", responseStr + "");
                        // An empty body dismisses the loader and shows nothing.
                        if (responseStr.length() > 0) {
                            try {
                                JSONObject jsonObj = new JSONObject(responseStr);
                                // The flag is compared as a string; getString also turns a numeric
                                // 1 into "1", so either JSON form passes.
                                if (jsonObj.getString("success").equals("1")) {
                                    JSONArray data=jsonObj.getJSONArray("data");
                                    // Only the first element of "data" is used. An empty array
                                    // makes getJSONObject throw, which lands in the catch and only
                                    // dismisses the loader.
                                    JSONObject object=data.getJSONObject(0);
                                    final String content=object.getString("content");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPopup(content);
                                        }
                                    });
                                } else {
                                    // On failure the server's "message" is shown; if that key is
                                    // missing, getString throws and the catch handles it the same
                                    // way.
                                    final String message = jsonObj.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(RegisterActivity.this, message + "", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Log.e("json", jsonObj.toString());
                            } catch (final Exception e) {
                                loaderDiloag.dismissDiloag();
                                e.printStackTrace();
                            }
                            loaderDiloag.dismissDiloag();
                        } else {
                            loaderDiloag.dismissDiloag();
                        }

                    }
                });
            } catch (final Exception e) {
                Log.e("fail_", e.toString() + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();

            }
        }else{
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows the terms HTML in a full-screen popup over this activity's window, with OK and Cancel
     * buttons wired up.
     */
    public void showPopup(final String content) {
        // The inflater is obtained from the base context rather than the activity.
        LayoutInflater layoutInflater
                = (LayoutInflater)RegisterActivity.this
                .getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the PopupWindow gives it its MATCH_PARENT size.
        final View popupView = layoutInflater.inflate(R.layout.show_popup_termcon, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The popup is shown first and made focusable and outside-touchable afterwards, so
        // update() is needed to apply those flags to the window already on screen.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // Lets the content view take focus in touch mode, so key events such as Back can reach it.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        Typeface font2 = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface white_font = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf");

        TextView txtMain = (TextView) popupView.findViewById(R.id.txtMain);
        TextView ruleText=(TextView)popupView.findViewById(R.id.txtRule);
        web_view=(WebView)popupView.findViewById(R.id.web_view);
        txtMain.setTypeface(white_font);
        ruleText.setTypeface(font2);
        try{
            // The same content is rendered twice, as styled text in ruleText and as a page in the
            // WebView. Any exception here is swallowed, so the buttons below are still wired even
            // if rendering fails.
            ruleText.setText(Html.fromHtml(content + ""));

            web_view.getSettings().setJavaScriptEnabled(true);
            // A null base URL loads the string as inline HTML decoded as UTF-8; JavaScript is
            // enabled on the line before, so scripts in the content can run.
            web_view.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
        }catch (Exception e){}
        Button btnOK=(Button)popupView.findViewById(R.id.btnOK);
        btnOK.setTypeface(white_font);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting here ticks the same checkbox the submit cascades test, then closes the
                // popup.
                chk.setChecked(true);
                popupWindow.dismiss();
                }
            });

        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(white_font);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only closes the popup and leaves the checkbox as it was.
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Registers a photographer with six form fields including the team name. On success it stores
     * the returned user and opens MainActivity with an "invite" extra.
     */
    public void callPhotoRegister() {
        final LoaderDiloag loaderDiloag = new LoaderDiloag(this);
        if(ApplicationGlobles.isConnectingToInternet(this)) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();

            // The boundary in this MediaType, in the body delimiters and in the content-type
            // header below must all match, or the server cannot split the parts.
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // Each part is two dashes plus the boundary, a Content-Disposition line, a blank line,
            // then the raw text. For example, a first name of "Ann" becomes a part named
            // first_name whose value is Ann. The last line adds the trailing "--" that ends the
            // multipart body. The values are inserted exactly as typed.
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"first_name\"\r\n\r\n"+edit_FirstName.getText().toString()+"\r\n" +
                    "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"last_name\"\r\n\r\n"+edit_lastName.getText().toString()+"\r\n" +
                    "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"email\"\r\n\r\n"+mEditEmail.getText().toString()+"\r\n" +
                    "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n"+edit_pass.getText().toString()+"\r\n" +
                    "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"phone\"\r\n\r\n"+edit_phone.getText().toString()+"\r\n" +
                    "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"team_name\"\r\n\r\n"+edit_team_name.getText().toString()+"\r\n" +
                    "------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            // Sent by POST with an explicit content-type header that repeats the boundary, and a
            // no-cache header.
            Request request = new Request.Builder()
                    .url(WebApis.Register_PhotoGrapher)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .build();
            try {
                // Same threading as callTermCond: parsing happens on the worker thread and only
                // the preference writes, navigation and toasts are posted to the UI thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("fail", e.toString() + "");
                        if (RegisterActivity.this == null) {
                            return;
                        } else {
                            loaderDiloag.dismissDiloag();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once as a string; an empty string skips parsing and
                        // only dismisses the loader.
                        final String responseStr = response.body().string();
                        if (responseStr.length() > 0) {
                            try {
                                JSONObject jsonObj = new JSONObject(responseStr);
                                // On success every listed key of "user" must be present. A missing
                                // one throws JSONException before the runnable is posted, so
                                // nothing is saved and the screen stays open.
                                if (jsonObj.getString("success").equals("1")) {
                                    // The parsed values go into instance fields that the posted
                                    // runnable reads later on the UI thread.
                                    JSONObject object = jsonObj.getJSONObject("user");
                                    id=object.getString("id");
                                    user_type=object.getString("user_type");
                                    team_id=object.getString("team_id");
                                    id=object.getString("id");
                                    first_name = object.getString("first_name");
                                    last_name = object.getString("last_name");
                                    email = object.getString("email");
                                    phone = object.getString("phone");
                                    created = object.getString("created");
                                    session_id=object.getString("session_id");
                                    runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // commit writes synchronously, so the stored user is
                                                // on disk before MainActivity starts and reads it.
                                                SharedPreferences.Editor editor=settings.edit();
                                                editor.putString("id",id);
                                                editor.putString("team_id",team_id);
                                                editor.putString("user_type",user_type);
                                                editor.putString("first_name",first_name);
                                                editor.putString("last_name",last_name);
                                                editor.putString("phone",phone);
                                                editor.putString("created",created);
                                                editor.putString("session_id",session_id);
                                                editor.commit();
                                                // The same id, type, team and session are also put
                                                // in Constant statics, so code running in this
                                                // process can reach them without reading
                                                // preferences.
                                                Constant.user_id=id;
                                                Constant.user_type=user_type;
                                                Constant.team_id=team_id;
                                                Constant.session_id=session_id;
                                                Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
                                                // The "invite" extra with value "yes" is what sets
                                                // this path apart from callRegister's navigation.
                                                intent.putExtra("invite","yes");
                                                // NEW_TASK together with CLEAR_TASK drops this
                                                // activity and everything under it, so Back from
                                                // MainActivity does not return to sign-up. finish()
                                                // then ends this instance.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                } else {
                                    // A rejected registration shows the server's message and
                                    // leaves the form filled in so the user can edit and resend.
                                    final String message = jsonObj.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(RegisterActivity.this, message + "", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                loaderDiloag.dismissDiloag();
                                e.printStackTrace();
                            }
                            // Reached after both the success and failure branches, so the loader
                            // closes whatever the outcome.
                            loaderDiloag.dismissDiloag();
                        } else {
                            loaderDiloag.dismissDiloag();
                        }

                    }
                });
            } catch (final Exception e) {
                Log.e("fail_", e.toString() + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();

            }
        }else{
            // Offline, nothing is sent and the loader is never shown.
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Preferences file named by Constant.PREFS_NAME, opened in onCreate and written only by the
     * success runnables.
     */
    SharedPreferences settings;
    /**
     * Written on the OkHttp worker thread from the server's user object and read by the runnable
     * posted to the UI thread; a later request overwrites them.
     */
    String id,team_id,team_name,user_type,first_name,last_name,email,phone,created,session_id;
    /**
     * Registers a regular user with five form fields and no team name, posting to
     * WebApis.Register. On success it stores the user the same way as callPhotoRegister and opens
     * MainActivity without the "invite" extra.
     */
    public void callRegister() {
        final LoaderDiloag loaderDiloag = new LoaderDiloag(this);
        // Without a connection only a toast is shown; the loader and request are skipped.
        if(ApplicationGlobles.isConnectingToInternet(this)) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();

            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // Same multipart layout and boundary as in callPhotoRegister, with parts first_name,
            // last_name, email, password and phone, closed by the boundary followed by "--".
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"first_name\"\r\n\r\n"+edit_FirstName.getText().toString()+"\r\n" +
                        "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"last_name\"\r\n\r\n"+edit_lastName.getText().toString()+"\r\n" +
                        "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"email\"\r\n\r\n"+mEditEmail.getText().toString()+"\r\n" +
                        "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n"+edit_pass.getText().toString()+"\r\n" +
                        "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"phone\"\r\n\r\n"+edit_phone.getText().toString()+"\r\n" +
                        "------WebKitFormBoundary7MA4YWxkTrZu0gW--");
                // The header boundary must stay identical to the one in the MediaType and body
                // above.
                Request request = new Request.Builder()
                        .url(WebApis.Register)
                        .post(body)
                        .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                        .addHeader("cache-control", "no-cache")
                        .build();
                try {
                    // Callbacks run off the main thread, so UI changes below are posted with
                    // runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("fail", e.toString() + "");
                            if (RegisterActivity.this == null) {
                                return;
                            } else {
                                loaderDiloag.dismissDiloag();
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An empty response dismisses the loader without any message to the
                            // user.
                            final String responseStr = response.body().string();
                            if (responseStr.length() > 0) {
                                try {
                                    JSONObject jsonObj = new JSONObject(responseStr);
                                    // Registration counts as successful only when "success" reads
                                    // as "1"; any other value goes to the message branch.
                                    if (jsonObj.getString("success").equals("1")) {
                                        // Any missing key in "user" throws into the catch, so
                                        // nothing is saved and no navigation happens.
                                        JSONObject object = jsonObj.getJSONObject("user");
                                        id=object.getString("id");
                                        user_type=object.getString("user_type");
                                        team_id=object.getString("team_id");
                                        id=object.getString("id");
                                        first_name = object.getString("first_name");
                                        last_name = object.getString("last_name");
                                        email = object.getString("email");
                                        phone = object.getString("phone");
                                        created = object.getString("created");
                                        session_id=object.getString("session_id");
                                        // The preference writes, Constant updates and navigation
                                        // all run together on the UI thread, after the fields
                                        // above are filled in.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SharedPreferences.Editor editor=settings.edit();
                                                editor.putString("id",id);
                                                editor.putString("team_id",team_id);
                                                editor.putString("user_type",user_type);
                                                editor.putString("first_name",first_name);
                                                editor.putString("last_name",last_name);
                                                editor.putString("phone",phone);
                                                editor.putString("created",created);
                                                editor.putString("session_id",session_id);
                                                // commit blocks until written, so MainActivity sees
                                                // the stored session when it starts.
                                                editor.commit();
                                                Constant.user_id=id;
                                                Constant.user_type=user_type;
                                                Constant.team_id=team_id;
                                                Constant.session_id=session_id;
                                                Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
                                                // Clears the task so this screen is not left on the
                                                // back stack behind MainActivity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // Server-side rejections show the "message" text as a
                                        // short toast.
                                        final String message = jsonObj.getString("message");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(RegisterActivity.this, message + "", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (final Exception e) {
                                    // Parse failures only close the loader and print the stack
                                    // trace; the form stays filled in for another try.
                                    loaderDiloag.dismissDiloag();
                                    e.printStackTrace();
                                }
                                // Runs after the try finishes, whichever branch was taken, so the
                                // loader does not stay open.
                                loaderDiloag.dismissDiloag();
                            } else {
                                loaderDiloag.dismissDiloag();
                            }

                        }
                    });
                } catch (final Exception e) {
                    // Covers exceptions thrown while enqueuing; the loader is dismissed on the UI
                    // thread because this block may not run there.
                    Log.e("fail_", e.toString() + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaderDiloag.dismissDiloag();
                        }
                    });
                    e.printStackTrace();

                }
        }else{
            // Offline, the form is kept as entered and no request is sent.
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();

        }

    }
}
