/*
 * Serializable holder for one exercise solution: the file name from its own entry and the location
 * value shared by every entry of the reply, both strings that start empty.
 */
package com.lanvelor.api2;

import java.io.Serializable;

public class Solution implements Serializable
{
    String fileLocation="";
    String solutionFile="";

    public String getFileLocation()
    {
        return fileLocation;
    }

    public String getSolutionFile()
    {
        return solutionFile;
    }

    public void setFileLocation(String fileLocation)
    {
        this.fileLocation = fileLocation;
    }

    public void setSolutionFile(String solutionFile)
    {
        this.solutionFile = solutionFile;
    }

    public void setSolutionNumber(String solutionNumber)
    {

    }

    public void setSolutionTitle(String solutionTitle)
    {

    }
}
