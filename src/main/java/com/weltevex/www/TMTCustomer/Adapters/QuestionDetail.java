/*
 * Holds one question and its answer as strings, set in the constructor and read back through two
 * getters.
 */
package com.weltevex.www.TMTCustomer.Adapters;

/**
 * One FAQ entry of a vehicle category.
 */
public class QuestionDetail {
    private String question, answer;

    public QuestionDetail(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
