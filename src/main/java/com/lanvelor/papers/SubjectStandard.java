/*
 * Serializable holder for a standard's id, code, name and label. Each starts as an empty string
 * and changes only through its setter; nothing is computed from them.
 */
package com.lanvelor.papers;

import java.io.Serializable;

public class SubjectStandard implements Serializable {
    String id = "";
    String code = "";
    String name = "";
    String label = "";

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
