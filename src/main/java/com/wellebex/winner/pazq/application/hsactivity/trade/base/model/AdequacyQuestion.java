/*
 * Plain data holder for one choice of a risk-adequacy question. Every field is a string read and
 * written through paired accessors, with no checks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.model;

/**
 * One choice of a risk-adequacy question: the question's number, title and kind ("0" single, "1"
 * multiple choice), and the choice's number, text and score.
 */
public class AdequacyQuestion {
    private String quesNo;
    private String title;
    /**
     * Only "0" and "1" are described for kind; nothing here rejects other values.
     */
    private String kind;
    private String choiceNo;
    private String choiceText;
    /**
     * The score is kept as text, so code that totals scores must parse it.
     */
    private String score;

    public String getQuesNo() {
        return quesNo;
    }

    public void setQuesNo(String quesNo) {
        this.quesNo = quesNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getChoiceNo() {
        return choiceNo;
    }

    public void setChoiceNo(String choiceNo) {
        this.choiceNo = choiceNo;
    }

    public String getChoiceText() {
        return choiceText;
    }

    public void setChoiceText(String choiceText) {
        this.choiceText = choiceText;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
