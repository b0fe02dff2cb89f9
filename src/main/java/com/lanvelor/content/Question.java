/*
 * Serializable question with a title and Answer options, filled by QuestionListRequest.
 */
package com.lanvelor.content;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    String title = "";
    /**
     * Stays null when the reply has no question_options key.
     */
    ArrayList<Answer> options;

    public ArrayList<Answer> getOptions() {
        return options;
    }

    public String getTitle() {
        // Appends a style block that vertically centres img elements, so callers receive styled
        // HTML text rather than the raw title set through setTitle.
        return title + "<style rel=\"stylesheet\">img{vertical-align: middle!important;}</style>";
    }

    public void setOptions(ArrayList<Answer> options) {
        this.options = options;
    }

    public void setHint(String hint) {
    }

    public void setQuestionId(String questionId) {
    }

    public void setImage(String image) {

    }

    public void setKeywords(String keywords) {
    }

    public void setQuestionNo(String questionNo) {
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
