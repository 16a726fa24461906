/*
 * Hosts two pages, a WaitExamFragment and an ExamedFragment, in a ViewPager linked to a TabLayout,
 * with the tabs titled "待考" and "已考" in that order.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.fragment.ExamedFragment;
import com.exam.hnxny.enterprise.fragment.WaitExamFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineExamActivity extends BaseActivity{

    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment>fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_exam_layout);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        titles.add("待考");
        titles.add("已考");
        fragmentList = new ArrayList<>();
        fragmentList.add(new WaitExamFragment());
        fragmentList.add(new ExamedFragment());
        // The loop below indexes titles with the same positions, so titles needs at least as many
        // entries as fragmentList.
        final int count = fragmentList.size();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs only exist after setupWithViewPager, so their titles can only be set once that
        // call has run.
        for (int i = 0; i < count; i++) {
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
    }

}
