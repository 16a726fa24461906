/*
 * Wraps two SharedPreferences files. The "cache" file holds the app settings and state, and the
 * file named by Resource.SHAREDPREFERENCE_NAME is read here only for the user record. Each getter
 * returns a fixed default when its key is absent: "" for text, 0 for numbers and false for login.
 * Each setter writes one key with apply(), which returns at once. The user is stored as JSON and
 * parsed with fastjson on every getUserInfo call, and browse positions are keyed per course and
 * subject pair.
 */
package com.exam.hnxny.enterprise.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.util.Resource;

/**
 * What the app keeps between runs: the question bank service it uses, the signed-in user, the
 * subject catalogue's version, the default course and subject, and where browsing stopped.
 */
public class Cache {
    private final SharedPreferences cache;
    private final SharedPreferences user;

    /**
     * Package-private, so objects are built inside this package, where ShareInstance.cache() keeps
     * one.
     */
    Cache(Context context) {
        cache = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        user = context.getSharedPreferences(Resource.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getServiceAddress() {
        return cache.getString("serviceAddress", "");
    }

    public void setServiceAddress(String address) {
        cache.edit().putString("serviceAddress", address).apply();
    }

    public String getServiceCodeID() {
        return cache.getString("serviceCodeID", "");
    }

    public void setServiceCodeID(String codeId) {
        cache.edit().putString("serviceCodeID", codeId).apply();
    }

    public String getSecondAddress() {
        return cache.getString("secondAddress", "");
    }

    public void setSecondAddress(String address) {
        cache.edit().putString("secondAddress", address).apply();
    }

    public String getSecondCode() {
        return cache.getString("secondCode", "");
    }

    public void setSecondCode(String code) {
        cache.edit().putString("secondCode", code).apply();
    }

    public boolean isLogin() {
        return cache.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        cache.edit().putBoolean("login", login).apply();
    }

    /** The signed-in user, read from what sign-in stored under "userInfo"; empty when none. */
    public LoginDto getUserInfo() {
        // A missing entry, or one that parses to null, becomes a new LoginDto, so this never
        // returns null. Each call parses again and returns a new object.
        LoginDto info = JSON.parseObject(user.getString("userInfo", ""), LoginDto.class);
        return info == null ? new LoginDto() : info;
    }

    public int getSubjectVersion() {
        return cache.getInt("subjectVersion", 0);
    }

    public void setSubjectVersion(int version) {
        cache.edit().putInt("subjectVersion", version).apply();
    }

    public int getDefaultCourseId() {
        return cache.getInt("defaultCourseId", 0);
    }

    public int getDefaultSubjectId() {
        return cache.getInt("defaultSubjectId", 0);
    }

    public void setDefaultSubject(int courseId, int subjectId) {
        // Both ids go in one edit, so they are applied together.
        cache.edit().putInt("defaultCourseId", courseId).putInt("defaultSubjectId", subjectId).apply();
    }

    /** True until the first run has asked once. */
    public boolean isFirstRun() {
        // Reads and clears in one step: the first call returns true and stores false. Every later
        // call returns false, across restarts too.
        boolean first = cache.getBoolean("firstRun", true);
        if (first) {
            cache.edit().putBoolean("firstRun", false).apply();
        }
        return first;
    }

    public int getBrowsLocation(int courseId, int subjectId) {
        // For course 3 and subject 12 the key is "browse_3_12"; a pair never saved reads 0.
        return cache.getInt("browse_" + courseId + "_" + subjectId, 0);
    }

    public void setBrowsLocation(int courseId, int subjectId, int position) {
        cache.edit().putInt("browse_" + courseId + "_" + subjectId, position).apply();
    }

    /** Writes what is kept to storage at once. */
    public void saveCache() {
        // Blocks the calling thread, unlike the apply() calls in the setters.
        cache.edit().commit();
    }
}
