package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * 在线考试(OnlineExam)表实体类
 *
 */
public class OnlineExam {
    private static final long serialVersionUID=1L;
    //主键
    private Integer onlineExamId;
    //试卷id
    private Integer onlineExamPaperId;
    //考试类型（0-练习，1-第一次考试，2-第二次考试，3-第三次考试）
    private Integer onlineExamType;
    //考试名称
    private String examName;
    //考试开始时间
    private Date startTime;
    //考试结束时间
    private Date endTime;
    //考试次数
    private Integer paperNum;
    //抽题方式(0-按分值,1-按数量)
    private Integer chooseType;
    //计划考试人数
    private String examPlan;
    //单选分值/数量
    private Integer scoreValue1;
    //多选分值/数量
    private Integer scoreValue2;
    //判断分值/数量
    private Integer scoreValue3;
    //各类型题目总数、总分
    private Integer total1;
    /**
     * total2 and total3 follow total1 in the order single choice, multiple choice, true/false,
     * like scoreValue1 to scoreValue3. chooseType decides whether they hold scores (0) or counts
     * (1).
     */
    private Integer total2;
    private Integer total3;
    //考试总时长(分钟)
    private Integer examTime;
    //考试状态(0-正常 1-删除)
    private Integer examStatus;
    //新闻id
    private Integer newsId;
    //备注
    private String remark;
    //创建时间
    private Date createTime;
    //修改时间
    private Date updateTime;


}
