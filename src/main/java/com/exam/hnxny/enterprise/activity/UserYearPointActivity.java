/*
 * Shows the signed-in user's yearly score and rank above a tabbed pager of two fragments. onCreate
 * binds the views and builds the pager, creates the handler, then posts the rank request. The
 * request callback does not touch views: it hands results to the handler as message codes. Code 1
 * carries the response data as a JSON string in the Bundle under "data", and code 2 means the
 * server answered with code 0 but no data. Failed requests and non-zero codes are dropped with no
 * message.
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
import com.exam.hnxny.enterprise.fragment.UserRankYearFragment;
import com.exam.hnxny.enterprise.fragment.UserYearRankFragment;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserYearPointActivity  extends BaseActivity {

    TextView total_score_tv;

    TextView total_score_tv2;

     TabLayout tabLayout;

     ViewPager viewPager;

    TextView add_text;

    List<Fragment> fragmentList;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * Looper and handleMessage runs where views may be changed.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_year_rank_activity);
        initView();
        // The handler must exist before requestDataList, because its callback sends through this
        // field.
        initHandler();
        requestDataList();
    }

    public void initHandler(){
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // The string stored under "data" is parsed again into UserRankDto; score
                        // is set as text directly and rank through toString.
                        UserRankDto  dto=JSON.parseObject(msg.getData().get("data").toString(),UserRankDto.class);
                        total_score_tv.setText(dto.getScore());
                        total_score_tv2.setText(dto.getRank().toString());
                        break;
                    case 2:
                        // Reached only for a code-0 response whose data was null; a short toast
                        // tells the user there is no score.
                        Toast.makeText(UserYearPointActivity.this,"暂无您积分数据",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public  void requestDataList(){
        String url= Resource.url+"userPoint/findUserYearRank";

        HashMap<String,Object> stringObjectHashMap=new HashMap<>();
        // The request body is an empty map, and the call is made through addToken(this).
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, stringObjectHashMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult=JSON.parseObject(data.toString(),DataResult.class);
                // Only code 0 is handled; any other code falls through silently, like a failed
                // request.
                if (dataResult.getCode().intValue()==0){
                    if (dataResult.getData()!=null){
                        Bundle bundle=new Bundle();
                        // The data object is passed as its string form, so the handler can parse
                        // it on the main thread.
                        bundle.putString("data",dataResult.getData().toString());
                        Message message=Message.obtain();
                        message.what=1;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }else {
                        Message message=Message.obtain();
                        message.what=2;
                        handler.sendMessage(message);
                    }
                }

            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }

    public void initView(){
        total_score_tv = (TextView) findViewById(R.id.total_score_tv);
        total_score_tv2 = (TextView) findViewById(R.id.total_score_tv2);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        add_text = (TextView) findViewById(R.id.add_text);
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(UserYearPointActivity.this,PointIntroduceActivity.class);
                startActivity(intent);
            }
        });
        // Titles are indexed by fragment position, so this list needs one entry per fragment.
        List<String> titleList = new ArrayList<>();
        titleList.add("得分排名");
        titleList.add("历史记录");

        fragmentList = new ArrayList<>();
        fragmentList.add(new UserRankYearFragment());
        fragmentList.add(new UserYearRankFragment());
        int size = fragmentList.size();
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentList));
        // The tabs are named only after setupWithViewPager has created them from the adapter.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < size; i++) {
            tabLayout.getTabAt(i).setText(titleList.get(i));
        }
    }
    
}
