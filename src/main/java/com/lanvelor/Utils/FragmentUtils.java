/*
 * Applies the app's shared enter and exit animations to a fragment transaction.
 */
package com.lanvelor.Utils;

import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.R;

/**
 * Sets the app's screen-change animations on a fragment transaction. Called right after
 * beginTransaction and before the add or replace, so the setup covers the new screen.
 */
public class FragmentUtils {

    public static void prepareTransaction(FragmentTransaction transaction) {
        // New screens slide in from the right and leaving screens fade out; on back, the returning
        // screen slides in from the left.
        transaction.setCustomAnimations(R.anim.enter_from_right, android.R.anim.fade_out,
                R.anim.enter_from_left, android.R.anim.fade_out);
    }
}
