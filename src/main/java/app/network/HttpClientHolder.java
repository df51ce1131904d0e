/*
 * Lazily creates one shared holder and, through it, one shared OkHttp client, each with
 * double-checked locking on a volatile field, so concurrent first callers get the same objects.
 * The client uses 60-second connect, read and write timeouts.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    public static volatile HttpClientHolder instance;
    /** Published only once built with its request limit. */
    public volatile OkHttpClient client;

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    OkHttpClient built = new OkHttpClient()
                            .newBuilder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();

                    // Caps the dispatcher at 8 asynchronous calls at once; further enqueued calls
                    // wait for a free slot.
                    built.dispatcher().setMaxRequests(8);
                    client = built;
                }
            }
        }
        return client;
    }

}
