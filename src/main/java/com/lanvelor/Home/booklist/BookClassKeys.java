/*
 * Holds the string keys under which values are put in argument bundles; BookListFragment stores
 * the tapped SubjectItem under bookClassKey for McqBookOptionFragment.
 */
package com.lanvelor.Home.booklist;

public class BookClassKeys {

    public static String bookClassKey = "BOOK_CLASS_KEY";

    public static String MockTestSolutionClassKey = "MOCK_TEST_SOLUTION_CLASS_KEY";

    public static String solutionOfEntrancePaperClassKey = "SOLUTION_OF_ENTRANCE_PAPER_CLASS_KEY";
    public static String assessmentClassKey = "ASSESSMENT_CLASS_KEY";
    public static String assessmentResultClassKey = "ASSESSMENT_RESULT_CLASS_KEY";
}
