/*
 * Shows one training class in three swipeable tabs: details, sign-in records and evaluation
 * records. The class id and a row number arrive as intent extras and are handed to each fragment's
 * newInstance factory, and only the sign-in tab also gets the row. The inner adapter reads the
 * activity's fragment list and title list by position, so both lists are filled before the adapter
 * is set.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.fragment.EvaluationRecordFragment;
import com.exam.hnxny.enterprise.fragment.SignInRecordFragment;
import com.exam.hnxny.enterprise.fragment.TrainingCourseDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班详情
 */

public class TrainingCourseDetailActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private TabLayout myTopicTab;
    private ArrayList<String> mMyTopicTitleList;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_detail);

        // A missing extra falls back to 0, and the fragments receive that 0 as the class id or the
        // row.
        int pxbID=getIntent().getIntExtra("pxbID",0);
        int row=getIntent().getIntExtra("Row",0);
        System.out.println("pxbID==" +pxbID);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText("培训班详情");

        mMyTopicTitleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        myTopicTab = (TabLayout) findViewById(R.id.tab_layout);
        mMyTopicTitleList.add("详情");
        mMyTopicTitleList.add("签到记录");
        mMyTopicTitleList.add("评价记录");
        // Each fragment takes its title from the same list that the adapter uses for page titles,
        // so indexes 0, 1 and 2 must stay aligned across both lists.
        TrainingCourseDetailFragment trainingCourseDetailFragment=TrainingCourseDetailFragment.newInstance(mMyTopicTitleList.get(0),pxbID);
        SignInRecordFragment signInRecordFragment=SignInRecordFragment.newInstance(mMyTopicTitleList.get(1),pxbID,row);
        EvaluationRecordFragment evaluationRecordFragment=EvaluationRecordFragment.newInstance(mMyTopicTitleList.get(2),pxbID);
        fragmentList.add(trainingCourseDetailFragment);
        fragmentList.add(signInRecordFragment);
        fragmentList.add(evaluationRecordFragment);

        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        // The limit equals the tab count of 3, so all three pages stay created and are not rebuilt
        // when the user swipes between them.
        mViewPager.setOffscreenPageLimit(mMyTopicTitleList.size());
        mViewPager.setAdapter(myAdapter);
        myTopicTab.setTabMode(TabLayout.MODE_FIXED);
        myTopicTab.setupWithViewPager(mViewPager);
        // The tabs are rebuilt from the adapter, whose page titles come from mMyTopicTitleList.
        myTopicTab.setTabsFromPagerAdapter(myAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Returns the prebuilt fragments by position instead of creating new ones in getItem, so the
     * instances that were given the extras are the ones shown.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mMyTopicTitleList.get(position);
        }
    }

}
