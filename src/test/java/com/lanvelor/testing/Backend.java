/*
 * JUnit rule that runs a Python server process for each test. before() starts it on port 0 and
 * reads its first output line to learn the base URL. A daemon thread then keeps every later line
 * in a log, and the app is pointed at the server; Picasso and Snackbar state are reset. after()
 * kills the process. The log feeds otp(), post() sends raw form requests, signIn() combines post()
 * with UserPrefs, and waitUntil() is the polling loop that every UI helper uses.
 */
package com.lanvelor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanvelor.Utils.AppConstants;
import com.squareup.picasso.PicassoProvider;
import com.lanvelor.session.UserPrefs;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test rule: starts the backend replacement (stubs/server) on a free port of 127.0.0.1 for each
 * test, points the app at it through AppConstants.apiBaseUrl, and stops it afterwards.
 */
public class Backend extends ExternalResource {

    private Process process;
    /**
     * The reader thread appends while tests iterate in otp(), so a copy-on-write list is used to
     * allow reading without locking.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * The base URL the server printed; it always ends in '/' because the pattern requires it, and
     * file and API URLs are built by appending to it.
     */
    public String root;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the server choose its port, so the URL must be read from its output. Merging
        // stderr makes a start-up error appear as the first line in the exception.
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // This blocks until the server prints a line. If the process ends first, String.valueOf
        // turns the null into "null", which fails the match.
        String first = out.readLine();
        Matcher m = Pattern.compile("listening on (http://\\S+/)").matcher(String.valueOf(first));
        if (!m.find()) {
            throw new IllegalStateException("backend did not start: " + first);
        }
        root = m.group(1);
        // The output must keep being drained, or the server could block on a full pipe and otp()
        // would never see new codes.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        // As a daemon, a reader still waiting on the process never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // apiBaseUrl is static, so it keeps pointing at this test's server until the next before()
        // replaces it.
        AppConstants.apiBaseUrl = root + "newversion/api/";
        // The host starts the providers the manifest declares; Picasso.get() needs its provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lanvelor.com.squareup.picasso");
        // Material's SnackbarManager is a static singleton that outlives the test: a bar an earlier
        // test left showing would hold back this test's first message bar until it had slid away.
        // Dropping it makes the next bar start a fresh one.
        Field bars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        bars.setAccessible(true);
        bars.set(null, null);
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** The newest OTP the server logged for this phone and purpose ("registration" or "reset"). */
    public String otp(String phone, String purpose) {
        // Phone and purpose go into the regex unquoted, so they must not contain regex
        // metacharacters. The loop keeps the last match, so a resent OTP wins; the result is null
        // when none was logged.
        Pattern p = Pattern.compile("^OTP " + phone + " " + purpose + " (\\d+)$");
        String code = null;
        for (String line : log) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** A form POST straight to the server, for checking what it stored. */
    public JSONObject post(String endpoint, Map<String, String> params) throws Exception {
        // Keys and values are URL-encoded as UTF-8, and the body keeps a trailing '&' after the
        // last pair.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.apiBaseUrl + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for HTTP error statuses, so only a successful answer is parsed.
        // Lines are joined without separators, which JSON parsing tolerates.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder s = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                s.append(line);
            }
            return new JSONObject(s.toString());
        }
    }

    /** Logs a seed user in at the server and saves the answer as LoginApi saves it. */
    public JSONObject signIn(Context context, String phone, String password) throws Exception {
        // Map.of rejects nulls, so both phone and password must be given.
        JSONObject r = post("login", Map.of("phone", phone, "password", password));
        // optString turns a missing field into an empty string, so every field is saved even when
        // the answer lacks it.
        new UserPrefs(context).saveUser(phone, r.optString("user_id"), r.optString("name"), r.optString("user_type"),
                r.optString("district_id"), r.optString("standard_id"), r.optString("profile_image"),
                r.optString("access_token"));
        return r;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The wait gives up after 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs work already posted to the main thread, so a condition that work
            // satisfies passes without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms pause lets background threads post more work to the main looper before
                // the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
