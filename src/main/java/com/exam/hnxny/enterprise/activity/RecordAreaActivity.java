/*
 * Shows the behaviour record area as two swipeable pages, an entry list and a review list, held in
 * a ViewPager and mirrored by a TabLayout. A text button opens RecordAreaAddActivity to add a
 * record. initView builds the fragments, wires the adapter and tabs, then labels the tabs by
 * position.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.fragment.RecordAreaCommentFragment;
import com.exam.hnxny.enterprise.fragment.RecordAreaUploadFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordAreaActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView add_text ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_area_layout);
        initView();
    }
    List<Fragment> fragmentList ;
    public void initView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.view_pager);
        add_text = findViewById(R.id.add_text);

        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordAreaActivity.this ,RecordAreaAddActivity.class);
                startActivity(intent);
            }
        });

        List<String> stringList = new ArrayList<>();
        stringList.add("行为录入");
        stringList.add("行为审核");


        fragmentList = new ArrayList<>();
        fragmentList.add(new RecordAreaUploadFragment());
        fragmentList.add(new RecordAreaCommentFragment());

        int size = fragmentList.size();


        // The adapter gets the fragment list in page order, so page 0 is the entry fragment and
        // page 1 the review fragment.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager() , fragmentList);
        viewPager.setAdapter(fragmentAdapter);

        //tab add viewpager

        tabLayout.setupWithViewPager(viewPager);

        // Titles are set after setupWithViewPager because that call creates the tabs from the
        // pager. Index a pairs the a-th title with the a-th fragment, so stringList and
        // fragmentList must keep the same order and length.
        for (int a = 0; a < size; a++) {
            tabLayout.getTabAt(a).setText(stringList.get(a));
        }


    }
}
