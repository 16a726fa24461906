/*
 * Builds the record screen as a ViewPager of three child fragments with a TabLayout bound to it,
 * then names each tab by its index.
 */
package com.exam.hnxny.enterprise.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three tabs: record entry (RecordUploadFragment), record review (RecordCommentFragment) and
 * the second review (RecordComment2Fragment).
 */
public class RecordFragment extends BaseFragment {

    View view;
    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> fragmentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.record_fragment_layout,container,false);
        initView();
        return view;
    }
    public void initView(){
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.view_pager);
        // tab的标题
        List<String> titleList = new ArrayList<>();
        titleList.add("行为录入");
        titleList.add("行为审核");
        titleList.add("行为复审");
        // 为每个tab页面填充内容
        fragmentList = new ArrayList<>();
        fragmentList.add(new RecordUploadFragment());
        fragmentList.add(new RecordCommentFragment());
        fragmentList.add(new RecordComment2Fragment());
        int length = fragmentList.size();
        // Pages are supplied through the activity's support fragment manager, and their order in
        // fragmentList sets the tab order.
        viewPager.setAdapter(new FragmentAdapter(getActivity().getSupportFragmentManager(),fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates the tabs from the adapter, so titles are set afterwards;
        // titleList needs an entry for each fragment at the same index.
        for (int i=0;i<length;i++){
            tabLayout.getTabAt(i).setText(titleList.get(i));
        }
    }
}
