/*
 * Handles a click on one entry of a label list; each instance holds its entry's position in
 * parallel arrays of labels, sub-types and codes. On a click it selects that page, cuts any
 * bracketed suffix from the label, sets the grid's sub-type and reopens the grid with the entry's
 * code. Codes 41 to 44 replace the list with a web page overlay at a path under the base URL, then
 * return early. Every other code updates the title, reloads the grid data and closes the popup.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.ProgressBar;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import com.galvizo.ui.SWWebViewPage;

final class ListItemClickListener implements View.OnClickListener {
    final CBlockGrid grid;
    private final int position;
    /**
     * Labels, types and codes are all indexed by position; types may be null, but labels and codes
     * are read without a null check.
     */
    private final String[] labels;
    private final short[] types;
    private final short[] codes;
    private final String title;
    /**
     * Passed unchanged as the last argument of open.
     */
    private final int flag;

    ListItemClickListener(CBlockGrid gridBlock, int position, String[] labels, short[] types, short[] codes, String title, int flag) {
        this.grid = gridBlock;
        this.position = position;
        this.labels = labels;
        this.types = types;
        this.codes = codes;
        this.title = title;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        // setPage runs first, so the page selection changes for web page codes too.
        this.grid.setPage(this.position);
        String label = this.labels[this.position];
        // Only a bracket after the first character is cut: "ABC(12)" becomes "ABC", while "(12)"
        // has idx 0 and is kept whole.
        int idx = label.indexOf("(");
        if (idx > 0) {
            label = label.substring(0, idx);
        }
        // Without a types array the sub-type is set to -1.
        if (this.types != null) {
            this.grid.subType = this.types[this.position];
        } else {
            this.grid.subType = -1;
        }
        if (this.codes[this.position] > 0) {
            // open may reset the sort key, so it is saved first and put back when lockSort is
            // true.
            short sortKey = this.grid.sortKey;
            // The previous entry's rows are dropped before open runs.
            this.grid.items = null;
            this.grid.open(null, this.title, this.codes[this.position], label, (short) 0, this.flag);
            if (this.grid.lockSort) {
                this.grid.sortKey = sortKey;
            }
            // When both the code and the grid type after open are 22, the sort key is forced to
            // 991, which overrides any restored key.
            if (this.codes[this.position] == 22 && this.grid.blockType == 22) {
                this.grid.sortKey = 991;
            }
            // An existing overlay is removed here unless the code is one of 41-44; for those codes
            // it is removed and rebuilt below.
            if (!(this.grid.overlayView == null || this.codes[this.position] == 41
                    || this.codes[this.position] == 42
                    || this.codes[this.position] == 43
                    || this.codes[this.position] == 44)) {
                this.grid.removeView(this.grid.overlayView);
                this.grid.overlayView = null;
            }
            // codes 41-44 are shown as web pages instead of the grid
            if (this.codes[this.position] == 41 || this.codes[this.position] == 42
                    || this.codes[this.position] == 43 || this.codes[this.position] == 44) {
                // The list view is taken out of the grid while the web page is shown.
                if (this.grid.listView != null) {
                    this.grid.removeView(this.grid.listView);
                }
                if (this.grid.overlayView != null) {
                    this.grid.removeView(this.grid.overlayView);
                    this.grid.overlayView = null;
                }
                // This is always true after the removal just above, so a fresh page layout is
                // inflated on every such click.
                if (this.grid.overlayView == null) {
                    this.grid.overlayView = CBlockGrid.inflate(this.grid.getContext(), R.layout.sywg_webview_page,
                            null);
                    this.grid.addView(this.grid.overlayView);
                }
                // The web page widget is found by the c_block id inside the layout just inflated.
                SWWebViewPage subPagePanel = (SWWebViewPage) this.grid.overlayView.findViewById(R.id.c_block);
                // Inside this branch one of the four codes always matches, so the URL never stays
                // empty.
                String url = "";
                if (this.codes[this.position] == 41) {
                    url = new StringBuilder(String.valueOf(StockUtil.baseUrl))
                            .append("/hynews/group/qq.htm").toString();
                } else if (this.codes[this.position] == 42) {
                    url = new StringBuilder(String.valueOf(StockUtil.baseUrl))
                            .append("/hynews/group/waihui.htm").toString();
                } else if (this.codes[this.position] == 43) {
                    url = new StringBuilder(String.valueOf(StockUtil.baseUrl))
                            .append("/hynews/group/qh.htm").toString();
                } else if (this.codes[this.position] == 44) {
                    url = new StringBuilder(String.valueOf(StockUtil.baseUrl)).append("/hynews/xg/index.htm")
                            .toString();
                }
                // The URL is set and any pending URL cleared, then the progress bar is bound
                // before initWebView, onPrepare and loadData run in that order.
                subPagePanel.setCurrentUrl(url);
                subPagePanel.clearPendingUrl();
                subPagePanel.progressBar = (ProgressBar) subPagePanel.findView(R.id.webview_progress);
                subPagePanel.initWebView();
                subPagePanel.onPrepare();
                subPagePanel.loadData();
                // Returning here skips updateTitle, loadData and the popup dismissal below, so the
                // popup stays open for web page codes.
                return;
            }
        } else {
            // A code of zero or less can never be 41-44, so any overlay is always removed on this
            // path.
            if (!(this.grid.overlayView == null || this.codes[this.position] == 41
                    || this.codes[this.position] == 42
                    || this.codes[this.position] == 43
                    || this.codes[this.position] == 44)) {
                this.grid.removeView(this.grid.overlayView);
                this.grid.overlayView = null;
            }
            // The sort key is saved and put back as in the branch above, but there is no 991
            // override on this path.
            short lastSortKey = this.grid.sortKey;
            this.grid.items = null;
            this.grid.open(null, this.title, this.codes[this.position], label, (short) 0, this.flag);
            if (this.grid.lockSort) {
                this.grid.sortKey = lastSortKey;
            }
        }
        this.grid.updateTitle();
        this.grid.loadData();
        // The popup is closed last, and any exception from dismiss is swallowed, so it never
        // reaches the click dispatcher.
        if (this.grid.popup != null && this.grid.popup.isShowing()) {
            try {
                this.grid.popup.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
