/*
 * Serializable value object with a summative's id and name, both strings that start as "" so the
 * getters return "" until a setter assigns them.
 */
package com.lanvelor.api3;

import java.io.Serializable;

public class Summative implements Serializable {

    String summativeId = "";
    String summativeName = "";

    public String getSummativeId() {
        return summativeId;
    }

    public String getSummativeName() {
        return summativeName;
    }

    public void setSummativeId(String summativeId) {
        this.summativeId = summativeId;
    }

    public void setSummativeName(String summativeName) {
        this.summativeName = summativeName;
    }
}
