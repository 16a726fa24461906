/*
 * Shows the logged-in user's points screen. Each onResume posts the userId to
 * userRank/findUserRankInfo; a reply with code 0 is forwarded as a what=1 Message to a Handler.
 * That Handler parses the data into UserRankInfoDto, refills the list behind PointAdapter, and
 * sets the today and total score texts. onCreate must build the views, adapter and handler before
 * the first resume's reply arrives. Four text views each open a separate ranking or introduction
 * screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.PointAdapter;
import com.exam.hnxny.enterprise.entity.dto.RankConfigDto;
import com.exam.hnxny.enterprise.entity.dto.UserRankInfoDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointActivity extends BaseActivity {

    TextView introduce;
    TextView rank;
    TextView user_month_goal;
    TextView area_month_goal;
    PointAdapter pointAdapter;
    RecyclerView recyclerView;
    TextView totalScoreTv;
    TextView todayScoreTv;
    /**
     * This same list instance is given to PointAdapter, so it is refilled in place and never
     * reassigned; otherwise the adapter would keep showing the old list.
     */
    List<RankConfigDto> pointGoalList;
    Handler handler;
    UserRankInfoDto userRankInfoDto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_activity);
        initView();
        // The handler must exist before any request reply; onResume always follows onCreate, so
        // the first userScoreData call finds it set.
        initHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume updates scores after returning from the screens opened below.
        userScoreData();
    }

    public void initView() {
        totalScoreTv = (TextView)findViewById(R.id.total_score_tv);
        todayScoreTv = (TextView)findViewById(R.id.today_score_tv);

        recyclerView = (RecyclerView)findViewById(R.id.user_point_recyclerview);
        introduce = (TextView)findViewById(R.id.introduce);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pointGoalList = new ArrayList<RankConfigDto>();
        pointAdapter = new PointAdapter(this,pointGoalList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pointAdapter);
        introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PointActivity.this,PointIntroduceActivity.class);
                startActivity(intent);
            }
        });

        rank = (TextView)findViewById(R.id.rank);
        rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PointActivity.this,UserPointActivity.class);
                startActivity(intent);
            }
        });

        user_month_goal = (TextView)findViewById(R.id.user_month_goal);
        user_month_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PointActivity.this,UserRankActivity.class);
                startActivity(intent);
            }
        });

        area_month_goal = (TextView)findViewById(R.id.area_month_goal);
        area_month_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PointActivity.this,UserYearPointActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 初始化handler
     */
    public void initHandler() {
        // A no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so the UI updates below run there whatever thread the request callback used.
        handler = new Handler(){

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    // message.obj holds the raw data field of the reply; toString turns it back
                    // into JSON text for a typed parse.
                    userRankInfoDto = JSON.parseObject(message.obj.toString(),UserRankInfoDto.class);
                    pointGoalList.clear();
                    // clear then addAll replaces the rows wholesale, so repeated resumes do not
                    // accumulate duplicates.
                    pointGoalList.addAll(userRankInfoDto.getRankList());
                    pointAdapter.notifyDataSetChanged();
                    // For dayScore 5 this shows "今日已获得5积分".
                    todayScoreTv.setText("今日已获得"+userRankInfoDto.getDayScore()+"积分");
                    totalScoreTv.setText(userRankInfoDto.getTotalScore().toString());
                }
            }
        };
    }

    public void userScoreData() {
        String url = Resource.url +"userRank/findUserRankInfo";
        HashMap<String,Object> map = new HashMap<>();
        // The server receives the userId as a string, e.g. 42 becomes "42".
        map.put("userId",String.valueOf(loginDto.getUserId()));
        // The token is attached before the POST so the request carries the login identity.
        RequestManager.getInstance()
                .addToken(this)
                .requestPostByAsyn(url, map, new RequestCallBack<Object>() {

                    /**
                     * 返回的是Json字符串，使用Fast_json解析
                     */
                    @Override
                    public void onRequestSuccess(Object response) {
                        DataResult dataResult = JSON.parseObject(response.toString(),DataResult.class);
                        // Only code 0 is forwarded; any other code, and any failure reported to
                        // onRequestFailed, leaves the screen showing its previous values.
                        if (dataResult.getCode().equals(0)) {
                            Message message = Message.obtain();
                            message.what = 1;
                            // The data is passed unparsed; typed parsing happens in the handler on
                            // the main thread.
                            message.obj = dataResult.getData();
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onRequestFailed(String failMsg) {

                    }
                });
    }
}
