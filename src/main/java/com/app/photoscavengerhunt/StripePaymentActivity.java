/*
 * Collects card details and posts them, with the amount from the launch intent, to the app's
 * payment endpoint as a multipart form. Two fragments draw the card preview and the holder-name
 * field, while three text fields take number, expiry and CVC. When the JSON reply has success "1"
 * the activity finishes with RESULT_OK; any other reply shows its message in a toast and leaves
 * the form open for another try. A progress dialog covers each request and closes once it ends, by
 * success, failure or unreadable reply.
 */
package com.app.photoscavengerhunt;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;
import com.app.photoscavengerhunt.stripeCustomUI.CCNameFragment;
import com.app.photoscavengerhunt.stripeCustomUI.CardFrontFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

// The card form: charges the entry fee (extra "payment") and hands the charge back as extra "response"
public class StripePaymentActivity extends AppCompatActivity {
    public CardFrontFragment cardFrontFragment;
    CCNameFragment ccNameFragment;
    EditText et_number, et_validity, et_cvv;
    Button btnPay;
    /**
     * Kept as text and used unchanged, so "25" labels the button "Pay $25"; without the extra it
     * is null and the label reads "Pay $null".
     */
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);
        amount = getIntent().getStringExtra("payment");
        cardFrontFragment = new CardFrontFragment();
        ccNameFragment = new CCNameFragment();
        // The preview first: the name field mirrors onto it
        getSupportFragmentManager().beginTransaction()
                .add(R.id.card_front, cardFrontFragment)
                .add(R.id.card_name, ccNameFragment)
                .commit();
        et_number = (EditText) findViewById(R.id.et_number);
        et_validity = (EditText) findViewById(R.id.et_validity);
        et_cvv = (EditText) findViewById(R.id.et_cvv);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setTypeface(Typeface.createFromAsset(getAssets(), "font/Ubuntu-Bold.ttf"));
        btnPay.setText("Pay $" + amount);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callStripe();
            }
        });
    }

    public void callStripe() {
        // A new dialog for each tap, so each dismissal belongs to its own request.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(this);
        // Offline, no request is made and no dialog is shown, only the toast below.
        if (ApplicationGlobles.isConnectingToInternet(this)) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();
            // Card fields go out exactly as typed, with no checks here; the "" + prefix sends a
            // null name or amount as the text "null".
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("name", "" + ccNameFragment.getName())
                    .addFormDataPart("card_number", et_number.getText().toString())
                    .addFormDataPart("expiry", et_validity.getText().toString())
                    .addFormDataPart("cvc", et_cvv.getText().toString())
                    .addFormDataPart("amount", "" + amount)
                    .build();
            Request request = new Request.Builder()
                    .url(WebApis.Stripe_Payment)
                    .post(body)
                    .addHeader("cache-control", "no-cache")
                    .build();
            // enqueue runs the callbacks on an OkHttp worker thread, so screen work below goes
            // through runOnUiThread and the dialog posts its own dismissal to the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only logs and closes the dialog; the user gets no message
                    // and can tap Pay again.
                    Log.e("fail", e.toString() + "");
                    loaderDiloag.dismissDiloag();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A response body can be read only once, so the text is kept both for parsing
                    // and for handing back unchanged.
                    final String responseStr = response.body().string();
                    try {
                        final JSONObject jsonObj = new JSONObject(responseStr);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // optString gives "" for a missing key, so a reply without success
                                // counts as a failure; a missing message then gives an empty
                                // toast.
                                if (jsonObj.optString("success").equals("1")) {
                                    // The caller receives the whole reply text, not parsed fields.
                                    setResult(RESULT_OK, new Intent().putExtra("response", responseStr));
                                    finish();
                                } else {
                                    Toast.makeText(StripePaymentActivity.this, jsonObj.optString("message") + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A reply that is not JSON ends here with no toast; the dialog still
                        // closes below.
                        e.printStackTrace();
                    }
                    // Both this dismissal and the result handling are queued on the main thread,
                    // this one second, so the dialog closes after finish() or the toast.
                    loaderDiloag.dismissDiloag();
                }
            });
        } else {
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
