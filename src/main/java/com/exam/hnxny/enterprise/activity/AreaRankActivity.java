/*
 * Shows the user's area score and rank above a two-page tabbed view of score details and the
 * ranking list. onCreate binds the views and tabs, builds the Handler, then posts a request. The
 * response callback unwraps the server envelope and passes the inner data to the Handler as a JSON
 * string. The Handler parses that string again and writes score and rank into the two text views.
 * A header link opens the points introduction screen.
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

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.entity.dto.UserRankDto;
import com.exam.hnxny.enterprise.fragment.AreaRankFragment;
import com.exam.hnxny.enterprise.fragment.RecordAreaDetailFragment;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaRankActivity extends BaseActivity
{
    TextView add_text;
    TextView total_score_tv;
    TextView total_score_tv2;
    /**
     * Created in onCreate on the main thread, so messages sent from the request callback are
     * handled on that thread, where the text views may be touched.
     */
    Handler handler;
    ViewPager viewPager;
    TabLayout tabLayout;
    List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.area_rank_activity);

        initView();
        // Must run before requestDataList, because the success callback sends to handler and would
        // find the field still null if it ran first.
        initHandler();

        requestDataList();
    }

    public void initHandler()
    {
       handler=new Handler()
       {
           @Override
           public void handleMessage(Message msg)
           {
               super.handleMessage(msg);

               // what 1 is the only code sent to this handler; its bundle holds the data part of
               // the response as a JSON string under the key "data".
               if(msg.what==1)
               {
                  UserRankDto dto= JSON.parseObject(msg.getData().get("data").toString(), UserRankDto.class);
                  total_score_tv.setText(dto.getScore());
                  // The rank is converted with toString before display, so any non-null rank
                  // object can be shown.
                  total_score_tv2.setText(dto.getRank().toString());
               }
           }
       };
    }

    public void requestDataList()
    {
        String url= Resource.url+"recordArea/findAreaRank";
        // The body is empty, so the request carries only the token added by addToken.
        Map<String,Object> data_map=new HashMap<>();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, data_map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data)
            {
              DataResult result=JSON.parseObject(data.toString(), DataResult.class);
               // A response with no data sends no message, leaving the score views as the layout
               // set them.
               if(result.getData()!=null)
               {
                   Bundle bundle=new Bundle();
                   bundle.putString("data",result.getData().toString());
                   Message message=Message.obtain();
                   message.what=1;
                   message.setData(bundle);
                   handler.sendMessage(message);
               }
            }



            @Override
            public void onRequestFailed(String error)
            {

            }
        });
    }

    public void initView()
    {
        total_score_tv=findViewById(R.id.total_score_tv);
        total_score_tv2=findViewById(R.id.total_score_tv2);
        tabLayout=findViewById(R.id.tablayout);
        viewPager=findViewById(R.id.view_pager);
        add_text=findViewById(R.id.add_text);
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(AreaRankActivity.this, PointIntroduceActivity.class);
                startActivity(intent);
            }
        });

        List<String> stringList=new ArrayList<>();
        stringList.add("得分情况");
        stringList.add("得分排名");

        fragmentList=new ArrayList<>();
        fragmentList.add(new RecordAreaDetailFragment());
        fragmentList.add(new AreaRankFragment());
        int count=fragmentList.size();
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentList));
        // setupWithViewPager creates the tabs from the adapter and replaces any existing ones, so
        // titles can only be set after this call.
        tabLayout.setupWithViewPager(viewPager);
        // Titles are looked up by fragment position, so stringList must keep the same order and at
        // least as many entries as fragmentList; with two of each, tab 0 gets the first title and
        // tab 1 the second.
        for (int i=0;i<count;i++)
        {
            tabLayout.getTabAt(i).setText(stringList.get(i));
        }


    }
}
