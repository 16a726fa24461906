/*
 * Shows the user's total score and rank above three tabbed fragments, and opens an introduction
 * screen when add_text is tapped. onCreate builds the views, then the Handler, then sends one
 * token-carrying request for the user's rank. A code-0 reply with data passes its data as a JSON
 * string in a Bundle, and the handler parses it into a UserRankDto. A code-0 reply without data
 * shows a toast instead. Other codes and transport failures change nothing on screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.entity.dto.UserRankDto;
import com.exam.hnxny.enterprise.fragment.UserGoalFragment;
import com.exam.hnxny.enterprise.fragment.UserMonthRankFragment;
import com.exam.hnxny.enterprise.fragment.UserRankFragment;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserRankActivity extends BaseActivity {

    TextView add_text;
    /**
     * The fragments are kept in the same order as the tab titles built in initView, since position
     * i of one matches position i of the other.
     */
    List<Fragment> fragmentList;

    TextView total_score_tv, total_score_tv2;
    TabLayout tabLayout;
    ViewPager viewPager;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_rank_activity);
        initView();
        initHandler();
        requestDataList();
    }


    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The data string is parsed here on the main thread. The score goes into
                        // the first text view as returned, and the rank's text form goes into the
                        // second.
                        UserRankDto userRankDto = JSON.parseObject(msg.getData().get("data").toString(), UserRankDto.class);
                        total_score_tv.setText(userRankDto.getScore());
                        total_score_tv2.setText(userRankDto.getRank().toString());
                        break;

                    case 2:
                        Toast.makeText(UserRankActivity.this, "暂无您积分数据", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public void requestDataList() {
        String url = Resource.url + "userPoint/findUserRank";
        HashMap<String, Object> params = new HashMap<>();
        // The request body is an empty map; only what addToken attaches goes with it.
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                DataResult dataResult = JSON.parseObject(o.toString(), DataResult.class);
                // Data is checked for null before it is bundled, so a code-0 reply without a rank
                // takes the toast path instead of failing on toString.
                if (dataResult.getCode().intValue() == 0) {
                    if (dataResult.getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", dataResult.getData().toString());
                        Message message = Message.obtain();
                        message.what = 1;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onRequestFailed(String e) {
            }
        });
    }

    public void initView() {
        total_score_tv = findViewById(R.id.total_score_tv);
        total_score_tv2 = findViewById(R.id.total_score_tv2);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.view_pager);
        add_text = findViewById(R.id.add_text);
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PointIntroduceActivity on top of this screen.
                Intent intent = new Intent(UserRankActivity.this, PointIntroduceActivity.class);
                startActivity(intent);
            }
        });
        // Titles are set by position, so this list must stay in the same order as fragmentList
        // below.
        List<String> titleList = new ArrayList<>();
        titleList.add("得分情况");
        titleList.add("得分排名");
        titleList.add("历史记录");
        fragmentList = new ArrayList<>();
        fragmentList.add(new UserGoalFragment());
        fragmentList.add(new UserRankFragment());
        fragmentList.add(new UserMonthRankFragment());

        int size = fragmentList.size();
        FragmentAdapter fm = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fm);
        // setupWithViewPager creates one tab per adapter page. The titles are therefore applied
        // afterwards, and getTabAt(i) exists for each of the three fragment positions.
        tabLayout.setupWithViewPager(viewPager);
        for(int i = 0; i < size; i++) {
            tabLayout.getTabAt(i).setText(titleList.get(i));
        }
    }
}
