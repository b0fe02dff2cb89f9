/*
 * Holds string keys. The fragments shown use the standard, subject and chapter keys to store and
 * read Serializable values in the Bundle passed as fragment arguments.
 */
package com.lanvelor.Home.artsbook;

public class ArtsBookKeys {
    public static String standardKey = "STANDARD_CLASS_KEY";
    public static String subjectKey = "SUBJECT_CLASS_KEY";
    public static String chapterKey = "CHAPTER_CLASS_KEY";
    public static String solutionKey = "SOLUTION_CLASS_KEY";
    public static String onlineTestSetKey = "ONLINE_TEST_SET_NO_CLASS_KEY";
    public static String onlineTestKey = "ONLINE_TEST_CLASS_KEY";
    public static String onlineTestResultKey = "ONLINE_TEST_RESULT_CLASS_KEY";
}
