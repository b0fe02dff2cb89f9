/*
 * Holds an item id and a name as strings that start empty instead of null and change only through
 * their setters; being Serializable, it can be stored or passed in serialized form.
 */
package com.lanvelor.api.subject;

import java.io.Serializable;

public class ModuleInfo implements Serializable {

    String itemId = "";
    String itemName = "";

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

}
