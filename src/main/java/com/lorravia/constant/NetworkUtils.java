package com.lorravia.constant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkUtils {
    private static RequestQueue requestQueue;

    /** The app's one request queue, so that no request starts worker threads that never stop. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Logs the user out as HomePage does on code "102": blanks user_id in "My" and clears the
     * stored ad keys.
     */
    public static void clearSession(Context context) {
        context.getSharedPreferences("My", Context.MODE_PRIVATE).edit().putString("user_id", "").commit();
        context.getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
