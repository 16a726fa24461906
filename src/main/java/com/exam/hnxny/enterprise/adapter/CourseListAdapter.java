/*
 * Fills a ListView with one row per course, giving each row its name, start date and end date
 * behind fixed label prefixes. Rows reuse recycled views through a ViewHolder stored in the view's
 * tag. The action label is the same on every row and depends only on the flag passed to the
 * constructor. Row count and row data come from this class's own list reference rather than from
 * the ArrayAdapter's storage.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.CourseListActivity;
import com.exam.hnxny.enterprise.bean.InquireOfClassCoursesBean;

import java.util.List;

public class CourseListAdapter extends ArrayAdapter<InquireOfClassCoursesBean.ResultBean> {

    private Context myContext;
    private int resourcesId;
    private List<InquireOfClassCoursesBean.ResultBean> myData;
    /**
     * Set once in the constructor, so the label cannot change without building a new adapter.
     */
    private int mFlag;

    /**
     * flag is compared with CourseListActivity.SIGN_IN; any other value gives the evaluate label.
     */
    public CourseListAdapter(Context context, int textViewResourceId, List<InquireOfClassCoursesBean.ResultBean> objects,int flag) {
        super(context, textViewResourceId, objects);
        this.myContext = context;
        this.resourcesId = textViewResourceId;
        this.myData = objects;
        this.mFlag = flag;
    }

    @Override
    public int getCount() {
        // A null list shows an empty ListView instead of throwing.
        if (myData == null) {
            return 0;
        }
        return myData.size();
    }

    @Override
    public InquireOfClassCoursesBean.ResultBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The first time, this inflates the given layout without a parent, finds the four views
        // and keeps them in the tag; later calls reuse them. The layout must contain class_name,
        // start_time, end_time and evaluate, or the setText calls below throw.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) myContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    resourcesId, null);
            holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
            holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
            holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String concatenation turns a null field into the text "null" rather than failing.
        holder.class_name.setText("课程名称：" + myData.get(position).getKcmc());
        holder.start_time.setText("开始时间："+myData.get(position).getStartDate());
        holder.end_time.setText("结束时间："+myData.get(position).getEndDate());
        // For example, a flag equal to CourseListActivity.SIGN_IN puts the sign-in label on every
        // row; any other value puts the evaluate label on every row.
        if (mFlag==CourseListActivity.SIGN_IN){
            holder.evaluate.setText("签到");
        }else {
            holder.evaluate.setText("评价");
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView class_name;     //课程名称
        public TextView start_time;     //开始时间
        public TextView end_time;       //结束时间
        public TextView evaluate;
    }
}
