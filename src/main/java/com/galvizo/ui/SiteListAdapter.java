/*
 * Turns site RecordDetail entries into rows with a name, an optional speed result and a radio
 * button, and decides while drawing which row is checked. Rows are recycled through SiteViewHolder
 * tags. Each getView attaches a fresh SiteCheckChangeListener before setting the radio's state, so
 * a radio that becomes checked here is saved as the selected site.
 */
package com.galvizo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.RecordDetail;

import java.util.List;

/**
 * 站点列表适配器
 */
final class SiteListAdapter extends BaseAdapter {
    final SwSiteSelection selection;

    List sites = null;

    public SiteListAdapter(SwSiteSelection selection, List sites) {
        this.selection = selection;
        this.sites = sites;
    }

    public final int getCount() {
        return sites.size();
    }

    public final Object getItem(int position) {
        // Returns the position, not the record.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int index, View convertView, ViewGroup parent) {
        int normalColor = StockUtil.textColor;
        RecordDetail val = (RecordDetail) sites.get(index);

        SiteViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(selection.getContext()).inflate(
                    R.layout.sw_system_site_content, null);
            holder = new SiteViewHolder(selection);
            holder.nameView = (TextView) view.findViewById(R.id.txt_one);
            // Text colour is set only when a row is inflated, from StockUtil.textColor at that
            // moment.
            holder.nameView.setTextColor(normalColor);
            holder.speedView = (TextView) view.findViewById(R.id.tv_speed);
            holder.speedView.setTextColor(normalColor);
            holder.radio = (RadioButton) view.findViewById(R.id.radio1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SiteViewHolder) convertView.getTag();
        }

        if (sites != null) {
            final RadioButton value = holder.radio;
            // The listener is replaced before any setChecked below, so a recycled radio never
            // reports changes to the row it showed before.
            holder.radio.setOnCheckedChangeListener(new SiteCheckChangeListener(this, value, val, index));

            holder.nameView.setText(val.getKey());

            // 速度测试结果
            if (selection.speedTesting) {
                // A note containing "连接失败" is shown as is; any other note gets "ms" added, e.g.
                // "35" becomes "35ms"; no note clears the text.
                if (val.getNote() != null) {
                    if (val.getNote().contains("连接失败")) {
                        holder.speedView.setText("连接失败");
                    } else {
                        holder.speedView.setText((new StringBuilder(String.valueOf(val
                                .getNote()))).append("ms").toString());
                    }
                } else {
                    holder.speedView.setText("");
                }
            }

            // 选中状态
            if (StockUtil.serverUrl != null
                    && StockUtil.serverUrl.contains(val.getValue())) {
                selection.serverAddress = val.getValue();
                StockUtil.serverUrl = "http://" + selection.serverAddress;
                StockUtil.baseUrl = "http://" + val.getDescription();
                value.setChecked(true);
                selection.siteRadio = value;
            } else {
                value.setChecked(false);
            }

            // When no row has matched yet, the row at selectedSiteIndex is checked, and its
            // listener then sets siteRadio and saves.
            if (StockUtil.selectedSiteIndex == index && value != null
                    && selection.siteRadio == null && !value.isChecked()) {
                value.setChecked(true);
            }
        }
        return view;
    }
}
