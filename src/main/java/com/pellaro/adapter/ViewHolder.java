/*
 * Holder for a pay cell's image, name text and layout views; the adapter argument is not kept.
 */
package com.pellaro.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    ImageView payImage;
    TextView payName;
    LinearLayout payLayout;

    ViewHolder(PayAdapter adapter) {
    }
}
