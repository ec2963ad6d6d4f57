/*
 * Sends the name passed first to execute together with this package's name as a form body through
 * HttpClient, from doInBackground. Both outcomes are only logged, and nothing is handed back to
 * the caller.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import api.HttpClient;

/**
 * Reports the app's name and package to the server once, off the UI thread.
 */
public class AppNameSubmitTask extends AsyncTask<String, Void, Void> {
    private final String packageName;

    public AppNameSubmitTask(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    protected Void doInBackground(String... names) {
        try {
            // names[0] is required: execute must get at least one argument, or this index fails.
            // Both values are URL-encoded so that characters such as & or = cannot split the form
            // fields.
            String body = "app_name=" + URLEncoder.encode(names[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(packageName, "UTF-8");
            // The answer comes only through this callback, which writes the status to the log on
            // success or failure.
            HttpClient.request(body, "app_name", true, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    Log.d("AppNameSubmitTask", "sent: " + statusCode);
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    Log.e("AppNameSubmitTask", "failed: " + statusCode + " " + responseString);
                }
            });
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e("AppNameSubmitTask", "failed", e);
        }
        return null;
    }
}
