package com.exam.hnxny.enterprise.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.exam.hnxny.enterprise.R;

import java.util.Arrays;

/**
 * The guide shown on the first run: its pages one after the other; the last page's button leaves
 * it.
 */
public class GuideActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new GuidePagerAdapter(this,
                Arrays.asList(R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }));
    }
}
