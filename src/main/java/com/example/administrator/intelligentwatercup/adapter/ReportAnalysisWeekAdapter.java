/*
 * Shows one card per weekly drinking-analysis record with its time, an explanation, a pass
 * percentage, the current pass rate and a suggestion. Views are recycled through a holder kept in
 * the view tag. All five fields are rebound from the bean at the row's position on each call.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.ReportAnalysisWeekBean;

import java.util.ArrayList;
import java.util.List;

public class ReportAnalysisWeekAdapter extends BaseAdapter {

    private Context context;
    private List<ReportAnalysisWeekBean> mList = new ArrayList<>();

    public ReportAnalysisWeekAdapter(Context context, List<ReportAnalysisWeekBean> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list gives no cards.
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
            // The layout is inflated and its five child views are found only for a new card;
            // reused cards take them from the tag.
            convertView = View.inflate(context, R.layout.layout_analysis_week, null);

            holder.time = (TextView) convertView.findViewById(R.id.layout_analysis_week_time);
            holder.explain = (TextView) convertView.findViewById(R.id.layout_analysis_week_explain);
            holder.passPercent = (TextView) convertView.findViewById(R.id.layout_analysis_week_passPercent);
            holder.suggest = (TextView) convertView.findViewById(R.id.layout_analysis_week_suggest);
            holder.nowPassPercent = (TextView) convertView.findViewById(R.id.layout_analysis_week_nowPassPercent);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }

        ReportAnalysisWeekBean bean = null;
        bean = mList.get(position);

        // Labelled lines join a resource string, a full-width colon, a space and the bean value.
        holder.time.setText(context.getResources().getString(R.string.current_time) + "： " + bean.getTime());
        holder.explain.setText(context.getResources().getString(R.string.data_analysis) + "： " + bean.getExplain());
        // The pass percentage is set as given, with no label or unit added, unlike the other
        // lines.
        holder.passPercent.setText(bean.getPassPercent());
        holder.nowPassPercent.setText(context.getResources().getString(R.string.current_yield) + "： " + bean.getNowPassPercent());
        holder.suggest.setText(context.getResources().getString(R.string.drink_suggestion) + "： " + bean.getSuggest());
        return convertView;
    }

    public class viewHolder {

        private TextView time;
        private TextView explain;
        private TextView passPercent;
        private TextView nowPassPercent;
        private TextView suggest;
    }
}
