/*
 * Fills branch rows from a list of SecurityInfo records: short name, market, industry (or region)
 * and a distance in kilometres. Rows are recycled through a BranchViewHolder kept as the view's
 * tag, so findViewById runs only when a row is inflated.
 */
package com.galvizo.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;
import cn.galvizo.model.SecurityInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 网点列表适配器，显示距离信息
 */
final class SalesNetworkListAdapter extends BaseAdapter {
    final SwCBlockSalesNetwork network;

    private List items;

    public SalesNetworkListAdapter(SwCBlockSalesNetwork network, List items) {
        this.network = network;
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        // Returns the position itself, not the record.
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View v, ViewGroup parent) {
        SecurityInfo info = (SecurityInfo) items.get(i);
        BranchViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(network.getContext()).inflate(
                    R.layout.sw_cstock_system_sn_content, null);
            holder = new BranchViewHolder();
            holder.roadView = (TextView) v.findViewById(R.id.tv_road);
            // Style 1 is Typeface.BOLD, applied once when the row is inflated.
            holder.roadView.setTypeface(Typeface.DEFAULT_BOLD, 1);
            holder.numView = (TextView) v.findViewById(R.id.tv_num);
            holder.telView = (TextView) v.findViewById(R.id.tv_tel);
            holder.distanceView = (TextView) v.findViewById(R.id.distance);
            v.setTag(holder);
        } else {
            holder = (BranchViewHolder) v.getTag();
        }
        if (info != null) {
            holder.roadView.setText(info.getShortName());
            holder.numView.setText(info.getMarket());
            // An industry equal to the literal text "null" falls back to the region.
            String str = "null".equals(info.getIndustry()) ? info.getRegion() : info.getIndustry();
            holder.telView.setText(str);
            // The full-name field holds a distance in metres as text, so 1250 becomes 1.25; a
            // non-numeric value throws NumberFormatException out of getView.
            double dNum = Double.valueOf(info.getFullName()) / 1000;
            BigDecimal dec = new BigDecimal(dNum);
            // Rounding mode 4 is half-up to one decimal: 1.25 becomes 1.3, while 40 metres gives
            // 0.0 and hides the label.
            double dRound = dec.setScale(1, 4).doubleValue();
            if (dRound > 0) {
                holder.distanceView.setText("距离" + dRound + "公里");
                holder.distanceView.setVisibility(View.VISIBLE);
            } else {
                holder.distanceView.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }
}
