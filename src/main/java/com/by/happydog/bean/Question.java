/*
 * Holds a question's title text and its answer text, both set once by the constructor and
 * afterwards only read through the getters.
 */
package com.by.happydog.bean;

/**
 * A question and its answer.
 */
public class Question {
    private String title;
    private String answer;

    public Question(String title, String answer) {
        this.title = title;
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
