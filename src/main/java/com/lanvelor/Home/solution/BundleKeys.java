package com.lanvelor.Home.solution;

/**
 * Argument keys shared by SolutionListFragment and PaperViewFragment.
 */
public class BundleKeys {
    public static String standardClassKey = "STANDARD_CLASS_KEY";
    public static String chapterClassKey = "CHAPTER_CLASS_KEY";
    public static String solutionClassKey = "SOLUTION_CLASS_KEY";
}
