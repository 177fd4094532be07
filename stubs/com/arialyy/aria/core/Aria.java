// Stand-in for the Aria downloader's entry point (the registry here serves only its 3.8 line, with
// another API); written from this app's callers. Downloads run over OkHttp, which Retrofit brings.
package com.arialyy.aria.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Aria.download(obj).register() hooks obj's generated listener proxy; load(url).setDownloadPath(path)
 * .start() fetches url into path on a background thread. Every registered proxy gets onTaskStart
 * and, once the file is complete, onTaskComplete, both posted to the main thread.
 */
public class Aria {
    private static final Map<String, AbsSchedulerListener<DownloadTask, ?>> LISTENERS = new LinkedHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Receiver download(Object obj) {
        return new Receiver(obj);
    }

    private static void post(final DownloadTask task, final boolean complete) {
        MAIN.post(() -> {
            for (AbsSchedulerListener<DownloadTask, ?> listener : LISTENERS.values()) {
                if (complete) {
                    listener.onTaskComplete(task);
                } else {
                    listener.onTaskStart(task);
                }
            }
        });
    }

    public static class Receiver {
        private final Object obj;

        Receiver(Object obj) {
            this.obj = obj;
        }

        /** Creates obj's proxy; a later object of the same class replaces the earlier one. */
        @SuppressWarnings("unchecked")
        public void register() {
            String name = obj.getClass().getName();
            try {
                AbsSchedulerListener<DownloadTask, ?> listener = (AbsSchedulerListener<DownloadTask, ?>)
                        Class.forName(name + "$$DownloadListenerProxy").newInstance();
                listener.setListener(obj);
                LISTENERS.put(name, listener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no download listener proxy for " + name, e);
            }
        }

        public Target load(String url) {
            return new Target(url);
        }
    }

    public static class Target {
        private final String url;
        private String path;

        Target(String url) {
            this.url = url;
        }

        public Target setDownloadPath(String path) {
            this.path = path;
            return this;
        }

        /** The file is written under a ".part" name and renamed when complete. */
        public void start() {
            final File file = new File(path);
            final DownloadTask task = new DownloadTask(url, new AbsNormalEntity(file.getName()));
            post(task, false);
            new Thread(() -> {
                File part = new File(path + ".part");
                file.getParentFile().mkdirs();
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot rename " + part);
                    }
                    post(task, true);
                } catch (IOException e) {
                    Log.w("Aria", "download failed: " + url, e);
                }
            }, "aria-download").start();
        }
    }
}
