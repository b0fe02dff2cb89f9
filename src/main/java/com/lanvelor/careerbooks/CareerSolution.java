/*
 * Holds one solution entry: a type name, a file name and a file location, all starting empty.
 * CareerBookFilesFetcher keeps the location separate from the file name, unlike ModuleStandard,
 * which stores the joined value.
 */
package com.lanvelor.careerbooks;

import java.io.Serializable;

public class CareerSolution implements Serializable {

    /**
     * Copied from the reply's file_location and identical for every solution of one reply; it is
     * "" when the reply lacks that key.
     */
    String fileLocation = "";
    String typeName = "";
    String solutionFile = "";

    public String getFileLocation() {
        return fileLocation;
    }

    public String getSolutionFile() {
        return solutionFile;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setSolutionFile(String solutionFile) {
        this.solutionFile = solutionFile;
    }

    public void setSolutionType(String solutionType) {
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
