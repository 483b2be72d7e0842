/*
 * Lets a team pick an open activity of the current event, photograph it with the camera, stamp the
 * capture time onto the image and upload it with a comment. On creation it checks
 * HomeFragment.pay; when it is "1", callData posts the session and event ids to the activity-list
 * endpoint, fills the spinner with activities whose status is "0" behind a "Select Photo" entry at
 * index 0, and starts two countdowns from the event's start and end times. Tapping the image or
 * its caption launches the camera into a file from createImageFile; a successful result runs
 * ProcessPhotoTask, which draws the timestamp, rewrites that file, shows a quarter-size preview
 * and stores the file in bin. The submit button needs a real spinner choice and a non-null bin
 * before uploadFile sends the multipart request. The fields mCurrentPhotoPath, bin, ActivityId,
 * eventId and information carry state from one of these steps to the next.
 */
package com.app.photoscavengerhunt.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.app.photoscavengerhunt.Adapter.CustomAdapter;
import com.app.photoscavengerhunt.GetterSetter.ActivityGetterSetter;
import com.app.photoscavengerhunt.Helper.ApplicationGlobles;
import com.app.photoscavengerhunt.Helper.Constant;
import com.app.photoscavengerhunt.Helper.LoaderDiloag;
import com.app.photoscavengerhunt.Helper.WebApis;
import com.app.photoscavengerhunt.MainActivity;
import com.app.photoscavengerhunt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class SubmitPhotosFragment extends Fragment {
    Spinner sp;
    ImageView imgImage;
    Button login_button;
    EditText edtComm;
    TextView txtClickImg, txtEvntTimer, txtEvntTimerTitle;
    /**
     * File.createTempFile puts a random part between this prefix and the suffix, so a name is
     * IMG_, a yyyyMMdd_HHmmss stamp, an underscore, random digits and then .jpg.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Set by setUpPhotoFile before the camera starts, read by setPic and galleryAddPic on the
     * background thread, and set back to null by handleBigCameraPhoto, so a second run on the same
     * capture does nothing.
     */
    private String mCurrentPhotoPath;
    /**
     * Stays null until setPic has written a stamped photo; the submit handler will not upload
     * while it is null, and uploadFile sends its file.
     */
    FileBody bin = null;
    /**
     * Backs the spinner: callData appends the status "0" activities and then inserts the "Select
     * Photo" entry at index 0, so spinner positions map straight to this list.
     */
    List<ActivityGetterSetter> activitGetterSettrList = new ArrayList<>();
    /**
     * Copied from the selected spinner entry and the comment box when submit is pressed, then read
     * by uploadFile as multipart parameters.
     */
    String ActivityId, eventId, information;
    LinearLayout linTimer;
    /**
     * Filled from the activity-list response; each date is split on "-" into year, month and day,
     * and each time on ":" into hour and minute.
     */
    String event_date, event_time;
    String event_end_date, event_end_time;
    /**
     * timer drives the visible countdown to the event start, and countDownTimer waits for the
     * event end; onDestroy cancels both.
     */
    CountDownTimer countDownTimer, timer;

    public SubmitPhotosFragment() {
        // Required empty public constructor
    }

    /**
     * Below API 23 permissions are granted at install, so the method returns true there, and also
     * when context or permissions is null or the array is empty; otherwise it returns false at the
     * first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A view only gets key events while it holds focus, so focus is taken again on every
        // resume for the back-key listener below to fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the key-up of BACK is consumed, swapping in HomeFragment; the key-down and
                // every other key return false and pass on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Fragment fm3 = new HomeFragment();
                    FragmentManager manager = getFragmentManager();
                    manager.beginTransaction()
                            .replace(R.id.frame, fm3)
                            .commit();
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks touching the views and keeps the end timer's onFinish
        // from navigating after this fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_submit_photos, container, false);
        // The request is fired with code 1 and setup carries on at once; the result is not
        // awaited, so the rest of the screen is built whether or not the grants arrive.
        String[] appPerms = {
                READ_EXTERNAL_STORAGE,
                CAMERA, WRITE_EXTERNAL_STORAGE
        };
        if (!hasPermissions(getActivity(), appPerms)) {
            ActivityCompat.requestPermissions(getActivity(), appPerms, 1);
        }

        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Regular.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "font/Ubuntu-Bold.ttf");

        sp = (Spinner) view.findViewById(R.id.sp);
        imgImage = (ImageView) view.findViewById(R.id.imgImage);
        txtClickImg = (TextView) view.findViewById(R.id.txtClickImg);
        // The image and its caption both start the same camera flow.
        imgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
            }
        });
        txtClickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
            }
        });
        login_button = (Button) view.findViewById(R.id.login_button);
        edtComm = (EditText) view.findViewById(R.id.edtComm);
        txtEvntTimer = (TextView) view.findViewById(R.id.txtEvntTimer);
        txtEvntTimerTitle = (TextView) view.findViewById(R.id.txtEvntTimerTitle);
        linTimer = (LinearLayout) view.findViewById(R.id.linTimer);
        login_button.setTypeface(font2);
        txtEvntTimer.setTypeface(font1);
        txtClickImg.setTypeface(font2);
        txtEvntTimerTitle.setTypeface(font2);
        edtComm.setTypeface(font1);
        // Sets the shared title view held statically by MainActivity.
        MainActivity.textView.setText("Submit Photos");

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -1 means nothing is selected and short-circuits before get is called;
                // position 0 is the "Select Photo" entry. Offline, no adapter is set, the position
                // stays -1 and this toast shows.
                if (sp.getSelectedItemPosition() < 0 || activitGetterSettrList.get(sp.getSelectedItemPosition()).getActivity_name().equals("Select Photo")) {
                    Toast.makeText(getActivity(), "Please select activity first", Toast.LENGTH_SHORT).show();

                } else {
                    // The ids are read at click time from the chosen entry, so they match what the
                    // spinner shows when submitting.
                    ActivityId = activitGetterSettrList.get(sp.getSelectedItemPosition()).getActivity_id();
                    eventId = activitGetterSettrList.get(sp.getSelectedItemPosition()).getEvent_id();
                    information = edtComm.getText().toString();
                    // bin is set only once ProcessPhotoTask has finished, so pressing submit while
                    // the photo is still being processed asks for an image.
                    if (bin != null) {
                        uploadFile();
                    } else {
                        Toast.makeText(getActivity(), "Please select image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // "1" in HomeFragment's static pay flag means the event is paid; any other value shows a
        // toast and replaces the frame with EventFragment, while this view is still returned.
        if (HomeFragment.pay.equals("1")) {
            callData();
        } else {
            Toast.makeText(getActivity(), "Please pay for the event to access this page.", Toast.LENGTH_SHORT).show();
            Fragment fm3 = new EventFragment();
            FragmentManager manager = getFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.frame, fm3)
                    .commit();
        }
        return view;
    }

    public void callData() {
        // One loader serves the whole request; every exit path below dismisses it, except
        // onFailure when the fragment is already detached.
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        if (ApplicationGlobles.isConnectingToInternet(getActivity())) {
            loaderDiloag.displayDiloag();
            // ActivityFragment's static list is shared with that screen; it is cleared here and
            // refilled from this response.
            ActivityFragment.activityGetterSetterListNew.clear();
            OkHttpClient client = new OkHttpClient();
            // The boundary in this media type, the delimiters inside the hand-built body and the
            // content-type header below must all use the same string; the body carries two fields,
            // session_id and event_id.
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + Constant.session_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW\r\nContent-Disposition: form-data; name=\"event_id\"\r\n\r\n" + Constant.event_id + "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--");
            Request request = new Request.Builder()
                    .url(WebApis.ActivityList)
                    .post(body)
                    .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("postman-token", "06d248cf-7a0f-b168-08d9-15f489252fb3")
                    .build();
            try {

                // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which
                // is why the UI work below goes through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        Log.e("fail", "" + e.toString());
                        // Once detached there is no activity left, so the loader is not dismissed.
                        if (getActivity() == null) {
                            return;
                        }

                        loaderDiloag.dismissDiloag();
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is kept as a string for logging
                        // and parsing.
                        final String myResponse = response.body().string();
                        Log.e("response", "" + myResponse);
                        if (myResponse.length() > 0) {
                            try {
                                final JSONObject jsonObject = new JSONObject(myResponse);
                                // success, event_date and event_time are read before the branch,
                                // so a response missing any of them throws into the catch, which
                                // dismisses the loader, even when success is not "1".
                                final String msg = jsonObject.getString("success");
                                event_date = jsonObject.getString("event_date");
                                event_time = jsonObject.getString("event_time");
                                // Only on success are the end date, end time and activity array
                                // read; each activity is parsed on the worker thread into the
                                // shared static list.
                                if (msg.equals("1")) {
                                    event_end_date = jsonObject.getString("event_end_date");
                                    event_end_time = jsonObject.getString("event_end_time");
                                    JSONArray jsonArray = jsonObject.getJSONArray("activities");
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
                                    }
                                    // Filtering and adapter setup run on the UI thread; with
                                    // statuses "0", "1", "0" the spinner shows "Select Photo", the
                                    // first activity and the third.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                for (int i = 0; i < ActivityFragment.activityGetterSetterListNew.size(); i++) {
                                                    if (ActivityFragment.activityGetterSetterListNew.get(i).getStatus().equals("0")){
                                                        activitGetterSettrList.add(ActivityFragment.activityGetterSetterListNew.get(i));

                                                    }

                                                }
                                                ActivityGetterSetter activityGetterSetter = new ActivityGetterSetter();
                                                activityGetterSetter.setActivity_points("0");
                                                activityGetterSetter.setActivity_description("");
                                                activityGetterSetter.setActivity_name("Select Photo");
                                                activityGetterSetter.setEvent_id("0");
                                                activityGetterSetter.setActivity_id("0");
                                                activitGetterSettrList.add(0, activityGetterSetter);
                                                CustomAdapter customAdapter = new CustomAdapter(getActivity(), activitGetterSettrList);
                                                sp.setAdapter(customAdapter);
                                            } catch (Exception e) {

                                            }

                                            // split on "-" must yield at least three parts or the
                                            // index throws into the catch; since both countdowns
                                            // share this try, a bad start date also leaves the end
                                            // countdown unstarted.
                                            try {
                                                String rCurreentDate = "" + event_date;
                                                String splitedCurreentDate[] = rCurreentDate.split("-");
                                                String year = splitedCurreentDate[0];
                                                String month = splitedCurreentDate[1];
                                                String date = splitedCurreentDate[2];
                                                Log.e("year", "" + year);
                                                Log.e("month", "" + month);
                                                Log.e("date", "" + date);
                                                countDownToStart(year, month, date);


                                                String rCurreentDateTwo = "" + event_end_date;
                                                String splitedCurreentDateTwo[] = rCurreentDateTwo.split("-");
                                                String year2 = splitedCurreentDateTwo[0];
                                                String month2 = splitedCurreentDateTwo[1];
                                                String date2 = splitedCurreentDateTwo[2];
                                                Log.e("year", "" + year2);
                                                Log.e("month", "" + month2);
                                                Log.e("date", "" + date2);
                                                countDownToEnd(year2, month2, date2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    // On a non-"1" success the server's message is shown; a
                                    // missing message key throws into the outer catch instead.
                                    final String message = jsonObject.getString("message");
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                Log.e("json", jsonObject.toString());

                            } catch (Exception e) {
                                loaderDiloag.dismissDiloag();
                                e.printStackTrace();
                            }
                            // Reached after both branches, so the loader closes whether or not
                            // activities were loaded.
                            loaderDiloag.dismissDiloag();
                        } else {
                            loaderDiloag.dismissDiloag();
                        }
                    }
                });
            } catch (Exception e) {
                // Logs a failure thrown by the enqueue call itself and closes the loader on the UI
                // thread.
                Log.e("fail_", "" + e.toString());

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loaderDiloag.dismissDiloag();
                    }
                });
                e.printStackTrace();
            }
        } else {
            // Offline nothing is requested and no loader is shown; the spinner stays without an
            // adapter.
            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the event start in the device's default time zone and counts down to it, updating
     * txtEvntTimer every second.
     */
    public void countDownToStart(String year, String month, String date) {
        String hour = "";
        String minutes = "";
        String[] parts = event_time.split(":");
        hour = parts[0];
        minutes = parts[1];
        Log.e("minutes", "" + minutes);
        Log.e("monthA", "" + month);
        // Calendar months run from zero, so a month string of "3" becomes index 2, March; seconds
        // are fixed at 0, so the target is the start of the given minute.
        GregorianCalendar targetGC = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(date), Integer.parseInt(hour), Integer.parseInt(minutes), 0);
        Log.e("targetTime", "" + targetGC.getTime());
        Calendar rightNow = Calendar.getInstance();
        int dayrightNow = rightNow.get(Calendar.DATE);
        int monthrightNow = rightNow.get(Calendar.MONTH);
        int yearrightNow = rightNow.get(Calendar.YEAR);
        int h = rightNow.get(Calendar.HOUR_OF_DAY);
        int m = rightNow.get(Calendar.MINUTE);
        int s = rightNow.get(Calendar.SECOND);
        Log.e("monthC", "" + monthrightNow);
        // Rebuilding "now" from its fields drops the milliseconds, so the difference below is
        // counted in whole seconds.
        GregorianCalendar CurrentGC = new GregorianCalendar(yearrightNow, monthrightNow, dayrightNow, h, m, s);
        Log.e("currentTime", "" + CurrentGC.getTime());


        // A target already past gives zero or a negative value; CountDownTimer then calls onFinish
        // at once on start, which hides the timer row.
        long millisToCountdown = targetGC.getTimeInMillis() - CurrentGC.getTimeInMillis();
        timer = new CountDownTimer(millisToCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The row is shown again on each tick, so it appears only while a start time is
                // still ahead.
                linTimer.setVisibility(View.VISIBLE);
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTimeInMillis(CurrentGC.getTimeInMillis() + millisUntilFinished);
                int yearTarget = rightNow.get(Calendar.YEAR);
                int yearNOW = CurrentGC.get(Calendar.YEAR);
                int monthTarget = rightNow.get(Calendar.MONTH);
                int monthNOW = CurrentGC.get(Calendar.MONTH);
                int dateTarget = rightNow.get(Calendar.DATE);
                int dateNOW = CurrentGC.get(Calendar.DATE);
                int hoursTarget = rightNow.get(Calendar.HOUR_OF_DAY);
                int minutesTarget = rightNow.get(Calendar.MINUTE);
                int secondsTarget = rightNow.get(Calendar.SECOND);
                // Splits the remainder into days, hours, minutes and seconds; 90,061,000 ms gives
                // 1 day (86,400,000), leaving 3,661,000 for 1 hour, then 61,000 for 1 minute and 1
                // second, shown as "1D : 1H : 1 M : 1 S".
                long diffDays = millisUntilFinished / (24 * 60 * 60 * 1000);
                long diffHours = (millisUntilFinished - (diffDays * 60 * 60 * 24 * 1000)) / (60 * 60 * 1000);
                long diffMinutes = (millisUntilFinished - ((diffDays * 60 * 60 * 24 * 1000) + (diffHours * (60 * 60 * 1000)))) / (60 * 1000);
                long diffSeconds = (millisUntilFinished - ((diffDays * 60 * 60 * 24 * 1000) + (diffHours * (60 * 60 * 1000)) + (diffMinutes * (60 * 1000)))) / 1000;
                txtEvntTimer.setText("" + diffDays + "D" + " : "+diffHours +"H"+" : "+ diffMinutes+" M"+" : " +diffSeconds+" S");
            }

            @Override
            public void onFinish() {
                // Runs when the start is reached or was already past, removing the countdown row.
                linTimer.setVisibility(View.GONE);
            }
        }.start();
    }


    /**
     * Same target computation as countDownToStart but for the event end; it shows nothing while
     * counting and, at the end, closes submissions by leaving this screen.
     */
    public void countDownToEnd(String year, String month, String date) {
        String hour = "";
        String minutes = "";
        String[] parts = event_end_time.split(":");
        hour = parts[0];
        minutes = parts[1];
        Log.e("minutes", "" + minutes);
        Log.e("monthA", "" + month);
        // Month minus one for zero-based Calendar months, seconds fixed at 0, default time zone.
        GregorianCalendar targetGC = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(date), Integer.parseInt(hour), Integer.parseInt(minutes), 0);
        Calendar rightNow = Calendar.getInstance();
        int dayrightNow = rightNow.get(Calendar.DATE);
        int monthrightNow = rightNow.get(Calendar.MONTH);
        int yearrightNow = rightNow.get(Calendar.YEAR);
        int h = rightNow.get(Calendar.HOUR_OF_DAY);
        int m = rightNow.get(Calendar.MINUTE);
        int s = rightNow.get(Calendar.SECOND);
        GregorianCalendar CurrentGC = new GregorianCalendar(yearrightNow, monthrightNow, dayrightNow, h, m, s);

        long millisToCountdown = targetGC.getTimeInMillis() - CurrentGC.getTimeInMillis();
        countDownTimer = new CountDownTimer(millisToCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTimeInMillis(CurrentGC.getTimeInMillis() + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // An end time already past finishes at once on start, so opening this screen after
                // the event shows this toast and returns to HomeFragment straight away.
                Toast.makeText(getActivity(), "Event have been completed, you can't submit photos now. Thanks for your participation.", Toast.LENGTH_SHORT).show();
                countDownTimer.cancel();
                Fragment fm3 = new HomeFragment();
                FragmentManager manager = getFragmentManager();
                manager.beginTransaction()
                        .replace(R.id.frame, fm3)
                        .commit();
            }
        };
        // The timer just built has not started yet, so this cancel acts on it before start begins
        // the count.
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }
        countDownTimer.start();
    }

    /**
     * The file is created and its path stored before the camera starts, so the camera writes
     * straight into it; request code 1 is the one onActivityResult checks.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Create the File where the photo should go
            File f = setUpPhotoFile();
            // The authority string must equal the one declared for the FileProvider, otherwise
            // getUriForFile throws; a content Uri is what lets the camera app write into this
            // app's file.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.app.photoscavengerhunt.provider", f));
            startActivityForResult(takePictureIntent, 1);
        } catch (IOException e) {
            // If no file could be made the camera is not launched, and bin keeps whatever it held.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request with RESULT_OK goes on; a cancel leaves mCurrentPhotoPath
        // pointing at the empty file until the next capture replaces it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The Handler is made on the main thread, so the task is started from it one
                // second after the result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ProcessPhotoTask().execute();
                    }
                }, 1000);

            }
        }
    }

    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    /**
     * createTempFile really creates the empty file and adds random digits, so two captures in the
     * same second still get different names.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        // If getAlbumDir returns null, createTempFile falls back to the JVM temp directory.
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }

    private File getAlbumDir() {
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + "PhotoScavenger");
        // mkdirs also returns false when the folder already exists, so exists() tells that case
        // apart from a real failure; null comes back only if the folder is still missing.
        if (!storageDir.mkdirs()) {
            if (!storageDir.exists()) {
                Log.e("CameraSample", "failed to create directory");
                return null;
            }
        }
        return storageDir;
    }

    /**
     * Runs inside ProcessPhotoTask.doInBackground; with no pending path it does nothing, and
     * clearing the path after processing ties each capture to a single run.
     */
    private void handleBigCameraPhoto() {

        if (mCurrentPhotoPath != null) {
            setPic();
            galleryAddPic();
            mCurrentPhotoPath = null;
        }

    }

    private void setPic() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first decode reads only the width and height, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int scaleFactor = Math.min(photoW / 100, photoH / 100);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPurgeable = true;
        // This decode loads the full-size photo, and dest is a blank bitmap of the same size in
        // ARGB_8888 to draw onto.
        Bitmap bitmapOrig = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        BitmapFactory.Options outFile = new BitmapFactory.Options();
        outFile.inPreferredConfig = Bitmap.Config.ARGB_8888;
        final Bitmap dest = Bitmap.createBitmap(bitmapOrig.getWidth(), bitmapOrig.getHeight(), Bitmap.Config.ARGB_8888);

        //get date
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setTextSize(300);
        tPaint.setColor(Color.BLUE);
        tPaint.setStyle(Paint.Style.FILL);
        // The original is drawn first so the timestamp lands on top of it: blue text of size 300
        // at x = 10, its baseline 50 pixels above the bottom edge.
        cs.drawBitmap(bitmapOrig, 0f, 0f, null);

        float height = tPaint.measureText("yY");
        float width = tPaint.measureText("xX");
        cs.drawText(timeStamp, 10, bitmapOrig.getHeight() - 50, tPaint);
        String fileName = mCurrentPhotoPath;
        try {
            // The stamped image overwrites the captured file at quality 100, so the preview, the
            // gallery entry and the upload all use the stamped version.
            FileOutputStream out = new FileOutputStream(new File(fileName));
            dest.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Log.e("mCurrentPhotoPathout", "" + mCurrentPhotoPath);
            // setPic runs on a background thread, so the ImageView is updated on the UI thread; a
            // 4000 by 3000 photo is previewed at 1000 by 750.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgImage.setImageBitmap(Bitmap.createScaledBitmap(dest, dest.getWidth() / 4, dest.getHeight() / 4, false));
                    Log.e("mCurrentPhotoPath", "" + mCurrentPhotoPath);
                }
            });
            Log.e("mCurrentPhotoPathout2", "" + mCurrentPhotoPath);
            final File f = new File(mCurrentPhotoPath);
            // bin is assigned only after the write succeeds; on an IOException it keeps its
            // earlier value.
            bin = new FileBody(f);


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the photo processing off the main thread behind a loader that cannot be dismissed by
     * the user.
     */
    public class ProcessPhotoTask extends AsyncTask<Void, Void, Void> {
        LoaderDiloag loaderDiloag;

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, where runOnUiThread runs the block at
            // once, so loaderDiloag is set before doInBackground starts.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loaderDiloag = new LoaderDiloag(getActivity());
                    loaderDiloag.setCancelable(false);
                    loaderDiloag.displayDiloag();
                }
            });

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            handleBigCameraPhoto();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Runs after handleBigCameraPhoto returns, so the loader closes once the file
                    // and bin are ready.
                    loaderDiloag.dismissDiloag();
                }
            });

            super.onPostExecute(aVoid);
        }
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }


    /**
     * Posts the same fields as uploadFile with Apache HttpClient on a background thread; on
     * success it goes to HomeFragment, where uploadFile goes to ActivityFragment.
     */
    private class VideoUploader extends AsyncTask<Void, Void, Void> {
        String url;
        /**
         * Initialised when the task object is built, so the fragment must be attached at that
         * time.
         */
        LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());

        @Override
        protected void onPreExecute() {
            loaderDiloag.displayDiloag();

            url = WebApis.EventApply;
            // Spaces in the endpoint are encoded as %20 so the request line is valid.
            url = url.replace(" ", "%20");
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            try {

                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                // The file part is added only when a photo exists; the text fields are always
                // sent.
                if (bin != null) {

                    entity.addPart("files", bin);
                }
                entity.addTextBody("session_id", Constant.session_id);
                entity.addTextBody("information", information);
                entity.addTextBody("activity_id", ActivityId);
                entity.addTextBody("event_id", eventId);
                entity.addTextBody("team_id", Constant.team_id);
                httpPost.setEntity(entity.build());
                Log.e("response", "" + entity.toString());
                // execute blocks this background thread until the server answers, and the whole
                // body is read as a string.
                String response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
                Log.e("response", response);

                if (response != null) {
                    try {
                        final JSONObject jsonObj = new JSONObject(response);
                        final String status = jsonObj.getString("success");
                        // Toasts and the fragment transaction must run on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status.equals("1")) {
                                    Toast.makeText(getActivity(), "Photo successfully submitted", Toast.LENGTH_SHORT).show();
                                    Fragment fm3 = new HomeFragment();
                                    FragmentManager manager = getFragmentManager();
                                    manager.beginTransaction()
                                            .replace(R.id.frame, fm3)
                                            .commit();
                                } else {
                                    try {
                                        Toast.makeText(getActivity(), "" + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        Log.e("Error", e.toString());
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }


            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, closing the loader after the request finishes
            // or fails.
            loaderDiloag.dismissDiloag();
            super.onPostExecute(aVoid);
        }

    }


    /**
     * Needs bin non-null and ActivityId, eventId and information set, which the submit handler
     * does before calling; the multipart field names must match what the EventApply endpoint
     * reads.
     */
    void uploadFile() {
        final LoaderDiloag loaderDiloag = new LoaderDiloag(getActivity());
        loaderDiloag.displayDiloag();
        // Spaces in the endpoint are encoded as %20 before the request is built.
        AndroidNetworking.upload(WebApis.EventApply.replace(" ", "%20"))
                .addMultipartFile("files", bin.getFile())
                .addMultipartParameter("session_id", Constant.session_id)
                .addMultipartParameter("information", information)
                .addMultipartParameter("activity_id", ActivityId)
                .addMultipartParameter("event_id", eventId)
                .addMultipartParameter("team_id", Constant.team_id)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is closed first, so it goes away even if parsing below
                        // throws.
                        loaderDiloag.dismissDiloag();
                        try {
                            String status = response.getString("success");
                            // "1" means the photo was accepted and the user returns to
                            // ActivityFragment; any other value shows the server's message and
                            // keeps this screen and its photo for another try.
                            if (status.equals("1")) {
                                Toast.makeText(getActivity(), "Photo successfully submitted", Toast.LENGTH_SHORT).show();
                                Fragment fm3 = new ActivityFragment();
                                FragmentManager manager = getFragmentManager();
                                manager.beginTransaction()
                                        .replace(R.id.frame, fm3)
                                        .commit();
                            } else {
                                try {
                                    Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The loader is closed before the attachment check, so it closes even when
                        // no toast can be shown.
                        loaderDiloag.dismissDiloag();
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "" + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
