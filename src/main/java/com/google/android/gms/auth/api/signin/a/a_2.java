/*
 * Reads saved sign-in accounts from a dedicated SharedPreferences file through one process-wide
 * instance. The default account is found in two steps: a fixed key holds an account id, and that
 * id is joined to a prefix to form the key that holds the account's JSON, which is then parsed. A
 * missing key, an empty id or unparseable JSON gives null.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.o;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

/** Used to persist data about sign in accounts. */
public class a_2 {
    @GuardedBy("mLk")
    private final SharedPreferences b;

    @GuardedBy("sLk")
    private static a_2 d;

    /**
     * This static lock guards creation of the singleton, so concurrent first calls build only one
     * instance.
     */
    private static final Lock c = new ReentrantLock();
    private final Lock a = new ReentrantLock();

    /** Gets or creates the shared instance for a given context. */
    public static a_2 a(Context context) {
        o.j(context);

        c.lock();
        try {
            if (d == null) {
                // The application context is used so the singleton does not keep a short-lived
                // context such as an activity alive.
                d = new a_2(context.getApplicationContext());
            }
            return d;
        } finally {
            c.unlock();
        }
    }

    private a_2(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Joins the two parts with a colon, for example "googleSignInAccount" and "abc" give
     * "googleSignInAccount:abc"; the builder is sized to that exact length.
     */
    private static String c(String prefix, String suffix) {
        return new StringBuilder(String.valueOf(prefix).length() + 1 + String.valueOf(suffix).length())
                .append(prefix)
                .append(":")
                .append(suffix)
                .toString();
    }

    @Nullable
    private final GoogleSignInAccount d(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String json = e(c("googleSignInAccount", id));
        if (json != null) {
            try {
                // A parse failure is caught and falls through to return null.
                return GoogleSignInAccount.u(json);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    @Nullable
    private final String e(String key) {
        this.a.lock();
        try {
            return this.b.getString(key, null);
        } finally {
            this.a.unlock();
        }
    }

    /** Returns the stored default sign-in account. */
    @Nullable
    public GoogleSignInAccount b() {
        return d(e("defaultGoogleSignInAccount"));
    }
}
