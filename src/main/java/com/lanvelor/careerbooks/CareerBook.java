/*
 * Holds a career book's id and name as strings that start empty; CareerBookListFetcher fills one
 * per books element, and only the id and name can be read back.
 */
package com.lanvelor.careerbooks;

import java.io.Serializable;

public class CareerBook implements Serializable {

    String bookId = "";
    String bookName = "";

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookNo(String index) {
    }

}
