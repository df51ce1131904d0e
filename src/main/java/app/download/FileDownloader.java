/*
 * Downloads a URL into a file on OkHttp background threads and reports progress and outcome to a
 * listener supplied with each call. One shared instance keeps two concurrent maps keyed by URL,
 * holding the listener and the state of each download in flight. Both maps are filled before the
 * request is enqueued and cleared when it ends, and this is how a second request for the same URL
 * gets dropped. Data goes into a sibling temp file, which is renamed onto the target after the
 * whole body is written.
 */
package app.download;

import android.text.TextUtils;

import com.bumptech.glide.load.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.network.HttpClientHolder;
import app.shader.net.NetworkReporter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * On FAIL, the total argument is -1 for a bad URL or a non-success status, 0 for a transport
     * failure and -2 for a read or write error. Calls made after enqueue run on OkHttp's callback
     * thread.
     */
    public interface DownloadListener {
        void onProgress(String key, long downloaded, long total, DownloadState state);
    }

    private FileDownloader() {
        listeners = new ConcurrentHashMap<>();
        downloadStates = new ConcurrentHashMap<>();
        httpClient = HttpClientHolder.getInstance().getClient();
    }

    public static final FileDownloader instance = FileDownloaderHolder.instance;

    /**
     * The static instance field above reads this holder, so the single instance, with its client
     * from HttpClientHolder, is built when FileDownloader is first initialised.
     */
    public static class FileDownloaderHolder {
        public final static FileDownloader instance = new FileDownloader();
    }

    public OkHttpClient httpClient;
    public Map<String, DownloadListener> listeners;
    public Map<String, DownloadState> downloadStates;



    public void download(String id, final String url, final File target, DownloadListener listener) {
        // A null, empty or non-http URL fails at once on the caller's thread, before either map is
        // touched. Here listener is called without a null check, so it must not be null.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            listener.onProgress(id, 0, -1, DownloadState.FAIL);
            return;
        }

        // Deduplication is by url, not by id: if that URL is already in flight, this call returns
        // without ever notifying its own listener.
        DownloadListener pre = listeners.get(url);
        if (pre != null) {
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", NetworkReporter.getInstance().getUserAgent())
                .build();
        listeners.put(url, listener);
        downloadStates.put(url, DownloadState.ING);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.getMessage();
                downloadStates.remove(url);
                DownloadListener listener = listeners.remove(url);
                if (listener != null) {
                    listener.onProgress(id, 0, 0, DownloadState.FAIL);
                }

                // HttpException here is Glide's type. When it matches, its status code is
                // reported; any other exception is reported itself, with code -1.
                if (e instanceof HttpException) {
                    NetworkReporter.getInstance().reportHttpError(null, ((HttpException) e).getStatusCode(), url);
                } else {
                    NetworkReporter.getInstance().reportHttpError(e, -1, url);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Download into a temporary file first, then rename it onto the target
                File temp = new File(target.getPath() + "temp");
                // The temp path appends "temp" directly to the target path, so /d/a.zip becomes
                // /d/a.ziptemp in the same directory. A leftover from an earlier run is deleted
                // first.
                if (temp.exists()) {
                    temp.delete();
                }

                // The listener is read with get rather than remove, because the finally block
                // below removes it for every outcome, and that lets the same URL be downloaded
                // again later.
                DownloadListener listener = listeners.get(url);
                try {
                    if (!response.isSuccessful()) {
                        // The body is closed so the connection goes back to the pool.
                        response.close();
                        if (listener != null) {
                            listener.onProgress(id, 0, -1, DownloadState.FAIL);
                        }
                        downloadStates.remove(url);
                        listeners.remove(url);

                        // A 404 still fails the listener but is not reported to NetworkReporter.
                        if (response.code() != 404) {
                            NetworkReporter.getInstance().reportHttpError(null, response.code(), url);
                        }
                        String.format("download failed, code=%d, url=%s", response.code(), url);
                        return;
                    }

                    String dir = temp.getParent();
                    if (!TextUtils.isEmpty(dir) && !new File(dir).exists()) {
                        new File(dir).mkdirs();
                    }

                    // contentLength is -1 when the server sends no length, so progress then
                    // reports a total of -1, and the success call reports -1 of -1.
                    long length = response.body().contentLength();
                    downloadStates.put(url, DownloadState.ING);

                    InputStream is = null;
                    long total = 0;
                    FileOutputStream fileOutputStream = null;

                    try {
                        is = response.body().byteStream();
                        fileOutputStream = new FileOutputStream(temp);
                        byte[] buffer = new byte[2048];

                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            total += len;
                            if (listener != null) {
                                listener.onProgress(id, total, length, DownloadState.ING);
                            }
                        }
                        fileOutputStream.flush();

                        is.close();
                        fileOutputStream.close();
                        // Both streams are closed before the rename, so the file is complete by
                        // the time it appears at target.
                        temp.renameTo(target);

                        downloadStates.put(url, DownloadState.SUCCESS);
                        if (listener != null) {
                            listener.onProgress(id, length, length, DownloadState.SUCCESS);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        downloadStates.remove(url);
                        if (listener != null) {
                            listener.onProgress(id, 0, -2, DownloadState.FAIL);
                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }

                } finally {
                    listeners.remove(url);
                    downloadStates.remove(url);
                }
            }
        });
    }

}
