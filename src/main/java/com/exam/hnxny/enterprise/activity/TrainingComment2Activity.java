/*
 * Shows a two-tab screen that pages between a "not rated" list and a "rated" list built from the
 * Comment2 fragments, with one fragment per tab.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.fragment.Comment2ListFragment;
import com.exam.hnxny.enterprise.fragment.Comment2edListFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainingComment2Activity extends BaseActivity {

    List<Fragment> fragmentList;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment2_activity);
        ButterKnife.bind(this);

        initView();
    }


    public void initView(){
        tabLayout=(TabLayout)findViewById(R.id.tablayout);
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        List<String> titleList=new ArrayList<>();
        titleList.add("未评价");
        titleList.add("已评价");
        // The fragments are added in the same order as titleList, because the loop below pairs tab
        // i with title i.
        fragmentList=new ArrayList<>();
        fragmentList.add(new Comment2ListFragment());
        fragmentList.add(new Comment2edListFragment());
        int fragmentSize=fragmentList.size();
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentList));
        // The tabs come from the adapter when setupWithViewPager runs, so the titles must be
        // applied after it. getTabAt gives null for an index with no tab.
        tabLayout.setupWithViewPager(viewPager);

        for(int i=0;i<fragmentSize;i++){
            tabLayout.getTabAt(i).setText(titleList.get(i));

        }

    }


}
