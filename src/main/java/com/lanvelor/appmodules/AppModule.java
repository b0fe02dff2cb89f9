/*
 * Holds a module's id and name as strings that start empty; AppModulesFetcher sets both from each
 * app_modules element, and getName returns the stored name.
 */
package com.lanvelor.appmodules;

import java.io.Serializable;

public class AppModule implements Serializable {

    String moduleId = "";
    String moduleName = "";

    public String getModuleId() {
        return moduleId;
    }

    public String getName() {
        return moduleName;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

}
