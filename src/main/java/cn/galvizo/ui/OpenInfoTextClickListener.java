package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.hy.main.R;

import com.galvizo.crypto.CmsMessage;
import com.galvizo.ui.CBlockInfoText;

final class OpenInfoTextClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 OpenInfoTextClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View view) {
    	// Does nothing unless infoIndex points inside the non-empty scroll messages (stringMessages) and the clicked text
    	// view has information; CBlockAddZXG owners never open it.
    	if (CBlock.stringMessages == null || CBlock.stringMessages.size() == 0
    			|| StockUtil.infoIndex >= CBlock.stringMessages.size()
    			|| StockUtil.infoIndex < 0
    			|| !((CScrollTextView) view).hasInformation
    			|| owner instanceof CBlockAddZXG) {
    		return;
    	}
    	((CScrollTextView) view).stop();
        CmsMessage message = (CmsMessage) CBlock.stringMessages.elementAt(StockUtil.infoIndex);
        CBlockInfoText newBk = (CBlockInfoText) CBlock.createBlock(R.layout.sywg_infotext);
        // An info-text owner hands over its own parent, so the new block returns past it rather
        // than onto another info text.
        if (owner instanceof CBlockInfoText){
        	newBk.bindItem(owner.parentBlock, CBlock.stringMessages, StockUtil.infoIndex, "星河资讯");
        }else{
        	newBk.bindItem(CStockManager.instance.currentBlock, CBlock.stringMessages, StockUtil.infoIndex, "星河资讯");
        }
        newBk.goodsInfo = owner.goodsInfo;
        newBk.headline = message.title;
        newBk.item = message;
        newBk.content = message.content;
        // showBlock places the block and runs its initView, which looks up the frame's title bar.
        // Content comes from the cached message, so the new block needs no server request.
        newBk.hasData = true;
        CBlock.showBlock(newBk);
	}
}
