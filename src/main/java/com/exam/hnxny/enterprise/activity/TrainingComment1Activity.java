/*
 * Shows a two-tab screen that pages between a "not rated" list and a "rated" list, with one
 * fragment per tab.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.fragment.Comment1ListFragment;
import com.exam.hnxny.enterprise.fragment.Comment1edListFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainingComment1Activity extends BaseActivity {

    List<Fragment> fragmentList;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment1_activity);
        ButterKnife.bind(this);

        initView();
    }


    public void initView(){
        tabLayout=(TabLayout)findViewById(R.id.tablayout);
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        List<String> titleList=new ArrayList<>();
        titleList.add("未评价");
        titleList.add("已评价");
        // Fragment order must match titleList order, because tab i gets title i.
        fragmentList=new ArrayList<>();
        fragmentList.add(new Comment1ListFragment());
        fragmentList.add(new Comment1edListFragment());
        int fragmentSize=fragmentList.size();
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentList));
        // setupWithViewPager builds the tabs from the adapter, so the titles are set afterwards.
        // getTabAt returns null past the tab count, so the loop assumes the adapter yields one tab
        // per fragment.
        tabLayout.setupWithViewPager(viewPager);

        for(int i=0;i<fragmentSize;i++){
            tabLayout.getTabAt(i).setText(titleList.get(i));

        }

    }


}
