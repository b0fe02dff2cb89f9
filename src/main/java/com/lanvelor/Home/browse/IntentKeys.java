/*
 * Bundle keys under which the browse fragments pass the chosen standard and subject between
 * screens.
 */
package com.lanvelor.Home.browse;

public class IntentKeys {
    public static String standardClassKey = "STANDARD_CLASS_KEY" ;
    public static String subjectClassKey = "SUBJECT_CLASS_KEY" ;
}
