/*
 * Wraps one private SharedPreferences file, chosen once in the constructor, with typed store,
 * lookup and remove calls keyed by string. userInfo builds on doSearchString and uses fastjson to
 * turn the JSON under the "userInfo" key into a LoginDto. When a key is missing, the lookups
 * return fixed defaults instead of null.
 */
package com.exam.hnxny.enterprise.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;

public class SharePreferencesUtil {
    private SharedPreferences share;

    /**
     * An empty string means nothing is stored, so the method returns null. Otherwise the key is
     * read a second time and that JSON is parsed into a LoginDto.
     */
    public LoginDto userInfo() {
        if (doSearchString("userInfo").length() > 0) {
            return JSON.parseObject(doSearchString("userInfo"), LoginDto.class);
        } else {
            return null;
        }
    }


    /**
     * Uses the shared file name from Resource, so every instance built this way reads and writes
     * the same data.
     */
    public SharePreferencesUtil(Context mctext) {
        this.share = mctext.getSharedPreferences(Resource.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public SharePreferencesUtil(Context mctext, String fileName) {
        this.share = mctext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * @param prrKey
     * @param prrValue 保存整型
     */
    public void doStoreInt(String prrKey, int prrValue) {
        // commit writes to disk before returning. Each store method takes a fresh editor, so each
        // call is its own write.
        SharedPreferences.Editor ed = share.edit();
        ed.putInt(prrKey, prrValue);
        ed.commit();
    }

    /**
     * @param prrKey
     * @param prrValue 保存字符串
     */
    public void doStoreString(String prrKey, String prrValue) {
        SharedPreferences.Editor ed = share.edit();
        ed.putString(prrKey, prrValue);
        ed.commit();
    }

    /**
     * @param prrKey
     * @param prrValue 保存布尔值
     */
    public void doStoreBoolean(String prrKey, boolean prrValue) {
        SharedPreferences.Editor ed = share.edit();
        ed.putBoolean(prrKey, prrValue);
        ed.commit();
    }

    /**
     * @param prrKey
     * @param prrValue 保存浮点型
     */
    public void doStoreFloat(String prrKey, float prrValue) {
        SharedPreferences.Editor ed = share.edit();
        ed.putFloat(prrKey, prrValue);
        ed.commit();
    }

    /**
     * @param prrKey
     * @param prrValue 保存长整型
     */
    public void doStoreLong(String prrKey, long prrValue) {
        SharedPreferences.Editor ed = share.edit();
        ed.putLong(prrKey, prrValue);
        ed.commit();
    }

    /**
     * @return 获取Boolean值
     */
    public boolean doSearchBoolean(String prrKey) {
        return prrKey != null ? share.getBoolean(prrKey, false) : false;
    }

    /**
     * @return 获取Float值
     */
    public Float doSearchFloat(String prrKey) {
        // A null key gives -1, while a key with no stored float gives 0.
        return prrKey != null ? share.getFloat(prrKey, 0) : -1;
    }

    /**
     * @return 获取int值
     */
    public int doSearchInt(String prrKey) {
        // -1 is returned both for a null key and for a missing key, so a stored -1 looks the same
        // as no value.
        return prrKey != null ? share.getInt(prrKey, -1) : -1;
    }

    /**
     * @return 获取Long值
     */
    public long doSearchLong(String prrKey) {
        return prrKey != null ? share.getLong(prrKey, -1) : -1;
    }

    /**
     * @return 获取字符串
     */
    public String doSearchString(String prrKey) {
        return prrKey != null ? share.getString(prrKey, "") : "";
    }

    /**
     * 删除某些数据
     *
     * @param key
     */
    public void doRemove(String key) {
        // apply changes memory at once and writes to disk in the background.
        share.edit().remove(key).apply();
    }

}
