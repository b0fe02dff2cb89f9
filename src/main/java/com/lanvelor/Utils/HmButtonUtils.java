/*
 * Looks up a pair of home button drawables for a position string, swapping sides on alternate
 * positions.
 */
package com.lanvelor.Utils;

import com.lanvelor.R;

/**
 * Maps a position string ("1" to "10") to its home button drawable.
 */
public class HmButtonUtils {
    public static int getLeftButtonRes(String model) {
        // Odd positions get their _left drawable and even ones their _right drawable, and "10"
        // reuses position 9's image. Any other string returns 0, which is not a resource id, and
        // null throws in the switch.
        switch (model) {
            case "1": return R.drawable.hm_btn1_left;
            case "2": return R.drawable.hm_btn2_right;
            case "3": return R.drawable.hm_btn3_left;
            case "4": return R.drawable.hm_btn4_right;
            case "5": return R.drawable.hm_btn5_left;
            case "6": return R.drawable.hm_btn6_right;
            case "7": return R.drawable.hm_btn7_left;
            case "8": return R.drawable.hm_btn8_right;
            case "9": return R.drawable.hm_btn9_left;
            case "10": return R.drawable.hm_btn9_left;
        }
        return 0;
    }

    /**
     * Mirror of getLeftButtonRes: each position returns the opposite side.
     */
    public static int getRightButtonRes(String model) {
        switch (model) {
            case "1": return R.drawable.hm_btn1_right;
            case "2": return R.drawable.hm_btn2_left;
            case "3": return R.drawable.hm_btn3_right;
            case "4": return R.drawable.hm_btn4_left;
            case "5": return R.drawable.hm_btn5_right;
            case "6": return R.drawable.hm_btn6_left;
            case "7": return R.drawable.hm_btn7_right;
            case "8": return R.drawable.hm_btn8_left;
            case "9": return R.drawable.hm_btn9_right;
            case "10": return R.drawable.hm_btn9_right;
        }
        return 0;
    }
}
