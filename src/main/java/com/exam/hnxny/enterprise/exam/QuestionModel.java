package com.exam.hnxny.enterprise.exam;

/**
 * A question as an exam holds it: its id, where its files are (baseDir under the app's folder on
 * external storage, questionPath in it), and how it was answered (0 not answered, 1 right, 2 wrong).
 */
public class QuestionModel {
    private int qid;
    private String baseDir;
    private String questionPath;
    private int userAnswerCorrect;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getQuestionPath() {
        return questionPath;
    }

    public void setQuestionPath(String questionPath) {
        this.questionPath = questionPath;
    }

    public int getUserAnswerCorrect() {
        return userAnswerCorrect;
    }

    public void setUserAnswerCorrect(int userAnswerCorrect) {
        this.userAnswerCorrect = userAnswerCorrect;
    }
}
