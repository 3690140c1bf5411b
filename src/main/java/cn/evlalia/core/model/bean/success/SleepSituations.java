/*
 * Plain holder pairing a question with its sleep answer; both strings start null and the accessors
 * only read or replace them.
 */
package cn.evlalia.core.model.bean.success;

public class SleepSituations {
    private String question;
    private String sleepAnswer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSleepAnswer() {
        return sleepAnswer;
    }

    public void setSleepAnswer(String sleepAnswer) {
        this.sleepAnswer = sleepAnswer;
    }
}
