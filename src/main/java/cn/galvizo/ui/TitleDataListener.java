package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.model.Channel;
import cn.galvizo.ctrl.PullToRefreshListView;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Pull-to-refresh handler: swaps the current request for the cached channel with the same name, then
 * loads.
 */
final class TitleDataListener implements PullToRefreshListView.OnRefreshListener {
   /**
    * Block whose request fields are swapped and then reloaded.
    */
   final CBlockInfoTitle title;

   TitleDataListener(CBlockInfoTitle title) {
      this.title = title;
   }

   @Override
   public final void onRefresh() {
      // A null or empty type map skips the search, so loadData reloads the unchanged request.
      Map map = StockUtil.listTypes.getTypes();
      if(map != null && map.size() > 0) {
         Iterator iterator = map.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            for(Channel channel : (Vector<Channel>)entry.getValue()) {
               // Every group is scanned and each match overwrites the last one. With original
               // request R and matches A1 then A2, currentRequest ends as A2 and lastRequest as
               // A1, because the second match is compared against A1's name.
               if(channel.getName().equals(this.title.currentRequest.getName())) {
                  this.title.lastRequest = this.title.currentRequest;
                  this.title.currentRequest = channel;
               }
            }
         }
      }

      this.title.loadData();
   }
}
