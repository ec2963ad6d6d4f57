package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import config.AppConfig;

/**
 * Requests AppConfig.baseUrl + path on the calling thread, so callers run it on a thread of their
 * own. A status of 400 or more, or an IOException (status 0), goes to onFailure.
 */
public class HttpClient {

    public interface ResponseCallback {
        void onSuccess(int statusCode, String responseString);

        void onFailure(int statusCode, String responseString);
    }

    /**
     * post sends body as a form; otherwise body is not sent and the request is a GET.
     */
    public static void request(String body, String path, boolean post, ResponseCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : readAll(in);
            connection.disconnect();
            if (status >= 400) {
                callback.onFailure(status, response);
            } else {
                callback.onSuccess(status, response);
            }
        } catch (IOException e) {
            callback.onFailure(0, String.valueOf(e.getMessage()));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
