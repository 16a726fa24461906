/*
 * Fills a ListView with training-need vote entries, each row showing the entry's title and its
 * vote end time in a display format. getView inflates a row only when none is recycled, and keeps
 * the two TextViews in a ViewHolder stored in the row's tag. Entries are read straight from the
 * list passed to the constructor, which is not copied, and getCount returns zero for a null list.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.GetAllTrainingRequestionVoteBean;
import com.exam.hnxny.enterprise.util.DateUtils;

import java.util.List;

public class TrainingNeedAdapter extends ArrayAdapter<GetAllTrainingRequestionVoteBean.ResultBean> {
    private Context myContext;
    private int resourcesId;
    /**
     * Held by reference; changes the caller makes show up on the next getView.
     */
    private List<GetAllTrainingRequestionVoteBean.ResultBean> myData;

    public TrainingNeedAdapter(Context context, int textViewResourceId, List<GetAllTrainingRequestionVoteBean.ResultBean> objects) {
        super(context, textViewResourceId, objects);
        myContext = context;
        resourcesId = textViewResourceId;
        myData = objects;
    }

    @Override
    public int getCount() {
        return myData == null ? 0 : myData.size();
    }

    @Override
    public GetAllTrainingRequestionVoteBean.ResultBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
            //给convertView添加一个Tag,存储一些数据
            convertView.setTag(viewHolder);
        } else {
            // A reused row carries the holder that was stored when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.class_text.setText(myData.get(position).getTitle());
        // The vote end string is passed to DateUtils.changeDate with the server pattern and a
        // display pattern, then prefixed with 结束时间.
        viewHolder.time_text.setText("结束时间："+ DateUtils.changeDate(myData.get(position).getVoteETime(),
                "yyyy-MM-dd HH:mm:ss","yyyy年MM月dd日HH:mm"));


        return convertView;
    }

    // 存放控件
    public final class ViewHolder {
        public TextView class_text,time_text;
    }

}
