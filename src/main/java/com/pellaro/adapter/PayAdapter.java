/*
 * Feeds the payment channel grid. getCount uses the size of the list it was given, which must hold
 * PayChannel objects. getView inflates the qytx_pyitem cell only when no recycled view is offered,
 * and caches its subviews in a ViewHolder stored as the view's tag. Each cell gets the channel
 * name and an icon chosen from the prefix of the channel type. The list is kept as passed, so the
 * payment screen builds a new adapter for each new channel list.
 */
package com.pellaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pellaro.config.SdkConfig;
import com.pellaro.model.PayChannel;

import java.util.List;

public class PayAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public PayAdapter(Context mContext, List list) {
        this.context = mContext;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled cells reuse the ViewHolder from their tag, which skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(SdkConfig.getResId(context,"qytx_pyitem","layout"), null);
            viewHolder = new ViewHolder(this);
            viewHolder.payImage = convertView.findViewById(SdkConfig.getResId(context,"payimage","id"));
            viewHolder.payName = convertView.findViewById(SdkConfig.getResId(context,"payname","id"));
            viewHolder.payLayout = convertView.findViewById(SdkConfig.getResId(context,"payli","id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayChannel info = (PayChannel) items.get(position);
        viewHolder.payName.setText(info.getName()+"");
        // Pick the channel icon from the channel type prefix
        if (info.getType().startsWith("alipay")) {
            viewHolder.payImage.setBackgroundResource(SdkConfig.getResId(context,"qytx_alipay","drawable"));
        } else if (info.getType().startsWith("wechat")) {
            viewHolder.payImage.setBackgroundResource(SdkConfig.getResId(context,"qytx_wechat","drawable"));
        } else if (info.getType().startsWith("deposit") || info.getType().startsWith("union") || info.getType().startsWith("credit")) {
            viewHolder.payImage.setBackgroundResource(SdkConfig.getResId(context,"qytx_deposit","drawable"));
        } else if (info.getType().startsWith("platform")) {
            viewHolder.payImage.setBackgroundResource(SdkConfig.getResId(context,"qytx_ptb","drawable"));
        } else {
            viewHolder.payImage.setBackgroundResource(SdkConfig.getResId(context,"qytx_credit","drawable"));
        }
        return convertView;
    }
}
