/*
 * Sends a JSON POST in the background and hands the status code and response text, or the
 * exception, to a callback. post starts one thread per request and writes the body as UTF-8. It
 * reads the answer from the input stream for codes below 400 and from the error stream otherwise,
 * then disconnects before the callback runs. No state is shared between calls.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpClient {

    public interface Callback {
        void onResponse(int code, String body);

        void onFailure(Exception e);
    }

    private HttpClient() {
    }

    /**
     * POSTs the JSON body on a thread of its own; the callback hears the answer or the failure on
     * that thread.
     */
    public static void post(final String url, final String body, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // Both timeouts are 15 seconds; a timeout surfaces as an exception and reaches
                    // onFailure.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // getInputStream throws for 4xx and 5xx codes, so those answers are read from
                    // the error stream instead. That stream can be null when the server sent no
                    // body, and the callback then gets an empty string.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            answer.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    connection.disconnect();
                    // An exception thrown inside onResponse is caught below as well, so a callback
                    // can hear onResponse and then onFailure for the same request.
                    callback.onResponse(code, answer.toString("UTF-8"));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        }, "HttpClient").start();
    }
}
