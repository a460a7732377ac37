/*
 * Stand-in for the android module of the turbomanage basic HTTP client, which no registry serves.
 * The served http-client-java does the HTTP work; this class runs each request on a worker thread
 * and calls the callback back on the main thread: onComplete with the response, onError when the
 * request got no answer. Requests and responses are logged to logcat.
 */
package com.turbomanage.httpclient.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.ConsoleRequestLogger;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidHttpClient extends AsyncHttpClient {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AndroidHttpClient");
        thread.setDaemon(true);
        return thread;
    });

    public AndroidHttpClient(String baseUrl) {
        super((client, callback) -> request -> run(client, request, callback), baseUrl);
        setRequestLogger(new ConsoleRequestLogger() {
            @Override
            public void log(String msg) {
                Log.v("AndroidHttpClient", msg);
            }
        });
    }

    private static void run(AsyncHttpClient client, HttpRequest request, AsyncCallback callback) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Requests run on a shared pool of daemon threads here, whereas the library's android
        // module runs them as an AsyncTask.
        WORKERS.execute(() -> {
            try {
                HttpResponse response = client.tryMany(request);
                if (response == null)
                    throw new IOException("No answer for " + request.getPath());
                mainThread.post(() -> callback.onComplete(response));
            } catch (Exception e) {
                mainThread.post(() -> callback.onError(e));
            }
        });
    }
}
