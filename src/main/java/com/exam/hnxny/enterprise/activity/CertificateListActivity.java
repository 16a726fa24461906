/*
 * Shows the user's certificates in two swipeable tabs, each backed by its own fragment, with a
 * text button that opens CertificateAddActivity. initView connects the view pager to a
 * FragmentAdapter over the two fragments and links the tab bar to the pager. It then labels the
 * tabs from a title list whose order matches the fragment list.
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
import com.exam.hnxny.enterprise.fragment.CerInvalidFragment;
import com.exam.hnxny.enterprise.fragment.CerValidFragment;

import java.util.ArrayList;
import java.util.List;

public class CertificateListActivity extends BaseActivity {

    TextView add_text;

    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cer_list_activity);
        initView();
    }

    public void initView(){
        add_text = (TextView) findViewById(R.id.add_text);
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificateListActivity.this, CertificateAddActivity.class);
                startActivity(intent);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        List<String> titleList = new ArrayList<>();
        titleList.add("我的证书");
        titleList.add("复审证书");
        fragmentList = new ArrayList<>();
        fragmentList.add(new CerValidFragment());
        fragmentList.add(new CerInvalidFragment());
        int size = fragmentList.size();
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        // Linking the tab bar rebuilds its tabs from the pager's adapter, so the titles are set
        // afterwards. The loop reads titleList by fragment index, so both lists must keep the same
        // order, and titleList needs at least as many entries as there are fragments.
        tabLayout.setupWithViewPager(viewPager);
        for(int i = 0; i < size; i++){
            tabLayout.getTabAt(i).setText(titleList.get(i));
        }
    }
}
