/*
 * Holds the Bundle keys under which these screens pass serialized standard, subject, chapter and
 * other objects to the next fragment.
 */
package com.lanvelor.Home.chapter;

public class FragmentKeys {
    public static String standardClassKey = "STANDARD_CLASS_KEY";
    public static String subjectClassKey = "SUBJECT_CLASS_KEY";
    public static String chapterClassKey = "CHAPTER_CLASS_KEY";
    public static String solutionClassKey = "SOLUTION_CLASS_KEY";
    public static String onlineTestSetNoClassKey = "ONLINE_TEST_SET_NO_CLASS_KEY";
    public static String onlineTestClassKey = "ONLINE_TEST_CLASS_KEY";
    public static String onlineTestResultClassKey = "ONLINE_TEST_RESULT_CLASS_KEY";
}
