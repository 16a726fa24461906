/*
 * ArrayAdapter over ErrorQuestionListModel rows. Each row's two text views are filled from the
 * model's title and from the size of its error list.
 */
package com.exam.hnxny.enterprise.exam.errors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

import java.util.List;

/** Rows of the errors list: a subject's name and, for a subject with errors, how many. */
public class ErrorQuestionAdapter extends ArrayAdapter<ErrorQuestionListModel> {
    /**
     * The layout id is kept here to inflate new rows, because the superclass takes it but this
     * class inflates the rows itself.
     */
    private final int resource;

    public ErrorQuestionAdapter(Context context, int resource, List<ErrorQuestionListModel> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, so each call only resets the texts.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ErrorQuestionListModel model = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(model.getTitle());
        // A count of 3 shows 3题, and a count of 0 shows empty text. The empty text also clears
        // what a recycled row showed before.
        int count = model.getErrorQuestionList().size();
        ((TextView) view.findViewById(R.id.tv_count)).setText(count > 0 ? count + "题" : "");
        return view;
    }
}
