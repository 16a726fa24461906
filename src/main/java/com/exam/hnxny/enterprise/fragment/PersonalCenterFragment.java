/*
 * Builds the personal-center screen: it inflates the layout, shows the cached user name if one is
 * stored, and routes taps on eight rows through one click handler that opens the matching
 * activity. The fragment keeps no state of its own. The name is read once from the ShareInstance
 * cache while the view is created, so it shows the value current at that moment.
 */
package com.exam.hnxny.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.AreaRankActivity;
import com.exam.hnxny.enterprise.activity.CertificateListActivity;
import com.exam.hnxny.enterprise.activity.NewAboutActivity;
import com.exam.hnxny.enterprise.activity.NewSignInActivity;
import com.exam.hnxny.enterprise.activity.PointActivity;
import com.exam.hnxny.enterprise.activity.RecordAreaActivity;
import com.exam.hnxny.enterprise.activity.UpdatePwdActivity;
import com.exam.hnxny.enterprise.activity.UserRecordActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;

/**
 * 个人中心
 *
 */

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false lets the fragment manager add the view to the
        // container itself; attaching here as well would add it twice.
        View mView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        TextView userName = (TextView) mView.findViewById(R.id.user_name_text);
        String nameStr = ShareInstance.cache().getUserInfo().getUserName();
        // With a null or empty name, the text view keeps whatever the layout gives it, so
        // signed-out users see that default.
        if (nameStr != null && !"".equals(nameStr)) {  //登录情况下显示
            userName.setText(nameStr + "");
        }
        // The fragment itself is the listener for every row, so each id registered here needs a
        // matching case in onClick, or a tap on it does nothing.
        mView.findViewById(R.id.share_friend_layout).setOnClickListener(this);  // 实时积分
        mView.findViewById(R.id.update_layout).setOnClickListener(this);        //更新地区
        mView.findViewById(R.id.new_person_help_layout).setOnClickListener(this);
        mView.findViewById(R.id.about_us_layout).setOnClickListener(this);      //关于我们
        mView.findViewById(R.id.out_login_layout).setOnClickListener(this);     //退出登录
        mView.findViewById(R.id.cer_layout).setOnClickListener(this);           //电子证书
        mView.findViewById(R.id.change_pwd).setOnClickListener(this);           //修改密码
        mView.findViewById(R.id.update_point_layout).setOnClickListener(this);  //省级排名
        return mView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.share_friend_layout:          //实时积分
                intent = new Intent(getContext(), PointActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.update_layout:                //更新地区
                startActivity(new Intent(getActivity(), RecordAreaActivity.class));
                break;
            case R.id.new_person_help_layout:
                startActivity(new Intent(getActivity(), UserRecordActivity.class));
                break;
            case R.id.about_us_layout:              //关于我们
                startActivity(new Intent(getActivity(), NewAboutActivity.class));
                break;
            case R.id.cer_layout:                   //证书
                startActivity(new Intent(getActivity(), CertificateListActivity.class));
                break;
            case R.id.change_pwd:                   //修改密码
                startActivity(new Intent(getActivity(), UpdatePwdActivity.class));
                break;
            // Signing out here only opens the sign-in screen and finishes the host activity so
            // that Back cannot return to it; this method touches no cached user data.
            case R.id.out_login_layout:             //退出登录
                startActivity(new Intent(getActivity(), NewSignInActivity.class));
                getActivity().finish();
                break;
            case R.id.update_point_layout:         //省级排名
                startActivity(new Intent(getActivity(), AreaRankActivity.class));
                break;
        }
    }

    private void update() {

    }

}
