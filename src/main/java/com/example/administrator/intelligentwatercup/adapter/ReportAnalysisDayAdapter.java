/*
 * Shows one card per daily drinking-analysis record, listing the time, the amount drunk so far,
 * the current and whole-day suggested high and low volumes, the drinking level and a suggestion.
 * Each line is a label from string resources, then a full-width colon and a space, then the bean
 * value, and the volume lines end in mL. Card views are recycled through a holder kept in the view
 * tag. All eight lines are rebound on every call, so a reused card keeps nothing from its earlier
 * record.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.ReportAnalysisDayBean;

import java.util.ArrayList;
import java.util.List;

public class ReportAnalysisDayAdapter extends BaseAdapter {

    private Context context;
    private List<ReportAnalysisDayBean> mList = new ArrayList<>();

    /**
     * The caller's list is kept by reference, not copied, so its later changes show up once the
     * list is told the data changed.
     */
    public ReportAnalysisDayAdapter(Context context, List<ReportAnalysisDayBean> mList) {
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
        // The eight child views are looked up once per inflated card and kept in the holder, so a
        // rebind skips eight findViewById calls.
        if (convertView == null) {

            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.layout_analysis_day, null);

            holder.time = (TextView) convertView.findViewById(R.id.layout_analysis_day_time);
            holder.totalDrink = (TextView) convertView.findViewById(R.id.layout_analysis_day_totalDrink);
            holder.nowHighDrink = (TextView) convertView.findViewById(R.id.layout_analysis_day_nowHighDrink);
            holder.nowLowDrink = (TextView) convertView.findViewById(R.id.layout_analysis_day_nowLowDrink);
            holder.level = (TextView) convertView.findViewById(R.id.layout_analysis_day_level);
            holder.hignDrink = (TextView) convertView.findViewById(R.id.layout_analysis_day_hignDrink);
            holder.lowDrink = (TextView) convertView.findViewById(R.id.layout_analysis_day_lowDrink);
            holder.suggest = (TextView) convertView.findViewById(R.id.layout_analysis_day_suggest);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }

        ReportAnalysisDayBean bean = null;
        bean = mList.get(position);

        // Labels are read from resources on each bind, so they follow the device language.
        holder.time.setText(context.getResources().getString(R.string.current_time) + "： " + bean.getTime());
        // mL is added with no space, so a total of 350 shows as the label, the colon, then 350mL.
        holder.totalDrink.setText(context.getResources().getString(R.string.current_drink_capacity) + "： " + bean.getTotalDrink() + "mL");
        holder.nowHighDrink.setText(context.getResources().getString(R.string.current_suggest_high_volume) + "： " + bean.getNowHighDrink() + "mL");
        holder.nowLowDrink.setText(context.getResources().getString(R.string.current_suggest_low_volume) + "： " + bean.getNowLowDrink() + "mL");
        // The level and suggestion lines take no unit suffix.
        holder.level.setText(context.getResources().getString(R.string.current_drink_level) + "： " + bean.getLevel());
        holder.hignDrink.setText(context.getResources().getString(R.string.today_suggest_high_volum) + "： " + bean.getHignDrink() + "mL");
        holder.lowDrink.setText(context.getResources().getString(R.string.today_suggest_low_volum) + "： " + bean.getLowDrink() + "mL");
        holder.suggest.setText(context.getResources().getString(R.string.drink_suggestion) + "： " + bean.getSuggest());

        return convertView;
    }

    public class viewHolder {

        private TextView time;
        private TextView totalDrink;
        private TextView nowHighDrink;
        private TextView nowLowDrink;
        private TextView level;
        private TextView hignDrink;
        private TextView lowDrink;
        private TextView suggest;
    }
}
