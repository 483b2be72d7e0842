/*
 * Lets a user ask for a password recovery by email: the submit button checks the address format
 * and then posts it to WebApis.forget_password as a single multipart form field. The request runs
 * asynchronously through OkHttp, with a loader dialog shown before sending and dismissed from the
 * response or failure callback. A reply whose "success" value is "1" toasts the server message and
 * closes the screen. Any other success value toasts the message and keeps the screen open for
 * another attempt. The back text closes the screen without sending anything.
 */
package com.app.photoscavengerhunt;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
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

public class ForgotPasswordActivity extends Activity {

    EditText mEditEmail;
    Button mButtonSubmit;
    TextView txtBack;
    TextView mTextHeader, txtScan, txtScan2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        mEditEmail = (EditText) findViewById(R.id.edit_email);
        mButtonSubmit = (Button) findViewById(R.id.submit_button);
        txtBack = (TextView) findViewById(R.id.txtBack);
        mTextHeader = (TextView) findViewById(R.id.header_text);
        txtScan = (TextView) findViewById(R.id.txtScan);
        txtScan2 = (TextView) findViewById(R.id.txtScan2);

        // Fonts are loaded from app assets on each creation: the marker font goes to the two scan
        // labels, regular to the email input, and bold to the button, back link and header.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf");
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Marker_Felt_Wide.ttf");

        txtScan.setTypeface(font);
        txtScan2.setTypeface(font);
        mEditEmail.setTypeface(tf);
        mButtonSubmit.setTypeface(tf1);
        txtBack.setTypeface(tf1);
        mTextHeader.setTypeface(tf1);

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is sent only when the address passes the format check; otherwise the
                // field shows an error and nothing is posted.
                if (ApplicationGlobles.isEmailValid(mEditEmail.getText().toString())) {
                    callRecoveryPassword();
                } else {
                    mEditEmail.setError("Required");
                }
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    public void callRecoveryPassword() {
        // A new loader is created per call and captured by the callback, so the same instance that
        // was displayed is the one dismissed later.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(ForgotPasswordActivity.this);

        // When offline, no loader is shown and only a toast appears.
        if (ApplicationGlobles.isConnectingToInternet(ForgotPasswordActivity.this)) {
            loaderDiloag.displayDiloag();

            OkHttpClient client = new OkHttpClient();

            // The boundary declared here must match the delimiter lines in the body below, which
            // add two leading hyphens and, on the closing line, a trailing "--"; changing one
            // without the other leaves the server unable to split the form.
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // The multipart body is built by hand with one part named "email", and the typed text
            // is inserted unescaped between the delimiters.
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"email\"\r\n\r\n" + mEditEmail.getText().toString() + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--\r");
            Request request = new Request.Builder()
                    .url(WebApis.forget_password)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "06d248cf-7a0f-b168-08d9-15f489252fb3")
                    .build();
            try {
                // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which
                // is why the toasts and finish below are posted through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("fail", e.toString() + "");

                        if (ForgotPasswordActivity.this == null) {
                            return;
                        }

                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responsStr = response.body().string();
                        Log.e("response", responsStr + "");
                        // An empty body skips JSON parsing and only dismisses the loader, so the
                        // user sees no message.
                        if (responsStr.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(responsStr);
                                // getString throws if "success" or "message" is absent or the body
                                // is not JSON; that lands in the catch below, which only dismisses
                                // the loader without any toast.
                                if (jsonObject.getString("success").equals("1")) {
                                    final String message = jsonObject.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ForgotPasswordActivity.this, message + "", Toast.LENGTH_SHORT).show();
                                            // finish is called after the toast is queued, and the
                                            // toast stays visible after the screen closes.
                                            finish();
                                        }
                                    });

                                } else {
                                    final String message = jsonObject.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ForgotPasswordActivity.this, message + "", Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                }
                                Log.e("json", jsonObject.toString());
                            } catch (Exception e) {
                                loaderDiloag.dismissDiloag();
                                e.printStackTrace();
                            }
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
            Toast.makeText(ForgotPasswordActivity.this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
