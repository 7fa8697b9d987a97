/*
 * Synchronises the watchlist for `StockUtil.accountId` with the server: `writeRequest` sends the
 * account id, and `readResponse` either rebuilds the shared `StockUtil.selectedStocks` list or
 * posts a sync task carrying the server's text. Results reach the UI only through tasks posted to
 * `handler`, and `restoreMenu` then reopens or refreshes the watchlist grid.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.model.Choice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockReadZXG extends CBlock {
	public CBlockReadZXG(Context context) {
		super(context);
	}

	public CBlockReadZXG(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CBlockReadZXG(Context context, CBlock preBlock) {
		super(context);
		parentBlock = preBlock;
	}

	private void showZxgGrid() {
		// The grid is placed by `CStockManager` before its toolbar, focus and first data request
		// are set up.
		CBlockGrid view = (CBlockGrid) createBlock(R.layout.cstock_grid);
		view.open(parentBlock, "我的自选", (short) 12, "",
				(short) 0, 0);

		(CStockManager.instance).placeView(view);

		view.updateToolbar();
		view.focusView((View) view.listView);
		view.requestData();
	}

	@Override
	public final int getRequestLength() {
		// The length comes from the account id string, which is all that `writeRequest` sends.
		return StockUtil.byteLength(StockUtil.accountId);
	}

	@Override
	public final short getDataType() {
		if (loaded) {
			return 0;
		}

		return 2901;
	}

	@Override
	public final void initView() {
		super.initView();
	}

	@Override
	public final void writeRequest(DataOutputStream output) {
		try {
			StockUtil.writeString(output, StockUtil.accountId);
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream input, HttpSocketThread socket) {
		// the list as it was, put back when the reply breaks off while the list is rebuilt
		Vector oldStocks = StockUtil.selectedStocks;
		try {
			int cmd_id;
			cmd_id = input.readInt();
			// The key string is read on both branches; when `cmd_id` is non-zero it becomes the
			// message shown by `ZxgSyncTask`.
			String key = StockUtil.readString(input);

			if (cmd_id == 0) {
				resetState();

				int version = input.readInt();
				int flag = input.readInt();
				StockUtil.sortVersion = version;
				StockUtil.sortFlag = flag;
				StockUtil.zxgReady = true;

				// `cmd_id` is reused here as the number of stock ids that follow.
				cmd_id = input.readInt();
				oldStocks = StockUtil.selectedStocks;
				StockUtil.selectedStocks = new Vector<>();
				int code;
				for (int i = 0; i < cmd_id; i++) {
					code = input.readInt(); // stock id
					// The rebuilt list is the server's, in its order; an id already in the previous
					// list keeps its entry (and name).
					if(StockUtil.indexOfStockId(oldStocks, code)<0){
						Choice item = new Choice(code, "");
						StockUtil.selectedStocks.addElement(item);
					} else {
						// Example: old list [A, B], server sends [B, C]: the new list is [old B
						// entry, new C with empty name], and A is dropped.
						StockUtil.selectedStocks.addElement(oldStocks.elementAt(StockUtil.indexOfStockId(oldStocks, code)));
					}
				}

				CStock.instance.saveList("ZXGNAME", StockUtil.selectedStocks);
				handler.post(new ZxgRefreshTask(this));
				
				// These are set only after the save and post succeed; an exception earlier leaves
				// them unchanged.
				StockUtil.savedVersion = version;
				StockUtil.savedFlag = flag;

			} else {
				handler.post(new ZxgSyncTask(this, key));
			}

			// Marking the block loaded makes getDataType return 0, so later requests carry no page
			// id.
			loaded = true;
			socket.finished = true;

		} catch (Exception e) {
			e.printStackTrace();
			// On the non-zero branch the list was never replaced, so this restore leaves it as it
			// was.
			StockUtil.selectedStocks = oldStocks;
			handler.post(new ZxgSyncTask(this, "同步自选股失败，请稍候重试！"));
		}

		return true;
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
	}

	@Override
	public final void loadData() {
		super.onRefresh();
		// Once loaded, no request or progress dialog is started.
		if (!loaded) {
			if (progressDialog == null) {
				createProgressDialog();
			}
			progressDialog.setMessage("正在同步自选股...");
			progressDialog.show();

			requestData();
		}
	}

	protected final void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	protected final void restoreMenu() {
		if (CStockManager.instance == null
				|| CStockManager.instance.currentBlock == null) {
			showZxgGrid();
			return;
		}

		CBlock block = CStockManager.instance.currentBlock;
		if (!(block instanceof CBlockMenu2)
				&& (block instanceof CBlockMenu)) {
			// If the menu has no grid, nothing is opened or refreshed.
			if (((CBlockMenu) block).grid != null) {
				// The cached copy is dropped first so the refresh fetches the new list instead of
				// reusing memory.
				MemoryCache.getInstance().remove(((CBlockMenu) block).grid.getCacheKey());
				((CBlockMenu) block).grid.onReset();
				((CBlockMenu) block).grid.onRefresh();
			}
		} else {
			showZxgGrid();
		}
	}

	// -- fields

	public static boolean isSyncing = false;
}
