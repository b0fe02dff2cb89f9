/*
 * Holds the Bundle keys under which the chosen standard, summative and answer paper pass between
 * fragments.
 */
package com.lanvelor.Home.english;

public class ArgumentKeys {
    public static String standardClassKey="STANDARD_CLASS_KEY";
    public static String summativeClassKey="SUMMATIVE_CLASS_KEY";
    public static String schoolClassKey="SCHOOL_CLASS_KEY";
}
