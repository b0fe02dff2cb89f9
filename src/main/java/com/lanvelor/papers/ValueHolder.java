/*
 * Holds a single string, empty until setValue is called and returned by getValue; the class is
 * Serializable.
 */
package com.lanvelor.papers;

import java.io.Serializable;

public class ValueHolder implements Serializable {
    String value = "";

    public String getValue() {
        return value;
    }

    // Accepts a value without storing it.
    public void setValueIgnored(String text) {
    }

    public void setValue(String value) {
        this.value = value;
    }
}
