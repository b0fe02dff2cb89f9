/*
 * Returns a drawable resource for a position by cycling through fixed arrays with the position
 * modulo the array length, so lists of any length reuse the same colors in order.
 */
package com.lanvelor.Utils;

import com.lanvelor.R;

/**
 * Alternate drawable resources are specified in sequence. Apply them
 * to any view in their order of appearance.
 */
public class DrawableCycler {

    public static int[] chapterBackgrounds = new int[] {
            R.drawable.chap_bg_blue_active,
            R.drawable.chap_bg_green_active,
            R.drawable.chap_bg_grey_active,
            R.drawable.chap_bg_purple_active,
            R.drawable.chap_bg_sky_blue_active,
            R.drawable.chap_bg_red_active,
            R.drawable.chap_bg_yellow_active };

    /**
     * Same colors as chapterBackgrounds in a different order, so index i here is generally a
     * different color than index i on the left.
     */
    public static int[] chapterBackgroundsRight = new int[] {
            R.drawable.chap_bg_yellow_active_right,
            R.drawable.chap_bg_sky_blue_active_right,
            R.drawable.chap_bg_red_active_right,
            R.drawable.chap_bg_blue_active_right,
            R.drawable.chap_bg_green_active_right,
            R.drawable.chap_bg_grey_active_right,
            R.drawable.chap_bg_purple_active_right };

    public static int[] evenSubjectButtons = new int[] {
            R.drawable.sub_butt_1,
            R.drawable.sub_butt_3,
            R.drawable.sub_butt_5,
            R.drawable.sub_butt_7,
            R.drawable.sub_butt_10 };

    public static int[] oddSubjectButtons = new int[] {
            R.drawable.sub_butt_2,
            R.drawable.sub_butt_4,
            R.drawable.sub_butt_6,
            R.drawable.sub_butt_8,
            R.drawable.sub_butt_9 };

    public static int[] numberCircles = new int[] {
            R.drawable.numb_circle_green,
            R.drawable.numb_circle_orange,
            R.drawable.numb_circle_blue,
            R.drawable.numb_circle_yellow_oker,
            R.drawable.numb_circle_red,
            R.drawable.numb_circle_violet,
            R.drawable.numb_circle_yellow,
            R.drawable.numb_circle_sky_blue,
            R.drawable.numb_circle_light_sky_blue,
            R.drawable.numb_circle_gray };

    /**
     * order must not be negative, because Java's % keeps the sign and -1 would give index -1 and
     * an exception. Order 9 gives 9 % 7 = 2, the grey background.
     */
    public static int getChapterBackground(int order) {
        return chapterBackgrounds[order % chapterBackgrounds.length];
    }

    public static int getChapterBackgroundRight(int order) {
        return chapterBackgroundsRight[order % chapterBackgroundsRight.length];
    }

    /**
     * Even orders use evenSubjectButtons and odd ones use oddSubjectButtons, both indexed by order
     * % 5. Orders 0, 2, 4, 6 and 8 therefore take even indexes 0, 2, 4, 1 and 3, so every drawable
     * in both arrays is reached within ten positions.
     */
    public static int getSubjectButton(int order) {
        if (order % 2 == 0)
            return evenSubjectButtons[order % evenSubjectButtons.length];
        return oddSubjectButtons[order % oddSubjectButtons.length];
    }

    public static int getNumberCircle(int order) {
        return numberCircles[order % numberCircles.length];
    }
}
