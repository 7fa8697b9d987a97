package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.CStockManager;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.hy.main.R;

import com.galvizo.crypto.CmsMessage;
import com.galvizo.ui.CBlockInfoText;

final class OpenInfoTextClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 OpenInfoTextClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
    	// Does nothing unless infoIndex points inside a non-empty infoList and the clicked text
    	// view has information; CBlockAddZXG owners never open it.
    	if (CBlock.infoList == null || CBlock.infoList.size() == 0
    			|| CBlock.infoIndex >= CBlock.infoList.size()
    			|| CBlock.infoIndex < 0
    			|| !((CScrollTextView) paramView).hasInformation
    			|| owner instanceof CBlockAddZXG) {
    		return;
    	}
    	((CScrollTextView) paramView).stopScroll();
        CmsMessage localCmsMessage = (CmsMessage) CBlock.infoList.elementAt(CBlock.infoIndex);
        CBlockInfoText newBk = (CBlockInfoText) CBlock.createBlock(R.layout.sywg_infotext);
        // An info-text owner hands over its own parent, so the new block returns past it rather
        // than onto another info text.
        if (owner instanceof CBlockInfoText){
        	newBk.setInfo(owner.parentBlock, CBlock.infoList, CBlock.infoIndex, "星河资讯");
        }else{
        	newBk.setInfo(CStockManager.instance.currentBlock, CBlock.infoList, CBlock.infoIndex, "星河资讯");
        }
        newBk.goodsId = owner.goodsId;
        newBk.title = localCmsMessage.title;
        newBk.item = localCmsMessage;
        newBk.content = localCmsMessage.content;
        newBk.initView();
        // Content comes from the cached message, so the new block needs no server request.
        newBk.needRequest = false;
        CBlock.showBlock((ViewGroup) newBk);
	}
}
