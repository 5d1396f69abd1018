/*
 * Serves a list to a ListView as plain text rows. The whole list is replaced by refreshData, and
 * the adapter keeps the list it is given. Rows are new TextViews styled once and reused when
 * recycled. IOnItemSelectListener is how SpinerPopWindow passes on the tapped row's position.
 */
package com.example.administrator.intelligentwatercup.utils.spinnerUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinerPopWindow: one text line per item, showing the item's toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        /**
         * pos indexes the list last passed to refreshData.
         */
        void onItemClick(int pos);
    }

    private Context context;
    private List<T> list = new ArrayList<T>();

    public AbstractSpinerAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param selIndex the row chosen at first; the callers pass 0, the row a list shows first
     */
    public void refreshData(List<T> list, int selIndex) {
        // Changes the caller makes to this list later show up on the next redraw.
        // notifyDataSetChanged makes the ListView ask getCount and getView again.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView only ever makes TextViews, so a recycled row always casts. Padding, colour and
        // size are set only on new rows, and reused rows keep them.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // 10dp in pixels, for example 30px at density 3.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // The row text is the item's toString(), so a null item throws here.
        textView.setText(list.get(position).toString());
        return textView;
    }
}
