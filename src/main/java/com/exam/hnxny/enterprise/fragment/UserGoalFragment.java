/*
 * Shows the current user's points in three text views. It makes one token-authorised POST when the
 * view is created, passes the JSON result through a Handler, and shows a toast when the server
 * returns no data. The views must be looked up and the Handler created before the request is sent,
 * because the callback uses both.
 */
package com.exam.hnxny.enterprise.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.dto.UserPointMonthDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.HashMap;

public class UserGoalFragment extends BaseFragment {

    View view;
    TextView score_tv;
    TextView score_tv1;
    TextView score_tv2;

    Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.user_point_fragment, container, false);
        // The order matters: the Handler writes to the views that initView finds, and the request
        // callback sends messages to the Handler.
        initView();
        initHandler();
        requestDataList();
        return view;
    }

    public void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 1 carries the point data in the Bundle under "data". Case 2 carries nothing
                // and only shows a toast.
                switch (msg.what) {
                    case 1:
                        UserPointMonthDto userPointMonthDto= JSON.parseObject(msg.getData().get("data").toString(),UserPointMonthDto.class);
                        // The three values go to score_tv, score1_tv and score2_tv. Only
                        // getFullPoint has toString called on it before setText.
                        score_tv.setText(userPointMonthDto.getPoint());
                        score_tv1.setText(userPointMonthDto.getFullPoint().toString());
                        score_tv2.setText(userPointMonthDto.getSafePoint());
                        break;
                    case 2:
                        Toast.makeText(getContext(), "暂无您积分数据", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**得到用户积分*/
    public void requestDataList() {
        // The request sends an empty parameter map. The user is identified only by the token that
        // addToken adds.
        String url = Resource.url+"userPoint/findUserPoint";
        final HashMap<String,Object>  map=new HashMap<>();
        RequestManager.getInstance().addToken(getContext())
                .requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                    @Override
                    public void onRequestSuccess(Object data) {
                        DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
                        // A success code with a null data field counts as "no points" and sends
                        // message 2. A non-zero code shows nothing.
                        if(dataResult.getCode()==0){
                            if(dataResult.getData()!=null){
                                Bundle bundle = new Bundle();
                                bundle.putString("data", dataResult.getData().toString());
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }

                        }
                    }

                    // A failure leaves the text views as the layout set them, and no message is
                    // shown.
                    @Override
                    public void onRequestFailed(String failMsg) {
                    }
                });
    }

    public void initView(){
        score_tv=(TextView)view.findViewById(R.id.score_tv);
        score_tv1=(TextView)view.findViewById(R.id.score1_tv);
        score_tv2=(TextView)view.findViewById(R.id.score2_tv);
    }

}
