/*
 * Lists questions as rows showing the question code, the title and a short preview of the answer.
 * Row views are recycled through a holder kept in the view tag. Each call rebinds the three fields
 * from the bean at that position.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionBean> mList = new ArrayList<>();

    public QuestionAdapter(Context context, List<QuestionBean> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.layout_question, null);
            holder.questionCode = (TextView) convertView.findViewById(R.id.layout_question_code);
            holder.questionTitle = (TextView) convertView.findViewById(R.id.layout_question_title);
            holder.questionAnswer = (TextView) convertView.findViewById(R.id.layout_question_solution);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        QuestionBean bean = mList.get(position);

        // The empty-string prefix makes setText take text; a null code or title shows as the word
        // null.
        holder.questionCode.setText("" + bean.getQuestionCode());
        holder.questionTitle.setText("" + bean.getQuestionTitle());
        // An answer longer than six characters is cut to its first five plus six dots, so abcdefg
        // becomes abcde......; an answer of six or fewer characters is shown whole and still gets
        // the dots.
        if (bean.getQuestionAnswer().length() > 6) {
            holder.questionAnswer.setText(bean.getQuestionAnswer().substring(0, 5) + "......");
        } else {
            holder.questionAnswer.setText(bean.getQuestionAnswer() + "......");
        }

        return convertView;
    }

    public class viewHolder {
        private TextView questionCode;
        private TextView questionTitle;
        private TextView questionAnswer;
    }
}
