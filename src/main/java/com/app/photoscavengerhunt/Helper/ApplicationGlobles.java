/*
 * Static helpers for input checks, network status and thread policy. None keeps state or depends
 * on another, so they can be called in any order.
 */
package com.app.photoscavengerhunt.Helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationGlobles {
    public static String NoReadingError = "No Reading Available";

    /**
     * Only null and the zero-length string count as empty, so " " returns false.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || "".equals(string);
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true if any one is
     * CONNECTED. The toast is shown only when the service itself is unavailable, not when no
     * network is connected.
     */
    public static boolean isConnectingToInternet(Activity context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean connect = false;
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connect = true;
                        Log.e("Network is: ", "Connected");
                    }

        } else {
            Log.e("Network is: ", "Not Connected");
            Toast.makeText(context.getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
        }
        return connect;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * matches() needs the whole string to fit Android's WEB_URL pattern, not just part of it.
     */
    public static boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }

    public static void loadStrictModePolicies() {
        // permitAll lifts every StrictMode check on the calling thread, including network access
        // on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

}
