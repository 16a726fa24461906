/*
 * A menu of four tiles, each opening a library screen: question and answer, one PDF catalog,
 * expert questions, and a second PDF catalog.
 */
package com.exam.hnxny.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.exam.document.PdfCatalogActivity;
import com.exam.hnxny.enterprise.exam.expert_consult.ExpertQuestionActivity;
import com.exam.hnxny.enterprise.exam.question_answer.QuestionAndAnswerActivity;

public class InformationLibraryFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_library_category, container, false);
        // All four tiles share this fragment as their click listener, and onClick tells them apart
        // by view id.
        view.findViewById(R.id.library_layout1).setOnClickListener(this);
        view.findViewById(R.id.library_layout2).setOnClickListener(this);
        view.findViewById(R.id.library_layout3).setOnClickListener(this);
        view.findViewById(R.id.library_layout4).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.library_layout1:
                startActivity(new Intent(getActivity(), QuestionAndAnswerActivity.class));
                break;
            case R.id.library_layout2:
                // Both PDF tiles open PdfCatalogActivity. They differ only in the "type" extra,
                // which is TYPE1 here and TYPE2 for the fourth tile.
                Bundle bundle = new Bundle();
                bundle.putString("type", PdfCatalogActivity.TYPE1);
                Intent intent = new Intent(getActivity(), PdfCatalogActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.library_layout3:
                // The question-and-answer and expert tiles start their activities with no extras.
                startActivity(new Intent(getActivity(), ExpertQuestionActivity.class));
                break;
            case R.id.library_layout4:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", PdfCatalogActivity.TYPE2);
                Intent intent1 = new Intent(getActivity(), PdfCatalogActivity.class);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
        }
    }
}
