/*
 * Fills a ListView with evaluation records, one row per record showing the teacher name, score and
 * comment text. Each value is placed behind a fixed label. Recycled row views are reused through a
 * ViewHolder kept in the view's tag. Row count and data come from the list reference held here.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.AcquisitionOfClassEvaluationRecordsBean;

import java.util.List;

public class EvaluationRecordAdapter extends ArrayAdapter<AcquisitionOfClassEvaluationRecordsBean.ResultBean>{

    private Context myContext;
    private int resourcesId;
    private List<AcquisitionOfClassEvaluationRecordsBean.ResultBean> myData; //数据


    public EvaluationRecordAdapter(Context context, int textViewResourceId, List<AcquisitionOfClassEvaluationRecordsBean.ResultBean> objects) {
        super(context, textViewResourceId, objects);
        this.myContext = context;
        this.resourcesId = textViewResourceId;
        this.myData = objects;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        if (myData == null) {
            return 0;
        }
        return myData.size();
    }

    @Override
    public AcquisitionOfClassEvaluationRecordsBean.ResultBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The layout passed in must contain teacher_name, evaluation_grade and
        // evaluation_condition; the views are found once and cached in the tag for recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) myContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    resourcesId, null);
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.evaluation_grade = (TextView) convertView.findViewById(R.id.evaluation_grade);
            holder.evaluation_condition = (TextView) convertView.findViewById(R.id.evaluation_condition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is joined to its label by concatenation, so a null shows as "null" and a
        // number shows in its decimal form.
        holder.teacher_name.setText("老师姓名："+myData.get(position).getCName());   //老师姓名
        holder.evaluation_grade.setText("评价分值："+myData.get(position).getPjfenzhi());  //评价分值
        holder.evaluation_condition.setText("评价内容："+myData.get(position).getPjMemo());   //评价内容
        return convertView;
    }

    public final class ViewHolder{
        public TextView teacher_name;    //老师姓名
        public TextView evaluation_grade;    //评价分值
        public TextView evaluation_condition;    //评价内容
    }
}
