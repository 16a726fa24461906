package com.exam.hnxny.enterprise.entity;

/**
 * A video with what the server keeps of the user's viewing: where the last viewing ended (seconds)
 * and how often the video was viewed.
 */
public class VideoNewsRecord extends VideoNews {
    private Integer endTime;
    private Integer viewCount;

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }
}
