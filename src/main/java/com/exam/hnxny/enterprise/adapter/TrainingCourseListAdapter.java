/*
 * Fills a ListView of training courses. One adapter instance serves a single tab, and that tab's
 * title decides which single action button each row shows. getView reuses a recycled row through
 * the ViewHolder stored in its tag, writes the course name and a reformatted start-to-end time
 * range, and wires the three buttons to the optional listeners set through the setters. Listeners
 * receive only the row position, so the caller looks the course up in its own list.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.GetOutOfClassBean;
import com.exam.hnxny.enterprise.util.DateUtils;

import java.util.List;

public class TrainingCourseListAdapter extends ArrayAdapter<GetOutOfClassBean> {
    /**
     * Compared in getView against three fixed tab titles; any other title leaves the buttons as
     * the layout defines them.
     */
    private String mTitle;
    private Context myContext;
    private int resourcesId;
    /**
     * Held by reference and read directly in getView and getCount; a null list gives zero rows.
     */
    private List<GetOutOfClassBean> myData;
    private SignUpClickListener signUpClickListener;
    private SignInClickListener signInClickListener;
    private EvaluateClickListener evaluateClickListener;

    /**
     * May be called after rows are shown, because the click handlers read the listener field at
     * tap time, not at bind time.
     */
    public void setSignUpClickListener(SignUpClickListener signUpClickListener) {
        this.signUpClickListener = signUpClickListener;
    }

    public void setSignInClickListener(SignInClickListener signInClickListener) {
        this.signInClickListener = signInClickListener;
    }

    public void setevaluateClickListener(EvaluateClickListener evaluateClickListener) {
        this.evaluateClickListener = evaluateClickListener;
    }

    public TrainingCourseListAdapter(Context context, int textViewResourceId, List<GetOutOfClassBean> objects,String title) {
        super(context, textViewResourceId, objects);
        myContext = context;
        resourcesId = textViewResourceId;
        myData = objects;
        mTitle=title;
    }

    @Override
    public int getCount() {
        return myData == null ? 0 : myData.size();
    }

    @Override
    public GetOutOfClassBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no convertView to reuse, the layout is inflated, its views are looked up once and
        // the holder is kept in the tag; otherwise the tag's holder is reused.
        ViewHolder viewHolder;
        //如果为空
        if (convertView == null) {
            //Holder对象保存一份ListView的Item子项引用
            viewHolder = new ViewHolder ();
            //获取Item的布局
            convertView = ((LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourcesId, null);
            //保存一下子项引用
            viewHolder.class_text = (TextView) convertView.findViewById(R.id.class_text);
            viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.sign_up = (TextView) convertView.findViewById(R.id.sign_up);
            viewHolder.sign_in = (TextView) convertView.findViewById(R.id.sign_in);
            viewHolder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);

            //给convertView添加一个Tag,存储一些数据
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.class_text.setText(myData.get(position).getPxName());
        // Start and end strings are each passed to DateUtils.changeDate with the server pattern
        // and a display pattern, then joined with 至.
        viewHolder.time_text.setText("时间："+DateUtils.changeDate(myData.get(position).getPxstartDate(),
                "yyyy-MM-dd HH:mm:ss","yyyy年MM月dd日HH:mm")+"至"+DateUtils.changeDate
                (myData.get(position).getPxendDate(),"yyyy-MM-dd HH:mm:ss","yyyy年MM月dd日HH:mm"));

        // For the three known titles, exactly one of sign-up, sign-in and evaluate is visible.
        if ("未参加".equals(mTitle)) {
            viewHolder.sign_up.setVisibility(View.VISIBLE);
            viewHolder.sign_in.setVisibility(View.GONE);
            viewHolder.evaluate.setVisibility(View.GONE);
        } else if ("已参加".equals(mTitle)) {
            viewHolder.sign_up.setVisibility(View.GONE);
            viewHolder.sign_in.setVisibility(View.VISIBLE);
            viewHolder.evaluate.setVisibility(View.GONE);
        } else if ("已结束".equals(mTitle)) {
            viewHolder.sign_up.setVisibility(View.GONE);
            viewHolder.sign_in.setVisibility(View.GONE);
            viewHolder.evaluate.setVisibility(View.VISIBLE);
        }
        // Each button hands the row's position to its listener, when one is set.
        viewHolder.sign_up.setOnClickListener(v -> { if (signUpClickListener != null) signUpClickListener.onClickListener(position); });
        viewHolder.sign_in.setOnClickListener(v -> { if (signInClickListener != null) signInClickListener.onClickListener(position); });
        viewHolder.evaluate.setOnClickListener(v -> { if (evaluateClickListener != null) evaluateClickListener.onClickListener(position); });

        return convertView;
    }

    public interface SignUpClickListener{
        /**
         * Receives the position of the tapped row in the adapter's list.
         */
        void onClickListener(int position);
    }

    public interface SignInClickListener{
        void onClickListener(int position);
    }

    public interface EvaluateClickListener{
        void onClickListener(int position);
    }
    //存放控件
    public final class ViewHolder {
        public TextView class_text,time_text,sign_up,sign_in,evaluate;
    }

}
