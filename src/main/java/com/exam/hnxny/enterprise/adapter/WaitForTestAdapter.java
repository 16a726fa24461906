/*
 * Binds exam records to list rows for two screens. When the title passed in is exactly "待考", each
 * row shows the exam's window and length; otherwise it shows the score. Rows reuse convertView
 * when the list offers one and inflate the given layout otherwise.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.GetListOfTestsToBeTestedBean;

import java.util.List;

/** Rows of the exams to take ("待考": when each is open) or taken (its score). */
public class WaitForTestAdapter extends ArrayAdapter<GetListOfTestsToBeTestedBean.ResultBean> {
    /**
     * Layout id inflated for each new row; the same id is handed to ArrayAdapter.
     */
    private final int resource;
    private final String title;

    public WaitForTestAdapter(Context context, int resource, List<GetListOfTestsToBeTestedBean.ResultBean> objects, String title) {
        super(context, resource, objects);
        this.resource = resource;
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to the ListView.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // For a "待考" row with KS_Time 90, the info line ends with "，90分钟"; other rows read "得分："
        // followed by the score.
        GetListOfTestsToBeTestedBean.ResultBean test = getItem(position);
        ((TextView) view.findViewById(R.id.tv_test_name)).setText(test.getSJ_Name());
        ((TextView) view.findViewById(R.id.tv_test_info)).setText("待考".equals(title)
                ? test.getBTime() + " 至 " + test.getETime() + "，" + test.getKS_Time() + "分钟"
                : "得分：" + test.getScore());
        return view;
    }
}
