/*
 * Stand-in for the Soul HTTP library, which no registry serves: only what the shell calls. A real GET over
 * HttpURLConnection on a background thread, with the callback run on the main thread. Setting: when the system
 * property soul.origin is set (e.g. http://127.0.0.1:8080), every request goes to that origin instead of the
 * URL's own scheme and host.
 */
package com.ys.soul;

import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.Callback;
import com.ys.soul.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Soul {

    public static <T> Request<T> loopGet(String url) {
        return new Request<>(url);
    }

    public static class Request<T> {

        private final StringBuilder url;

        Request(String url) {
            this.url = new StringBuilder(url);
        }

        public Request<T> params(String key, String value) {
            if (value != null) {
                try {
                    url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return this;
        }

        public void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response<T> response;
                    try {
                        response = new Response<>(callback.convert(get(target(url.toString()))), null);
                    } catch (Exception e) {
                        response = new Response<>(null, e);
                    }
                    final Response<T> result = response;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getException() == null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(result);
                            }
                        }
                    });
                }
            }, "soul-get").start();
        }
    }

    static String target(String url) {
        String origin = System.getProperty("soul.origin");
        if (origin == null || origin.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return origin + (path < 0 ? "/" : url.substring(path));
    }

    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
