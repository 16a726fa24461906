/*
 * Shows three tabs (all, voted, not voted), each backed by a TrainingNeedFragment created from its
 * tab title and paged by a ViewPager linked to a TabLayout. The title list and the fragment list
 * are filled in the same order in onCreate, so index i in one matches index i in the other. The
 * inner adapter reads both lists by position. The title bar's back button closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.fragment.TrainingNeedFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainingNeedActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TabLayout myTopicTab;
    /**
     * Tab titles in display order; getPageTitle reads this list at the same position that getItem
     * uses in fragmentList.
     */
    private ArrayList<String> mMyTopicTitleList;
    private List<Fragment> fragmentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_needs_activity);
        mMyTopicTitleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        myTopicTab = (TabLayout) findViewById(R.id.tab_layout);
        mMyTopicTitleList.add("全部");
        mMyTopicTitleList.add("已投票");
        mMyTopicTitleList.add("未投票");
        // One fragment per title, added in title order, so three titles give three pages.
        for(String title:mMyTopicTitleList){
            TrainingNeedFragment fragment = TrainingNeedFragment.newInstance(title);
            fragmentList.add(fragment);
        }
        MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager());
        // A limit equal to the page count (3) keeps every page's fragment alive while swiping,
        // instead of destroying pages away from the current one.
        mViewPager.setOffscreenPageLimit(mMyTopicTitleList.size());
        mViewPager.setAdapter(mAdapter);
        myTopicTab.setTabMode(TabLayout.MODE_FIXED);
        // Tabs take their labels from the adapter's getPageTitle, so the adapter must already be
        // set, as it is two lines up.
        myTopicTab.setupWithViewPager(mViewPager);
        myTopicTab.setTabsFromPagerAdapter(mAdapter);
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
        ImageView train_needs_img = (ImageView) findViewById(R.id.train_needs_img);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("培训调查");
    }

    /**
     * FragmentPagerAdapter已经为我们将fragment和tab绑定了
     * 要重写getPageTitle方法不然tab没有title
     */
    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter calls this only when the
            // fragment manager has no fragment yet for that position.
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

    @Override
    public void onClick(View v) {

    }
}
