/*
 * Formats a date as full month name, two-digit day and four-digit year, building a new formatter
 * on each call.
 */
package com.lanvelor.Home.examAlert;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Display date of an exam alert, in the form the notification and completed-test lists use.
 */
public class DateUtils {

    public static String format(Date date) {
        return new SimpleDateFormat("MMMM dd, yyyy").format(date);
    }
}
