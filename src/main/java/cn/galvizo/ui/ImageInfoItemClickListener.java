/*
 * Item click handler for the list in a CBlockImageInfo; it opens a CBlockInfoText for the tapped
 * entry. When cachedData is present, it finds the matching CategoryItem by the row's text;
 * otherwise it takes the NoticeEntry at the clicked position in items. In both paths
 * goodsInfo.code picks the presentation. Code 0 inflates the text block from a layout, shows it as
 * a block and attaches it. Any other code builds the block in code, closes the popup, shows it as
 * a dialog and then builds its layout.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.NoticeEntry;

import java.util.Iterator;
import java.util.Vector;

public final class ImageInfoItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockImageInfo imageInfo;

    protected ImageInfoItemClickListener(CBlockImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        CategoryItem sel = null;
        // cachedData takes precedence over items; only the items path checks that position lies
        // inside the array.
        if (this.imageInfo.cachedData != null) {
            this.imageInfo.infoText = null;
            if (this.imageInfo.goodsInfo.code == 0) {
                // The "title" entry of cachedData holds the CategoryItem list searched below; when
                // it is absent, sel stays null and the block receives a null current info.
                Vector<CategoryItem> category = (Vector) this.imageInfo.cachedData.get("title");
                if (category != null) {
                    TextView tvout = (TextView) v.findViewById(R.id.r_row1);
                    String text = null;
                    if (tvout != null) {
                        text = tvout.getText().toString();
                    }
                    // the row text is "index、title"; match on the title part
                    Iterator it = category.iterator();
                    while (it.hasNext()) {
                        CategoryItem ci = (CategoryItem) it.next();
                        // The loop does not stop at a match, so the last matching item wins. For
                        // example, row text "3、Title" is cut to "Title" and compared by contains
                        // against each item's title.
                        if (ci.getTitle().contains(text.substring(text.indexOf("、") + 1))) {
                            sel = ci;
                        }
                    }
                }
                // Code 0 path: the block is inflated from the cstock_infotext_net layout and
                // parented to CStockManager.instance.currentBlock, not to this image-info block.
                this.imageInfo.infoText = (CBlockInfoText) CBlockImageInfo.createBlock(R.layout.cstock_infotext_net);
                this.imageInfo.infoText.setCurrentInfo(sel);
                this.imageInfo.infoText.setCategory(this.imageInfo.channel);
                this.imageInfo.infoText.parentBlock = CStockManager.instance.currentBlock;
            } else {
                // Nonzero code: the text block is created in code with full-size vertical layout
                // params and this block as parent. The popup is dismissed if showing and then
                // reset, and the block is shown as a dialog.
                this.imageInfo.infoText = new CBlockInfoText(this.imageInfo.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                this.imageInfo.infoText.setLayoutParams(params);
                this.imageInfo.infoText.parentBlock = this.imageInfo;
                this.imageInfo.infoText.setOrientation(LinearLayout.VERTICAL);
                if (this.imageInfo.popupWindow != null) {
                    if (this.imageInfo.popupWindow.isShowing()) {
                        this.imageInfo.popupWindow.dismiss();
                    }
                    CBlockImageInfo.resetPopup(this.imageInfo);
                }
                BlockViews.showAsDialog(this.imageInfo.infoText);
            }
            // Only a CBlockPager parent passes its items, the clicked position and the title to
            // initItems in this path.
            if (this.imageInfo.parentBlock instanceof CBlockPager) {
                if (this.imageInfo.goodsInfo != null) {
                    String url = this.imageInfo.goodsInfo.stockName;
                }
                this.imageInfo.infoText.initItems(this.imageInfo.parentBlock, this.imageInfo.items, position, this.imageInfo.title);
            }
            this.imageInfo.infoText.resetState();
            // Code 0 shows and attaches the block and returns; other codes only build the layout,
            // because the dialog was already shown above.
            if (this.imageInfo.goodsInfo.code == 0) {
                CBlockImageInfo.showBlock((ViewGroup) this.imageInfo.infoText);
                this.imageInfo.infoText.attachView(this.imageInfo.infoText);
                return;
            }
            this.imageInfo.infoText.buildLayout(true);
        } else if (position >= 0 && this.imageInfo.items != null && position < this.imageInfo.items.length) {
            NoticeEntry entity = this.imageInfo.items[position];
            if (entity != null) {
                this.imageInfo.infoText = null;
                if (this.imageInfo.goodsInfo.code == 0) {
                    // This path uses the plain cstock_infotext layout rather than the network
                    // layout used with cachedData.
                    this.imageInfo.infoText = (CBlockInfoText) CBlockImageInfo.createBlock(R.layout.cstock_infotext);
                } else {
                    this.imageInfo.infoText = new CBlockInfoText(this.imageInfo.getContext());
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    this.imageInfo.infoText.setLayoutParams(params2);
                    this.imageInfo.infoText.setOrientation(LinearLayout.VERTICAL);
                    if (this.imageInfo.popupWindow != null) {
                        if (this.imageInfo.popupWindow.isShowing()) {
                            this.imageInfo.popupWindow.dismiss();
                        }
                        CBlockImageInfo.resetPopup(this.imageInfo);
                    }
                    BlockViews.showAsDialog(this.imageInfo.infoText);
                }
                // A CBlockPager parent goes to initItems whatever goodsInfo holds; any other
                // parent is replaced by CStockManager.instance.currentBlock.
                if (this.imageInfo.parentBlock instanceof CBlockPager) {
                    if (this.imageInfo.goodsInfo == null || this.imageInfo.goodsInfo.stockName == null) {
                        this.imageInfo.infoText.initItems(this.imageInfo.parentBlock, this.imageInfo.items, position, this.imageInfo.title);
                    } else {
                        this.imageInfo.infoText.initItems(this.imageInfo.parentBlock, this.imageInfo.items, position, this.imageInfo.title);
                    }
                } else {
                    this.imageInfo.infoText.initItems(CStockManager.instance.currentBlock, this.imageInfo.items, position, this.imageInfo.title);
                }
                // The block takes the shared goodsInfo, the entry's text as item title and the
                // entry itself as current item before resetState runs.
                this.imageInfo.infoText.goodsInfo = this.imageInfo.goodsInfo;
                this.imageInfo.infoText.itemTitle = entity.text;
                this.imageInfo.infoText.currentItem = entity;
                this.imageInfo.infoText.resetState();
                // As above, code 0 is shown as a block and attached; a nonzero code builds the
                // layout inside the dialog already shown.
                if (this.imageInfo.goodsInfo.code == 0) {
                    CBlockImageInfo.showBlock((ViewGroup) this.imageInfo.infoText);
                    this.imageInfo.infoText.attachView(this.imageInfo.infoText);
                    return;
                }
                this.imageInfo.infoText.buildLayout(true);
            }
        }
    }
}
