/*
 * Reads the favourite questions from the database before any view is set up. An empty list shows a
 * toast and finishes without calling setUpExam. Otherwise BaseExamActivity shows the list under
 * the title 我的收藏.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;

import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.exam.BaseExamActivity;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

import java.util.List;

/** 我的收藏: the favourite questions of the downloaded subjects, one by one. */
public class FavoritesActivity extends BaseExamActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Question> favorites = ShareInstance.dbUtil().getFavoriteQuestions();
        if (favorites.isEmpty()) {
            ToastUtil.showTextToast(this, "您还没有收藏的题", ToastUtil.LENGTH_SHORT);
            finish();
            return;
        }
        setUpExam("我的收藏", favorites);
    }
}
