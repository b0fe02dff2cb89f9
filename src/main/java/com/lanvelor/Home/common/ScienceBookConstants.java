/*
 * Shared keys and static caches for the science-book screens: class11List and class12List hold the
 * subject lists that ScienceBookStandardFragment fills and its adapters read, and the module ids
 * travel under moduleSelectedKey to choose which screen a subject click opens.
 */
package com.lanvelor.Home.common;

import com.lanvelor.content.StandardSubject;

import java.util.ArrayList;

public class ScienceBookConstants {
    public static ArrayList<StandardSubject> class11List = new ArrayList<>();
    public static ArrayList<StandardSubject> class12List = new ArrayList<>();
    public static String moduleSelectedKey = "SCIENCE_BOOK_MODULE_SELECTED_KEY";
    public static String standardSubjectClassKey = "STANDARD_SUBJECT_CLASS_KEY";
    public static String chapterClassKey = "CHAPTER_CLASS_KEY";
    public static String ARG_CONCEPT = "CONCEPT_CLASS_KEY";
    public static String onlineTestSetNoClassKey = "ONLINE_TEST_SET_NO_CLASS_KEY";
    public static String onlineTestClassKey = "ONLINE_TEST_CLASS_KEY";
    public static String onlineTestResultClassKey = "ONLINE_TEST_RESULT_CLASS_KEY";
    public static String moduleIdNone="0";
    public static String moduleIdFirst="1";
    public static String moduleIdSecond="2";
}
