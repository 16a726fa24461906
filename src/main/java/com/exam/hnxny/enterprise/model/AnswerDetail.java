/*
 * Holds one exam question's record as a plain bean: question text and images, two paired sets of
 * option flags, type, ids, the question's point value and the score earned. Every field has a
 * getter and a setter that store or return the value as given, with no checks and nothing derived.
 * Flags are boxed Booleans read through is-prefixed getters, so an unset flag is null rather than
 * false.
 */
package com.exam.hnxny.enterprise.model;

import java.math.BigDecimal;

public class AnswerDetail {

    /**
     * The array is kept and returned as the same reference, so a caller that changes it changes
     * this record too.
     */
    private byte[] DaWeb; //答案图片
    private byte[] NrWeb; //试题图片
    /**
     * Boxed, so null means never set; writing if (d.isA()) unboxes the value and throws
     * NullPointerException when it is null.
     */
    private Boolean A; //原答案
    private Boolean B; //原答案
    private Boolean C; //原答案
    private Boolean D; //原答案
    private Boolean E; //原答案
    private Boolean F; //原答案
    /**
     * Each of A1..F1 pairs with the same letter in A..F; this class never compares the two sets.
     */
    private Boolean A1; //考生答案
    private Boolean B1; //考生答案
    private Boolean C1; //考生答案
    private Boolean D1; //考生答案
    private Boolean E1; //考生答案
    private Boolean F1; //考生答案
    private Integer TX; //题型
    private Integer COURSE_ID; //所属章
    private Integer RESULT_ID; //考试结果id
    private Integer ST_ID; //问题id
    private Integer SAccount; //账号id
    /**
     * BigDecimal keeps fractional points exact. Compare values with compareTo, because equals also
     * compares scale and treats 2.0 and 2.00 as different.
     */
    private BigDecimal FENZHI; //问题分值
    private BigDecimal Defen; //得分
    private String NrText; //试题内容
    private String result; //当前分类成绩
    private String Txname; //题型名称，选择题，判断题等
    private String YuejuanResult;
    private Boolean HAVEMEDIA;
    private Boolean MediaFileName;
    /**
     * Pairs with TORFANSWER1 the way A pairs with A1.
     */
    private Boolean TORFANSWER;//原判断题
    private Boolean TORFANSWER1;//考生答案判断题答案
    private Boolean wbs;
    private Integer DETALS_ID;
    private Integer Kaoshi_id;

    public Integer getDETALS_ID() {
        return DETALS_ID;
    }

    public void setDETALS_ID(Integer DETALS_ID) {
        this.DETALS_ID = DETALS_ID;
    }

    /**
     * Boxed Integer ids are null until set, unlike ExamScore's int RESULT_ID, which starts at 0.
     */
    public Integer getRESULT_ID() {
        return RESULT_ID;
    }

    public void setRESULT_ID(Integer RESULT_ID) {
        this.RESULT_ID = RESULT_ID;
    }
    public Integer getKaoshi_id() {
        return Kaoshi_id;
    }

    public void setKaoshi_id(Integer kaoshi_id) {
        this.Kaoshi_id = kaoshi_id;
    }

    public Integer getSAccount() {
        return SAccount;
    }

    public void setSAccount(Integer SAccount) {
        this.SAccount = SAccount;
    }

    public BigDecimal getDefen() {
        return Defen;
    }

    /**
     * Field and parameter differ only in case, so the bare Defen on the left is the field; the
     * same holds for letter setters such as setA.
     */
    public void setDefen(BigDecimal defen) {
        Defen = defen;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getYuejuanResult() {
        return YuejuanResult;
    }

    public void setYuejuanResult(String yuejuanResult) {
        this.YuejuanResult = yuejuanResult;
    }

    /**
     * Returns the boxed value, so it may be null even though the name reads like a yes/no test.
     */
    public Boolean isTORFANSWER() {
        return TORFANSWER;
    }

    public void setTORFANSWER(Boolean TORFANSWER) {
        this.TORFANSWER = TORFANSWER;
    }

    public Boolean isA() {
        return A;
    }

    public void setA(Boolean a) {
        A = a;
    }

    public Boolean isB() {
        return B;
    }

    public void setB(Boolean b) {
        B = b;
    }

    public Boolean isC() {
        return C;
    }

    public void setC(Boolean c) {
        C = c;
    }

    public Boolean isD() {
        return D;
    }

    public void setD(Boolean d) {
        D = d;
    }

    public Boolean isE() {
        return E;
    }

    public void setE(Boolean e) {
        E = e;
    }

    public Boolean isF() {
        return F;
    }

    public void setF(Boolean f) {
        F = f;
    }

    public Integer getCOURSE_ID() {
        return COURSE_ID;
    }

    public void setCOURSE_ID(Integer COURSE_ID) {
        this.COURSE_ID = COURSE_ID;
    }

    public Integer getST_ID() {
        return ST_ID;
    }

    public void setST_ID(Integer ST_ID) {
        this.ST_ID = ST_ID;
    }

    public String getNrText() {
        return NrText;
    }

    public void setNrText(String nrText) {
        NrText = nrText;
    }

    public byte[] getNrWeb() {
        return NrWeb;
    }

    public void setNrWeb(byte[] nrWeb) {
        NrWeb = nrWeb;
    }

    public byte[] getDaWeb() {
        return DaWeb;
    }

    public void setDaWeb(byte[] daWeb) {
        DaWeb = daWeb;
    }

    public Integer getTX() {
        return TX;
    }

    public void setTX(Integer TX) {
        this.TX = TX;
    }

    public BigDecimal getFENZHI() {
        return FENZHI;
    }

    public void setFENZHI(BigDecimal FENZHI) {
        this.FENZHI = FENZHI;
    }

    public Boolean isHAVEMEDIA() {
        return HAVEMEDIA;
    }

    public void setHAVEMEDIA(Boolean HAVEMEDIA) {
        this.HAVEMEDIA = HAVEMEDIA;
    }

    public Boolean isMediaFileName() {
        return MediaFileName;
    }

    public void setMediaFileName(Boolean mediaFileName) {
        MediaFileName = mediaFileName;
    }

    public Boolean isTORFANSWER1() {
        return TORFANSWER1;
    }

    public void setTORFANSWER1(Boolean TORFANSWER1) {
        this.TORFANSWER1 = TORFANSWER1;
    }

    public Boolean isA1() {
        return A1;
    }

    public void setA1(Boolean a1) {
        A1 = a1;
    }

    public Boolean isB1() {
        return B1;
    }

    public void setB1(Boolean b1) {
        B1 = b1;
    }

    public Boolean isC1() {
        return C1;
    }

    public void setC1(Boolean c1) {
        C1 = c1;
    }

    public Boolean isD1() {
        return D1;
    }

    public void setD1(Boolean d1) {
        D1 = d1;
    }

    public Boolean isE1() {
        return E1;
    }

    public void setE1(Boolean e1) {
        E1 = e1;
    }

    public Boolean isF1() {
        return F1;
    }

    public void setF1(Boolean f1) {
        F1 = f1;
    }

    public String getTxname() {
        return Txname;
    }

    public void setTxname(String txname) {
        Txname = txname;
    }

    public Boolean isWbs() {
        return wbs;
    }

    public void setWbs(Boolean wbs) {
        this.wbs = wbs;
    }
}
