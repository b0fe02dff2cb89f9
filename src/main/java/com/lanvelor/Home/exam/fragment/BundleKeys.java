/*
 * Names the Bundle argument keys the exam fragments use to pass the chosen class, subject,
 * summative and school forward.
 */
package com.lanvelor.Home.exam.fragment;

public class BundleKeys {
    public static String STANDARD_KEY = "STANDARD_CLASS_KEY";
    public static String SUBJECT_KEY = "SUBJECT_CLASS_KEY";
    public static String SUMMATIVE_KEY = "SUMMATIVE_CLASS_KEY";
    public static String SCHOOL_KEY = "SCHOOL_CLASS_KEY";
}
