/*
 * Holds the argument key under which a chosen StudyMaterial is passed between the material
 * fragments.
 */
package com.lanvelor.Home.materials;

public class MaterialKeys {
    public static String
            subjectClassKey = "SUBJECT_CLASS_KEY"
                    ;
}
