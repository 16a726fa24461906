/*
 * Binds a list of ExamInfoModel rows to list_item_exam_info views. Each row shows the subject, the
 * total count of questions, the creation time and the download state. Row views are reused through
 * a ViewHolder stored as the view's tag.
 */
package com.exam.hnxny.enterprise.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.DateUtil;

import java.util.List;

public class ExamInfoAdapter extends ArrayAdapter<ExamInfoModel> {

    /**
     * The same list given to the superclass, so the count and every row read from it directly.
     */
    private List<ExamInfoModel> mData;
    private Context context;

    public ExamInfoAdapter(Context context, int textViewResourceId, List<ExamInfoModel> objects) {

        super(context, textViewResourceId, objects);
        this.context = context;
        mData = objects;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ExamInfoModel getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its text views are cached in a holder only when no recycled
        // view is given; reused rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_item_exam_info, null);

            holder.tv_subject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.tv_total_questions = (TextView) convertView
                    .findViewById(R.id.tv_total_questions);
            holder.tv_create_time = (TextView) convertView
                    .findViewById(R.id.tv_create_time);
            holder.tv_downloaded = (TextView) convertView
                    .findViewById(R.id.tv_downloaded);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();

        }
        ExamInfoModel model = mData.get(position);
        // Appending "" turns the value into a String; a null subject shows as null.
        holder.tv_subject.setText(model.getSubject() + "");
        // For a total of 30 this reads 总 数：30题.
        holder.tv_total_questions.setText("总 数：" + model.getTotal() + "题");
        holder.tv_create_time.setText(DateUtil.timestamp2String(model.getCreateTime()) + "");
        holder.tv_downloaded.setText(model.getDownloaded());

        return convertView;
    }

    /**
     * Holds one row's four text views so that findViewById runs only once per inflated row.
     */
    public final class ViewHolder {
        public TextView tv_subject;
        public TextView tv_total_questions;
        public TextView tv_create_time;
        public TextView tv_downloaded;
    }

}
