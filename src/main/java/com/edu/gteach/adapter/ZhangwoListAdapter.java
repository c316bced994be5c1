/*
 * Feeds a list of ZhangwoBean entries into ListView rows of the item_wrong_words layout. getView
 * creates a new row and a viewHolder caching its five TextViews only when convertView is null,
 * tags the row with it, and on reuse takes the holder from the tag; either way it writes the name,
 * symbol and first translation, example and other text of the entry at that position.
 */
package com.edu.gteach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.gteach.R;
import com.edu.gteach.entity.WrongBean;

import java.util.List;

public class ZhangwoListAdapter extends BaseAdapter {
    private Context context;
    private List<WrongBean.DataBean.ZhangwoBean> datas;

    /**
     * The list is kept by reference, so the adapter always reflects its current contents when
     * asked.
     */
    public ZhangwoListAdapter(Context context, List<WrongBean.DataBean.ZhangwoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so it is not tied to a particular entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_words, null);
            holder.mTv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.mTv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.mTv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.mTv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.mTv5 = (TextView) convertView.findViewById(R.id.tv5);
            convertView.setTag(holder);
        } else {
            // The tag set at inflation time gives back the cached views for this recycled row.
            holder = (viewHolder) convertView.getTag();
        }
        holder.mTv1.setText(datas.get(position).getName());
        holder.mTv2.setText(datas.get(position).getSymbol());
        // An empty list shows a blank field; otherwise only the first element appears, for example
        // ["p","q"] shows "p".
        holder.mTv3.setText((datas.get(position).getTranslate().size() == 0) ? ""
                : datas.get(position).getTranslate().get(0));
        holder.mTv4.setText((datas.get(position).getExample().size() == 0) ? ""
                : datas.get(position).getExample().get(0));
        holder.mTv5.setText((datas.get(position).getOther().size() == 0) ? ""
                : datas.get(position).getOther().get(0));
        return convertView;
    }

    static class viewHolder {
        TextView mTv1;
        TextView mTv2;
        TextView mTv3;
        TextView mTv4;
        TextView mTv5;
    }

}
