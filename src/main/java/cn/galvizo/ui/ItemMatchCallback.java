package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.model.Channel;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

final class ItemMatchCallback implements PullToRefreshListView.OnRefreshListener {
    final CBlockImageInfo imageInfo;

    ItemMatchCallback(CBlockImageInfo cBlockImageInfo) {
        this.imageInfo = cBlockImageInfo;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final void onRefresh() {
        // Swaps the current channel for the stored one with the same name (its first page); both
        // current and previous, so that the answer replaces the pages shown instead of adding to them.
        Map map = StockUtil.listTypes.getTypes();
        if (map != null && map.size() > 0) {
            Iterator it = map.entrySet().iterator();
            // Does not stop at the first match, so the last channel with that name wins.
            while (it.hasNext()) {
                Iterator it2 = ((Vector) ((Map.Entry) it.next()).getValue()).iterator();
                while (it2.hasNext()) {
                    Channel channel = (Channel) it2.next();
                    if (channel.getName().equals(this.imageInfo.channel.getName())) {
                        this.imageInfo.previousChannel = channel;
                        this.imageInfo.channel = channel;
                    }
                }
            }
        }
        // Loads even when nothing matched or the map is empty.
        this.imageInfo.loadData();
    }
}
