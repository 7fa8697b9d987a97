/*
 * Ends the pull-to-refresh state, then reads the next-page value from the cached data. If there is
 * no usable value, it removes the footer and shows a last-page toast. Otherwise the current
 * channel becomes the previous one, and a new channel with the same name and that value is loaded,
 * with fromCache set to true first.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.Toast;

import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.model.Channel;

final class NextPageClickListener implements View.OnClickListener {
    final CBlockImageInfo imageInfo;

    NextPageClickListener(CBlockImageInfo cBlockImageInfo) {
        this.imageInfo = cBlockImageInfo;
    }

    @Override
    public final void onClick(View view) {
        ((PullToRefreshListView) this.imageInfo.listView).onRefreshComplete();
        String str = (String) this.imageInfo.cachedData.get("isHaveNextPage");
        // Null, a single character, or anything that starts with "null" (such as "null") all count
        // as having no next page.
        if (str == null || str.length() <= 1 || str.startsWith("null")) {
            this.imageInfo.listView.removeFooterView(this.imageInfo.footerView);
            Toast.makeText(this.imageInfo.getContext(), "sorry,已经是第最后一页了。", Toast.LENGTH_SHORT).show();
            return;
        }
        this.imageInfo.previousChannel = this.imageInfo.channel;
        this.imageInfo.channel = new Channel(this.imageInfo.channel.getName(), str);
        this.imageInfo.fromCache = true;
        this.imageInfo.loadData();
    }
}
