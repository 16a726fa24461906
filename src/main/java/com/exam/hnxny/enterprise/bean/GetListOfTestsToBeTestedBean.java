package com.exam.hnxny.enterprise.bean;

import java.util.List;

/** The user's exams, to take or taken, as the question bank service lists them. */
public class GetListOfTestsToBeTestedBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One exam of the user: the exam (Kaoshi_ID), the user's result record (RESULT_ID), the paper's
     * category and name, its length in minutes, when it opens and closes, and the score once taken.
     */
    public static class ResultBean {
        private int Kaoshi_ID;
        private int RESULT_ID;
        private int SJSHORTCUTLEI_ID;
        private String SJ_Name;
        private int KS_Time;
        private String BTime;
        private String ETime;
        private Integer Score;

        public int getKaoshi_ID() {
            return Kaoshi_ID;
        }

        public void setKaoshi_ID(int kaoshi_ID) {
            Kaoshi_ID = kaoshi_ID;
        }

        public int getRESULT_ID() {
            return RESULT_ID;
        }

        public void setRESULT_ID(int RESULT_ID) {
            this.RESULT_ID = RESULT_ID;
        }

        public int getSJSHORTCUTLEI_ID() {
            return SJSHORTCUTLEI_ID;
        }

        public void setSJSHORTCUTLEI_ID(int SJSHORTCUTLEI_ID) {
            this.SJSHORTCUTLEI_ID = SJSHORTCUTLEI_ID;
        }

        public String getSJ_Name() {
            return SJ_Name;
        }

        public void setSJ_Name(String SJ_Name) {
            this.SJ_Name = SJ_Name;
        }

        public int getKS_Time() {
            return KS_Time;
        }

        public void setKS_Time(int KS_Time) {
            this.KS_Time = KS_Time;
        }

        public String getBTime() {
            return BTime;
        }

        public void setBTime(String BTime) {
            this.BTime = BTime;
        }

        public String getETime() {
            return ETime;
        }

        public void setETime(String ETime) {
            this.ETime = ETime;
        }

        public Integer getScore() {
            return Score;
        }

        public void setScore(Integer score) {
            Score = score;
        }
    }
}
