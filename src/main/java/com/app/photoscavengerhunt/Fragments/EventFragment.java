/*
 * Shows the current event and drives its registration flow. On view creation callData fetches the
 * first event from the event-list endpoint and callAmount fetches the fee; the event's text, HTML
 * description and rules fill the views, and the buttons shown depend on Constant.user_type and
 * HomeFragment.pay. For user types other than "user" or "skip", event_date and event_time feed
 * countDownToStart, whose timer counts down to the start and, when it ends, shows the submit or
 * pay button. The pay button opens StripePaymentActivity with the fee under request code 121, and
 * onActivityResult hands the returned JSON to callPaymentSuccessApi, which reloads the event on
 * success. OkHttp callbacks arrive off the UI thread and switch to it with runOnUiThread before
 * touching views; state is shared through instance fields and the static fields of Constant and
 * HomeFragment.
 */
package com.app.photoscavengerhunt.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.Constant;
import com.app.photoscavengerhunt.Helper.ExpandedHightListview;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;
import com.app.photoscavengerhunt.MainActivity;
import com.app.photoscavengerhunt.R;
import com.app.photoscavengerhunt.StripePaymentActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, fetched event data and the running timer are instance fields so the asynchronous network
 * callbacks and the timer can reach them after onCreateView has returned.
 */
public class EventFragment extends Fragment {
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    /**
     * Fee sent as the "payment" extra to StripePaymentActivity and as the "amount" field to the
     * Make_Payment call. It stays "25" until a successful callAmount response replaces it, so a
     * tap on pay before that response arrives uses "25".
     */
    String amount = "25";
    /**
     * Handed to PayPalService when the service is started in onCreateView. Being static, one
     * configuration object is shared by every instance of this fragment.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
            .clientId(CONFIG_CLIENT_ID)
            .rememberUser(true);
    WebView web;
    private TextView txtEvntName, txtEvntslogan, txtEvntdes, txtEvntTimer, txtRules;
    private Button btnSubmit, btnPay;
    private ExpandedHightListview expList;
    private ImageView imgView;
    /**
     * event_date is expected as year-month-day joined by '-', and event_time as hours:minutes
     * joined by ':'; both are split apart by the countdown code. rules is the text shown by
     * showPopup.
     */
    String event_date, event_time, rules;
    String TAG = "PayPal";
    boolean doubleBackToExitPressedOnce = false;
    /**
     * callPaymentInfo reads the "payment_info" child of this object for the fields it posts.
     */
    JSONObject jsonObject4;
    /**
     * The one countdown currently running. It is cancelled before a new one is made and in
     * onDestroy, so an old timer does not keep writing to the views.
     */
    CountDownTimer cdt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        imgView = (ImageView) view.findViewById(R.id.imgView);
        web = (WebView) view.findViewById(R.id.web);

