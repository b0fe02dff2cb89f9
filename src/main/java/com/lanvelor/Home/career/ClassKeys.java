/*
 * Bundle keys passing a career book and solution file between fragments.
 */
package com.lanvelor.Home.career;

public class ClassKeys {
    public static String bookClassKey="BOOK_CLASS_KEY";
    public static String solutionClassKey="SOLUTION_CLASS_KEY";
}
