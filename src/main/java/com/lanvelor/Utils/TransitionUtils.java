/*
 * Swaps an activity's pending transition for the platform fade-in and fade-out animations.
 */
package com.lanvelor.Utils;

import android.app.Activity;

public class TransitionUtils {

	public static void applyFadeTransition(Activity activity){
		
		activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
}