        // Tapping the image behaves like tapping the rules label. txtRules is still null at this
        // point, but the listener runs only on a later tap, after txtRules has been looked up
        // below.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtRules.performClick();
            }
        });

        txtRules = (TextView) view.findViewById(R.id.txtRules);
        txtEvntName = (TextView) view.findViewById(R.id.txtEvntName);
        txtEvntslogan = (TextView) view.findViewById(R.id.txtEvntslogan);
        txtEvntdes = (TextView) view.findViewById(R.id.txtEvntdes);
        txtEvntTimer = (TextView) view.findViewById(R.id.txtEvntTimer);

        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnPay = (Button) view.findViewById(R.id.btnPay);

        // The submit screen replaces this fragment inside R.id.frame. No back-stack entry is
        // added, so the back key on that screen is not brought back here by the fragment manager.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frgment;
                frgment = new SubmitPhotosFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, frgment).commit();
            }
        });


        expList = (ExpandedHightListview) view.findViewById(R.id.exp_list);


        // Bold Ubuntu is used for the title, the rules label and the buttons; regular Ubuntu for
        // the slogan, description and timer. showPopup loads the same two faces again.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf");
        txtRules.setTypeface(tf1);
        txtRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
        btnSubmit.setTypeface(tf1);
        btnPay.setTypeface(tf1);
        txtEvntName.setTypeface(tf1);
        txtEvntslogan.setTypeface(tf);
        txtEvntdes.setTypeface(tf);
        txtEvntTimer.setTypeface(tf);

        // Sets the shared toolbar title held in a static field of MainActivity.
        MainActivity.textView.setText("Event Description");

        // Both calls start asynchronous requests, each with its own loader dialog, so their
        // responses can arrive in either order. callData also sets Constant.event_id, which the
        // payment calls send.
        callData();
        callAmount();
        // Starts PayPalService with the static configuration. onDestroy stops it again.
        Intent intent = new Intent(getActivity(), PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        getActivity().startService(intent);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the fee as it stands at tap time. The result comes back to
                // onActivityResult, which acts only on request code 121.
                startActivityForResult(new Intent(getActivity(), StripePaymentActivity.class).putExtra("payment", amount), 121);
            }
        });


        return view;
    }

    /**
     * Fetches the fee with a GET request. When the reply has success "1", data.amount replaces the
     * amount field; any other reply shows its message in a toast. The loader is dismissed on each
     * path: network failure, empty body, parse error and normal completion. When offline, only a
     * toast appears and no request is sent.
     */
    public void callAmount() {
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(WebApis.Amount)
                    .get()
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "b9335d75-22bf-1c1c-55bf-571101642b3c")
                    .build();
            try {
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        Log.e("fail", "" + e.toString());

                        // Once the fragment is detached, getActivity() returns null, so the
                        // callback returns before dismissing the loader.
                        if (getActivity() == null) {
                            return;
                        }
                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {


                        // The body can be read only once, so it is kept in res. An empty body
                        // skips parsing and only dismisses the loader.
                        final String res = response.body().string();
                        Log.e("response", "" + res);

                        if (res.length() > 0) {

                            try {
                                JSONObject jsonObject = new JSONObject(res);

                                if (jsonObject.getString("success").equals("1")) {

                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    // Kept as a string. For example, data {"amount":"30"} sets
                                    // amount to "30", which is then sent unchanged as the
                                    // "payment" extra.
                                    amount = jsonObject1.getString("amount");

                                } else {
                                    final String message = jsonObject.getString("message");

                                    // The toast must be shown on the UI thread because this
                                    // callback runs on an OkHttp worker thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                Log.e("json", jsonObject.toString());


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
            } catch (Exception e) {
                // Catches exceptions thrown while the request is being enqueued, and dismisses the
                // loader on the UI thread.
                Log.e("fail_", "" + e.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();

            }
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the current fee in a USD PayPalPayment. new BigDecimal throws NumberFormatException
     * unless amount is a plain number; for example, "25" gives a payment of 25 USD.
     */
    private PayPalPayment getThingToBuy(String paymentIntent) {
        return new PayPalPayment(new BigDecimal(amount), "USD", "Registration Fee",
                paymentIntent);
    }

    /**
     * The result text is always shown. Only this exact confirmation string goes on to
     * callPaymentInfo.
     */
    protected void displayResultText(String result) {
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        if (result.equals("Payment Confirmation info received from PayPal")) {
            callPaymentInfo();
            Log.d("jsonObject4", ">>>" + jsonObject4);
        }
    }

    @Override
    public void onResume() {


        // Constant.update is a one-shot flag: it is cleared before the reload, so the event is
        // fetched again at most once per time the flag is set. Any exception thrown here is
        // swallowed.
        try {
            if (Constant.update) {
                Constant.update = false;
                callData();
            }
        } catch (Exception e) {
        }
        super.onResume();

        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one back press (a down event and an up event)
                // replaces the screen once. Returning true consumes the event, so the activity's
                // own back handling does not run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    HomeFragment homeFragment = new HomeFragment();

                    getFragmentManager().beginTransaction().replace(R.id.frame, homeFragment).commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts session_id to the event-list endpoint and fills the screen from the first event in the
     * reply. The reply also sets Constant.event_id, the rules and date fields, and
     * HomeFragment.pay. It is called at creation, after Constant.update is set, and after a
     * successful payment call, so button visibility is refreshed from the latest payment_info.
     */
    private void callData() {

        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            // The multipart body is built by hand. Under multipart rules, each part begins with
            // "--" plus the boundary given in the content-type header, and the body ends with that
            // delimiter followed by "--". Changing the boundary means changing it in the media
            // type, the header and every delimiter together.
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            Request request = new Request.Builder()
                    .url(WebApis.EventList)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "06d248cf-7a0f-b168-08d9-15f489252fb3")
                    .build();
            try {
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        Log.e("fail", "" + e.toString());

                        if (getActivity() == null) {
                            return;
                        }
                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {


                        final String res = response.body().string();
                        Log.e("response", "" + res);

                        if (res.length() > 0) {

                            try {
                                JSONObject jsonObject = new JSONObject(res);

                                if (jsonObject.getString("success").equals("1")) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("event_list");
                                    // Only the first event is used. An empty event_list makes
                                    // getJSONObject(0) throw; the catch dismisses the loader and
                                    // the views keep their previous text.
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                    Constant.event_id = jsonObject1.getString("event_id");
                                    final String event_name = jsonObject1.getString("event_name");
                                    final String event_slogan = jsonObject1.getString("event_slogan");
                                    final String event_description = jsonObject1.getString("event_description");
                                    rules = jsonObject1.getString("rules");
                                    event_date = jsonObject1.getString("event_date");
                                    event_time = jsonObject1.getString("event_time");
                                    // Stored in a static field shared with HomeFragment. In this
                                    // class, "1" hides the pay button and, when the countdown
                                    // ends, reveals submit.
                                    HomeFragment.pay = jsonObject1.getString("payment_info");

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            txtEvntName.setText("" + event_name);
                                            txtEvntslogan.setText("" + event_slogan);
                                            try {
                                                // The description is rendered twice: as spanned HTML
                                                // in the text view and as an HTML page in the
                                                // WebView, with JavaScript enabled. Any exception
                                                // here is ignored, so the button logic below still
                                                // runs.
                                                txtEvntdes.setText(Html.fromHtml("" + event_description));
                                                WebSettings webSettings = web.getSettings();
                                                webSettings.setJavaScriptEnabled(true);
                                                web.loadData(event_description, "text/html; charset=utf-8", "UTF-8");
                                            } catch (Exception e) {

                                            }

                                            // User types "user" and "skip" never see the pay
                                            // button. For any other type it is hidden once pay is
                                            // "1" and shown otherwise.
                                            if (Constant.user_type.equals("user") || Constant.user_type.equals("skip")) {
                                                btnPay.setVisibility(View.GONE);
                                            } else {
                                                if (HomeFragment.pay.equals("1")) {
                                                    btnPay.setVisibility(View.GONE);
                                                } else {

                                                    btnPay.setVisibility(View.VISIBLE);
                                                }
                                            }


                                            // This runnable already runs on the UI thread, and
                                            // runOnUiThread runs the nested action at once when
                                            // called from the UI thread.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Same user types as above: they get neither the
                                                    // submit button nor the countdown. Others get a
                                                    // timer built from the event date.
                                                    if (Constant.user_type.equals("user") || Constant.user_type.equals("skip")) {

                                                        btnSubmit.setVisibility(View.GONE);
                                                        txtEvntTimer.setVisibility(View.GONE);

                                                    } else {
                                                        try {
                                                            String originalString = event_date;

                                                            // Splits year-month-day into three strings. A date
                                                            // with fewer than three parts throws
                                                            // ArrayIndexOutOfBoundsException, which the catch
                                                            // below logs, and then no timer is started.
                                                            String[] words = originalString.split("-");
                                                            String year = words[0];
                                                            String month = words[1];
                                                            String date = words[2];


                                                            Log.e("year", "" + year);
                                                            Log.e("month", "" + month);
                                                            Log.e("date", "" + date);
                                                            countDownToStart(year, month, date);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                            });


                                        }
                                    });
                                } else {
                                    final String message = jsonObject.getString("message");

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                Log.e("json", jsonObject.toString());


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
            } catch (Exception e) {
                Log.e("fail_", "" + e.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();

            }
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only the StripePaymentActivity result (code 121, RESULT_OK). The "response" extra
     * must be JSON; its "id" becomes the payment id. A null extra or unparseable JSON is ignored
     * without any message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("response");


            if (result != null) {

                try {
                    JSONObject object = new JSONObject(result);

                    callPaymentSuccessApi(object.optString("id"), object);


                } catch (Exception ex) {

                }
            }

            return;
        }


    }

    /**
     * Records a completed payment on the server as form fields: session, payment id, event id,
     * current fee, the full result JSON as "details", and user id. Unlike the other calls, it
     * returns silently when offline. On success it shows the message and calls callData, which
     * refreshes HomeFragment.pay and the buttons.
     */
    public void callPaymentSuccessApi(final String payment_id, final JSONObject object2) {

        if (!ApplicationGlobles.isConnectingToInternet(getActivity())) {
            return;
        }
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        loaderDiloag.displayDiloag();
        AndroidNetworking.post(WebApis.Make_Payment)
                .addBodyParameter("session_id", "" + Constant.session_id)
                .addBodyParameter("payment_id", payment_id)
                .addBodyParameter("event_id", "" + Constant.event_id)
                .addBodyParameter("amount", "" + amount)
                .addBodyParameter("details", "" + object2.toString())
                .addBodyParameter("user_id", "" + Constant.user_id)

                .setTag("make_payment")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {

                        try {

                            // On a reply other than success "1", its "message" is shown. A reply
                            // without "message" throws, and the catch only dismisses the loader.
                            if (jsonObject.getString("success").equals("1")) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            callData();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                final String message = jsonObject.getString("message");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            Log.e("json", jsonObject.toString());


                        } catch (final Exception e) {
                            loaderDiloag.dismissDiloag();
                            e.printStackTrace();

                        }
                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onError(ANError transactionE) {
                        // A failed request shows the error text in a toast. The try guards against
                        // showing a toast without an activity.
                        Log.e("stripe_error>>", transactionE.toString() + "");
                        try {

                            Toast.makeText(getActivity(), "" + transactionE.toString(), Toast.LENGTH_SHORT).show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        loaderDiloag.dismissDiloag();

                    }
                });

    }

    /**
     * Posts the PayPal payment details to the Payment_Info endpoint. It reads id, state,
     * short_description, response_type, amount, currency_code and intent from the "payment_info"
     * object and adds session, user and event ids. On success it reloads the event through
     * callData.
     */
    public void callPaymentInfo() {

        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();


            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = jsonObject4.getJSONObject("payment_info");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            RequestBody body = null;
            try {
                // Same hand-built multipart layout as in callData, with one part per field. Every
                // part must start with the delimiter line and a blank line before its value.
                body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n" + Constant.user_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"payment_id\"\r\n\r\n" + jsonObject1.getString("id") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"state\"\r\n\r\n" + jsonObject1.getString("state") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"short_description\"\r\n\r\n" + jsonObject1.getString("short_description") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"response_type\"\r\n\r\n" + jsonObject1.getString("response_type") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"amount\"\r\n\r\n" + jsonObject1.getString("amount") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"currency_code\"\r\n\r\n" + jsonObject1.getString("currency_code") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"intent\"\r\n\r\n" + jsonObject1.getString("intent") + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"event_id\"\r\n\r\n" + Constant.event_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request request = new Request.Builder()
                    .url(WebApis.Payment_Info)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .build();
            try {
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        Log.e("fail", "" + e.toString());

                        if (getActivity() == null) {
                            return;
                        }
                        loaderDiloag.dismissDiloag();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {


                        final String res = response.body().string();
                        Log.e("response", "" + res);

                        if (res.length() > 0) {

                            try {
                                // final so the UI-thread runnable below can read the message from
                                // it.
                                final JSONObject jsonObject = new JSONObject(res);

                                if (jsonObject.getString("success").equals("1")) {

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                                callData();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    final String message = jsonObject.getString("message");
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Log.e("json", jsonObject.toString());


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
            } catch (Exception e) {
                Log.e("fail_", "" + e.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();

            }
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        // Stops the service started in onCreateView, and cancels any countdown so it does not
        // update views after the fragment is gone.
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down from now to the event start built from the given date parts and event_time.
     * event_time is split on ':' and needs at least two parts; a time of "18:30" gives hours 18,
     * minutes 30 and seconds 0. The month is parsed and reduced by one because Calendar months
     * start at zero, so month "07" becomes 6.
     */
    public void countDownToStart(String year, String month, String date) {
        GregorianCalendar gc = null;
        GregorianCalendar gcNow = null;

        String originalString = event_time;

        String[] words = originalString.split(":");
        String hours = words[0];
        String minutes = words[1];

        Log.e("minutes", "" + minutes);
        Log.e("monthA", "" + month);

        gc = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(date), Integer.parseInt(hours), Integer.parseInt(minutes), 0);
        Log.e("targetTime", "" + gc.getTime());

        Calendar now = Calendar.getInstance();
        int dateF = now.get(Calendar.DAY_OF_MONTH);
        int monthF = now.get(Calendar.MONTH);
        int yearF = now.get(Calendar.YEAR);
        int hoursF = now.get(Calendar.HOUR_OF_DAY);
        int minutesF = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        Log.e("monthC", "" + monthF);

        // The current time is rebuilt from its fields, which drops the milliseconds, so diff is a
        // whole number of seconds.
        gcNow = new GregorianCalendar(yearF, monthF, dateF, hoursF, minutesF, second);
        Log.e("currentTime", "" + gcNow.getTime());

        long milis1 = gc.getTimeInMillis();
        long milis2 = gcNow.getTimeInMillis();

        // Milliseconds until the start. If the start has already passed, diff is zero or negative,
        // and CountDownTimer.start then calls onFinish at once without any tick.
        long diff = milis1 - milis2;

        final GregorianCalendar finalGcNow = gcNow;
        // Only one timer may run; a reload through callData would otherwise leave two timers
        // writing to the same label.
        if (cdt != null) {
            cdt.cancel();
        }
        // Ticks once per second, with millisUntilFinished counting down from diff.
        cdt = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(finalGcNow.getTimeInMillis() + millisUntilFinished);

                int year = calendar.get(Calendar.YEAR);
                int year1 = finalGcNow.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int month1 = finalGcNow.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int day1 = finalGcNow.get(Calendar.DAY_OF_MONTH);

                int hours = calendar.get(Calendar.HOUR_OF_DAY);

                int minutes = calendar.get(Calendar.MINUTE);

                int seconds = calendar.get(Calendar.SECOND);

                // Splits the remaining time into days, hours, minutes and seconds by whole
                // division. For example, 183845000 ms gives 2 days (remainder 11045000), 3 hours
                // (remainder 245000), 4 minutes (remainder 5000) and 5 seconds, shown as "2D : 3H
                // : 4 M : 5 S".
                long millis = millisUntilFinished;
                long days = millis / (24 * 60 * 60 * 1000);
                millis -= days * (24 * 60 * 60 * 1000);
                long hrs = millis / (60 * 60 * 1000);
                millis -= hrs * (60 * 60 * 1000);
                long mins = millis / (60 * 1000);
                millis -= mins * (60 * 1000);
                long sec = millis / 1000;
                txtEvntTimer.setText(days + "D : " + hrs + "H : " + mins + " M : " + sec + " S");


            }

            // When the start time is reached, a paid entry (pay "1") gets the submit button and
            // loses the pay button; otherwise the pay button is shown. The timer label is hidden
            // in both cases.
            public void onFinish() {
                if (HomeFragment.pay.equals("1")) {
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.GONE);
                } else {

                    btnPay.setVisibility(View.VISIBLE);
                }
                txtEvntTimer.setVisibility(View.GONE);
                Log.e("call", "this");

            }
        };
        cdt.start();
    }


    /**
     * Shows the event rules in a full-screen popup placed over this fragment's view. The OK button
     * dismisses it. Outside touch and focus are set after the popup is shown, and update() then
     * applies them to the window already on screen.
     */
    public void showPopup() {


        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getBaseContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.show_popup,
                null);


        final PopupWindow popup = new PopupWindow(inflatedView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        popup.update();
        popup.getContentView().setFocusableInTouchMode(true);

        Typeface tf, tf1;
        tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Regular.ttf");
        tf1 = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf");


        TextView main = (TextView) inflatedView.findViewById(R.id.txtMain);
        TextView rule = (TextView) inflatedView.findViewById(R.id.txtRule);
        main.setTypeface(tf1);
        rule.setTypeface(tf);
        // Shows whatever callData last stored; before the first successful response this is null,
        // and the rule text stays empty.
        rule.setText(rules);
        Button btnOk = (Button) inflatedView.findViewById(R.id.btnOK);
        btnOk.setTypeface(tf1);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });


    }
}
