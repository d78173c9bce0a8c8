/*
 * Turns a tap on a cell of the checkout's channel grid into a pay request, passing the tapped
 * channel's id and type to the activity that owns payList.
 */
package com.pellaro.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pellaro.model.PayChannel;

/** Pays with the tapped channel, taken from payList since PayAdapter.getItem returns null. */
class GridItemClickListener implements AdapterView.OnItemClickListener {

    final QytxPaymentActivity activity;

    GridItemClickListener(QytxPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes payList directly, so the grid must list channels in payList's
        // order; a position past the end of the list throws.
        PayChannel channel = (PayChannel) activity.payList.get(position);
        activity.submitPayWithCheck(channel.getId(), channel.getType());
    }
}
