/*
 * Fills an AdapterView with sign-in entries, each row showing a time line built from getQdDate and
 * a course line built from getKcmc. getCount reads the stored list, and getView reuses a recycled
 * row through the ViewHolder kept in its tag.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.GetTheClassSignToRecordBean;

import java.util.List;

public class SignInRecordAdapter extends ArrayAdapter<GetTheClassSignToRecordBean.ResultBean> {

    /**
     * The same list handed to ArrayAdapter; getCount and getView read this reference, and a null
     * list shows no rows.
     */
    private List<GetTheClassSignToRecordBean.ResultBean> myData;
    private int resourcesId;
    private Context myContext;
    //构造函数
    public SignInRecordAdapter(Context context, int resource, List<GetTheClassSignToRecordBean.ResultBean> objects) {
        super(context, resource, objects);
        myContext=context;
        resourcesId=resource;
        myData=objects;
    }

    @Override
    public GetTheClassSignToRecordBean.ResultBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getCount() {
        if (null==myData){
            return 0;
        }else {
            return myData.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated only when no recycled view is offered. Its two TextViews are found
        // once and stored in the tag, so a reused row skips findViewById.
        if (convertView == null){
            viewHolder = new ViewHolder();
            view = ( (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourcesId, null);
            viewHolder.time = view.findViewById(R.id.time);
            viewHolder.class_name = view.findViewById(R.id.class_name);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Both texts are rewritten on every call, so a reused row shows only the current entry,
        // prefixed with the labels 时间： and 课程：.
        viewHolder.time.setText("时间："+myData.get(position).getQdDate());
        viewHolder.class_name.setText("课程："+myData.get(position).getKcmc());
        return view;
    }

    public final class ViewHolder{
        /*日期*/
        public TextView time;
        /*课程*/
        public TextView class_name;
    }
}
