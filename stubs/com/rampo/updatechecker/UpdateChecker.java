/*
 * Stand-in for the update-checker library, which no registry serves, written from its callers.
 * It asks a store over HTTP for the latest version of a package: a GET of the store address
 * followed by the package name, answered by a body holding the version. The address comes from
 * the system property "updatechecker.store" (default http://127.0.0.1:8089/). See README.md.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker {

    public static final String STORE_PROPERTY = "updatechecker.store";
    static final String DEFAULT_STORE = "http://127.0.0.1:8089/";
    static final String VARIES_WITH_DEVICE = "Varies with device";
    private static final String PREFS_NAME = "updatechecker";
    private static final int TIMEOUT_MS = 10000;
    private static final Pattern VERSION_NUMBERS = Pattern.compile("\\d+(\\.\\d+)*");

    private static Activity activity;
    private static UpdateCheckerResult result;
    private static int successfulChecksRequired = 1;

    /**
     * Registers the screen that receives the answers of the checks started after this.
     */
    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        UpdateChecker.activity = activity;
        UpdateChecker.result = result;
    }

    /**
     * How many checks must find the same newer version before it is shown.
     */
    public static void setSuccessfulChecksRequired(int checks) {
        successfulChecksRequired = checks;
    }

    /**
     * Asks the store off the main thread; exactly one callback follows on the activity's main
     * thread.
     */
    public static void start(final String installedVersion, final String packageName) {
        final Activity target = activity;
        final UpdateCheckerResult listener = result;
        final int required = successfulChecksRequired;
        new Thread(() -> target.runOnUiThread(
                check(target, listener, required, installedVersion, packageName))).start();
    }

    private static Runnable check(Activity target, final UpdateCheckerResult listener, int required,
                                  final String installedVersion, String packageName) {
        int status;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty(STORE_PROPERTY, DEFAULT_STORE) + packageName).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                status = connection.getResponseCode();
                body = status == HttpURLConnection.HTTP_OK ? read(connection.getInputStream()).trim() : "";
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return listener::returnNetworkError;
        }
        if (status == HttpURLConnection.HTTP_NOT_FOUND) {
            return listener::returnAppUnpublished;
        }
        if (body.equals(VARIES_WITH_DEVICE)) {
            return listener::returnMultipleApksPublished;
        }
        final int[] latest = numbers(body);
        if (latest == null) {
            return listener::returnStoreError;
        }
        int[] installed = numbers(installedVersion);
        if (compare(latest, installed == null ? new int[0] : installed) <= 0) {
            return () -> listener.returnUpToDate(body, installedVersion);
        }
        if (countFound(target, packageName, body) >= required) {
            return () -> listener.foundUpdateAndShowIt(body, installedVersion);
        }
        return () -> listener.foundUpdateAndDontShowIt(body, installedVersion);
    }

    /**
     * Counts, per package, the checks that found this version; a new version starts again at 1.
     */
    private static int countFound(Context context, String packageName, String version) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = packageName + ":" + version;
        int found = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, found).apply();
        return found;
    }

    /**
     * The dot-separated numbers that a version starts with, or null when it starts with none.
     */
    static int[] numbers(String version) {
        Matcher matcher = VERSION_NUMBERS.matcher(version == null ? "" : version);
        if (!matcher.lookingAt()) {
            return null;
        }
        String[] parts = matcher.group().split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    /**
     * Compares two versions number by number; missing numbers count as 0.
     */
    static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
