/*
 * Holds one row of QUESTION: a question named by course id, subject id and question id, with its
 * type, option count, correct flag, correct answer text and favourite flag. The id is the database
 * key and stays null until the row is inserted. DbUtil finds questions by cid plus qid and
 * switches the favourite flag by updating the row in place, so replacing a subject's questions
 * clears the flag unless the new objects carry it.
 */
package com.exam.hnxny.enterprise.db;

/** A question of a downloaded pack: its answer, its count of options, and whether it is a favourite. */
public class Question {
    /**
     * Null until the DAO inserts the row and writes back the key; update and delete find the row
     * by this value.
     */
    private Long id;
    private int cid;
    private int sid;
    private int qid;
    private int type;
    private int answerCount;
    private boolean correct;
    private String correctAnswer;
    private boolean favorite;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean getCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
