/*
 * Holds the outcome of one submitted online test (totals, counts, timings, test details and the
 * answered questions) for the result screen to read. It is Serializable so it can travel in a
 * fragment's argument Bundle, and serialising it also serialises the questions list with it.
 */
package com.lanvelor.Home.onlinetest2;

import com.lanvelor.content.OnlineQuestion;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineTestReport implements Serializable{
	/**
	 * Each value is kept as text and starts as an empty string, so a getter returns null only if a
	 * setter was given null.
	 */
	String totalMarks = "", timeLimit = "", totalQuestions = "", score = "",
		answeredCount = "", correctCount = "", wrongCount  = "", timeTaken  = "",
		perQuestionMarks  = "", negativeMarking  = "", testName  = "", description  = "",	attemptNumber  = "",
		expertReview  = "";

	// array list for Question Response
	ArrayList<OnlineQuestion> questions = new ArrayList<>();
	
	/**
	 * The getter and setter pairs do no conversion or checks, so numbers arrive already formatted
	 * as strings.
	 */
	public String getTotalMarks(){return this.totalMarks;}
	
	public void setTotalMarks(String totalMarks){this.totalMarks = totalMarks;}
	
	public String getTimeLimit(){return this.timeLimit;}
	
	public void setTimeLimit(String timeLimit){this.timeLimit = timeLimit;}
	
	public String getTotalQuestions(){return this.totalQuestions;}
	
	public void setTotalQuestions(String totalQuestions){this.totalQuestions = totalQuestions;}
	
	public String getScore(){return this.score;}
	
	public void setScore(String score){this.score = score;}
	
	public String getAnsweredCount(){return this.answeredCount;}
	
	public void setAnsweredCount(String answeredCount){this.answeredCount = answeredCount;}
	
	public String getCorrectCount(){return this.correctCount;}
	
	public void setCorrectCount(String correctCount){this.correctCount = correctCount;}
	
	public String getWrongCount(){return this.wrongCount;}
	
	public void setWrongCount(String wrongCount){this.wrongCount = wrongCount;}
	
	public String getTimeTaken(){return this.timeTaken;}
	
	public void setTimeTaken(String timeTaken){this.timeTaken = timeTaken;}
	
	public String getPerQuestionMarks(){return this.perQuestionMarks;}
	
	public void setPerQuestionMarks(String perQuestionMarks){this.perQuestionMarks = perQuestionMarks;}
	
	public String getNegativeMarking(){return this.negativeMarking;}
	
	public void setNegativeMarking(String negativeMarking){this.negativeMarking = negativeMarking;}
	
	public String getTestName(){return this.testName;}
	
	public void setTestName(String testName){this.testName = testName;}
	
	public String getDescription(){return this.description;}
	
	public void setDescription(String description){this.description = description;}
	
	public String getAttemptNumber(){return this.attemptNumber;}
	
	public void setAttemptNumber(String attemptNumber){this.attemptNumber = attemptNumber;}
	
	public String getExpertReview(){return this.expertReview;}
	
	public void setExpertReview(String expertReview){this.expertReview = expertReview;}
	
	public ArrayList<OnlineQuestion> getQuestions(){return this.questions;}
	
	public void setQuestions(ArrayList<OnlineQuestion> questions){this.questions = questions;}
	
}
