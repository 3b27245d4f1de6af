// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served).
// fetch() reads a JSON object of key/value pairs from the source named by the preference
// "remote_config_source" (default: string resource of the same name): a file path or a URL
// (file:// or a loopback http:// address). activate() makes the fetched values current.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static final String SOURCE_KEY = "remote_config_source";
    private static FirebaseRemoteConfig instance;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) instance = new FirebaseRemoteConfig(context);
        return instance;
    }

    /**
     * Reads the source again on every call, whereas the Firebase library answers from its cache
     * within a minimum fetch interval, twelve hours by default.
     */
    public Task<Void> fetch() {
        final String source = source();
        return Tasks.call(EXECUTOR, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                JSONObject json = new JSONObject(read(source));
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.get(key).toString());
                }
                synchronized (fetched) {
                    fetched.clear();
                    fetched.putAll(values);
                }
                return null;
            }
        });
    }

    public Task<Boolean> activate() {
        synchronized (fetched) {
            // Returns false whenever the fetched values equal the active ones, even after a new
            // fetch; the library returns true whenever it activates a newer fetch.
            boolean changed = !active.equals(fetched);
            active.clear();
            active.putAll(fetched);
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        synchronized (fetched) {
            String value = active.get(key);
            return value == null ? "" : value;
        }
    }

    private String source() {
        int id = context.getResources().getIdentifier(SOURCE_KEY, "string", context.getPackageName());
        String fallback = id == 0 ? "" : context.getString(id);
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SOURCE_KEY, fallback);
    }

    static String read(String source) throws Exception {
        try (InputStream in = source.contains("://") ? new URL(source).openStream() : new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
