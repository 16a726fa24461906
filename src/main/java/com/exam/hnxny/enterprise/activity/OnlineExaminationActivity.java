/*
 * Shows the online exam screen with two WaitForTestFragment pages, one per title, in a ViewPager
 * tied to a fixed-mode TabLayout. The inner MyAdapter serves pages and titles straight from
 * fragmentList and mMyTopicTitleList, so the two lists must keep the same length and order.
 * Selecting a page calls refresh with its position on that page's fragment.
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
import com.exam.hnxny.enterprise.fragment.WaitForTestFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineExaminationActivity extends AppCompatActivity implements View.OnClickListener {
    private List<Fragment> fragmentList;
    private TabLayout myTopicTab;
    private ViewPager mViewPager;
    private ArrayList<String> mMyTopicTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_examination);
        mMyTopicTitleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        myTopicTab = (TabLayout) findViewById(R.id.tab_layout);
        mMyTopicTitleList.add("待考");
        mMyTopicTitleList.add("已考");
        for (String title : mMyTopicTitleList) {
            // Both pages use the same fragment class; only the title passed to newInstance tells
            // them apart.
            WaitForTestFragment myTopicItemFragment = WaitForTestFragment.newInstance(title);
            fragmentList.add(myTopicItemFragment);
        }
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        // The limit equals the page count, so both fragments are kept alive, with their state,
        // when the user swipes away from them.
        mViewPager.setOffscreenPageLimit(mMyTopicTitleList.size());
        mViewPager.setAdapter(myAdapter);
        myTopicTab.setTabMode(TabLayout.MODE_FIXED);
        // Tab labels come from MyAdapter.getPageTitle, that is, from mMyTopicTitleList.
        myTopicTab.setupWithViewPager(mViewPager);
        myTopicTab.setTabsFromPagerAdapter(myAdapter);
        //通知fragment刷新页面数据
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds only because every entry in fragmentList is a
                // WaitForTestFragment; a page of another type would throw here.
                WaitForTestFragment myTopicItemFragment = (WaitForTestFragment) fragmentList.get(position);
                myTopicItemFragment.refresh(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText("在线考试");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the outer lists on every call rather than keeping its own copy, so changes to them
     * show up on the next call.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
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

            // Position 0 gives "待考" and position 1 gives "已考", matching the order in which the
            // fragments were created.
            return mMyTopicTitleList.get(position);
        }
    }
}
