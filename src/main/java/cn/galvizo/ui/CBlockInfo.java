/*
 * Builds a news screen whose tabs and pages come from the channel vector stored under "listType"
 * in StockUtil.listTypes, which the constructors copy into infoList. layoutPages first fills the
 * sub-title bar with one button per channel of type 0 to 4. It then rebuilds flipper2 with one
 * page per non-null channel, choosing the page class by channel type. The title shows the current
 * goods as "name-code" when it is known. Pausing and the back key are passed on to the pages.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.Channel;
import cn.galvizo.ui.system.CBlockSystemGroup;
import cn.galvizo.ui.system.CBlockSystemOthers;

import com.galvizo.trade.session.EntrustDialogManager;
import com.galvizo.ui.SWWebViewPage;
import com.galvizo.ui.SwCBlockSystemGroup;

import java.util.Map;
import java.util.Vector;

public class CBlockInfo extends CBlockEFlipper {
	/**
	 * Shared by every instance and handed to the sub-title bar's setPageSize in layoutPages, so
	 * changing it affects all CBlockInfo screens.
	 */
	protected static int tabCount = 6;

	/**
	 * Channels in config order; each tab's click listener receives the channel's position in this
	 * list.
	 */
	protected Vector infoList = new Vector();
	/**
	 * Holds the channel pages; it is only set in layoutPages, so it is null before that and
	 * pauseContent checks for it.
	 */
	protected ViewFlipper flipper2 = null;

	public CBlockInfo(Context context) {
		super(context);

		this.titleText = "资讯"; //默认标题
		loadListTypes();
	}

	public CBlockInfo(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.titleText = "资讯"; //默认标题
		loadListTypes();
	}

	/**
	 * Appends each element of the "listType" vector to infoList, casting it to Channel. It returns
	 * early and leaves the list empty when listTypes, its map or the vector is missing or empty.
	 * Each constructor calls it once, so a new instance holds a single copy of the list.
	 */
	private void loadListTypes()
	{
		if (this.infoList == null || StockUtil.listTypes == null) return;

		Map configmap = StockUtil.listTypes.getTypes();
		if(configmap == null) return;
		Vector vec = (Vector)configmap.get("listType");
		if(vec == null || vec.size() <= 0) return;
		int len = vec.size();
		for (int i = 0; i < len; i++)
			this.infoList.addElement((Channel)vec.elementAt(i));
	}

	/**
	 * Gets the display code from a QuoteCell with type -2, zero digits, and market and value both
	 * set to the goods code; warrant codes use stockSymbol instead. With no goodsInfo the title is
	 * left untouched.
	 */
	@Override
	public final void updateTitle() {
		if(goodsInfo == null) return;

		QuoteCell sq = new QuoteCell(null);
		sq.digits = 0;
		sq.market = goodsInfo.code;
		sq.threshold = goodsInfo.lastClose;
		sq.type = -2;
		sq.value = goodsInfo.code;

		String sname = sq.getText();
		if(goodsInfo.isWarrantCode()) sname = goodsInfo.stockSymbol;

		// A title of the form "name-code" needs a positive code, a non-null name and either a
		// name or a symbol; otherwise the default title is shown.
		boolean bStock = ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0)
				|| (goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0));
		if(goodsInfo.stockName != null && goodsInfo.code > 0 && bStock)
			setTitle(new StringBuilder(String.valueOf(goodsInfo.stockName)).append("-").append(sname).toString());
		else
			setTitle(this.titleText);
	}

	/**
	 * The title is set after the base setup; while goodsInfo is null, updateTitle changes nothing.
	 */
	@Override
	public final void initView() {
		super.initView();
		updateTitle();
	}

	/**
	 * The menu action on this screen goes home instead of opening a popup.
	 */
	@Override
	public final void togglePopupMenu() {
		openHome();
	}

	/**
	 * After the base pauses, each CBlock child of flipper2 is paused and other children are
	 * skipped; before layoutPages has run, only the base is paused.
	 */
	@Override
	public final void pauseContent() {
		super.pauseContent();

		if (this.flipper2 == null) return;
		int wsize = this.flipper2.getChildCount();
		for (int i = 0; i < wsize; i++) {
			View child = this.flipper2.getChildAt(i);
			if (!(child instanceof CBlock)) continue;
			CBlock page = (CBlock) child;
			page.pauseContent();
		}
	}

	/**
	 * Accepts only another CBlockInfo, and only after the base copy succeeds; the title is reset
	 * to the default rather than copied.
	 */
	@Override
	public final boolean copyFrom(CBlock cb) {
		if (!(cb instanceof CBlockInfo)) return false;
		if (!(super.copyFrom(cb))) return false;
		this.titleText = "资讯";
		return true;
	}

	/**
	 * Empty override, so no title bar setup runs for this block.
	 */
	@Override
	protected final void setupTitleBar() {}

	/**
	 * Makes two passes over infoList, one for tab buttons and one for pages. Both clear their
	 * container first (clearItems, removeAllViews), so a repeat call does not duplicate anything.
	 * If the sub-title bar is missing, it returns before any page is built.
	 */
	@Override
	protected final void layoutPages()
	{
		if(this.subTitleBar == null) this.subTitleBar = (CSubTitleBar)findView(R.id.e_infobtnsubtitle);
		if (this.subTitleBar == null) return;

		this.subTitleBar.clearItems();
		this.subTitleBar.setPageSize(tabCount);

		int containerSize = this.infoList == null ? 0 : this.infoList.size();
		for (int i = 0; i < containerSize; i++)
		{
			Channel channel = (Channel)this.infoList.elementAt(i);
			// Only channel types 0 to 4 get a tab button, and the skipped ones still use up an
			// index i.
			if((channel.getType() < 0) || (channel.getType() > 4)) continue;
			String sText = channel.getName();
			int textColor = StockUtil.textColor;
			int backColor = StockUtil.backgroundColor;
			TextView tv = createTitleButton(sText, 1,
				7, 1, 7,
					R.attr.subtitle_style_oneCBlockPager_field);

			tv.setOnClickListener(new BlockInfoClickListener(this, channel, i));

			this.subTitleBar.addItem(tv);
		}

		this.subTitleBar.layoutItems();

		// Every page below is sized to fill the flipper (-1, -1) and gets the shared background
		// colour.
		this.flipper2 = ((ViewFlipper)findViewById(R.id.e_flipper));
		if (this.flipper2 == null)
			return;

		this.flipper2.removeAllViews();
		containerSize = this.infoList == null ? 0 : this.infoList
				.size();

		for (int i = 0; i < containerSize; i++) {
			Channel channel = (Channel) this.infoList
					.elementAt(i);

			if (channel == null) {
				continue;
			}
			// Type 1 is an image-info page with its title and footer hidden, bound to this
			// channel.
			if (channel.getType() == 1) {
				Context context = getContext();

				CBlockImageInfo e_bigimg = new CBlockImageInfo(context);
				LinearLayout.LayoutParams params_bigimg = new LinearLayout.LayoutParams(
						-1, -1);

				e_bigimg.showTitle = false;
				e_bigimg.showFooter = false;
				e_bigimg.setOrientation(LinearLayout.VERTICAL);
				e_bigimg.setBackgroundColor(StockUtil.backgroundColor);
				e_bigimg.setLayoutParams(params_bigimg);
				e_bigimg.setChannel((Channel) channel);
				this.flipper2.addView((View) e_bigimg);

				continue;
			}

			// Type 2 is a CBlockInfoTitleZXG page with header and footer hidden, set to this
			// channel as its current item.
			if (channel.getType() == 2) {
				Context context = getContext();

				CBlockInfoTitleZXG titleZXG = new CBlockInfoTitleZXG(context);
				LinearLayout.LayoutParams params_zxg1 = new LinearLayout.LayoutParams(
						-1, -1);
				titleZXG.setOrientation(LinearLayout.VERTICAL);
				titleZXG.showHeader = false;
				titleZXG.showFooter = false;
				titleZXG.setBackgroundColor(StockUtil.backgroundColor);
				titleZXG.setLayoutParams(params_zxg1);
				titleZXG.setCurrentItem((Channel) channel);
				this.flipper2.addView((View) titleZXG);

				continue;
			}

			// 腾讯微博
			if (channel.getType() == 3) {
				Context context = getContext();
				CTencentBlockWeibo weiboNews = new CTencentBlockWeibo(context);
				LinearLayout.LayoutParams params_zxg1 = new LinearLayout.LayoutParams(
						-1, -1);
				weiboNews.setOrientation(LinearLayout.VERTICAL);
				weiboNews.setLayoutParams(params_zxg1);
				weiboNews.setBackgroundColor(StockUtil.backgroundColor);

				this.flipper2.addView((View) weiboNews);

				continue;
			}

			// Type 4 is inflated from cstock_nbsweb and given the channel URL unchanged; auto
			// refresh is turned off after the page is added.
			if (channel.getType() == 4) {
				LayoutInflater layoutInfexingflater = getActivity()
						.getLayoutInflater();
				CBlockNbs cb = (CBlockNbs) layoutInfexingflater.inflate(
						R.layout.cstock_nbsweb, null);
				LinearLayout.LayoutParams params_zxg2 = new LinearLayout.LayoutParams(
						-1, -1);
				cb.setOrientation(LinearLayout.VERTICAL);
				cb.setLayoutParams(params_zxg2);
				cb.setBackgroundColor(StockUtil.backgroundColor);
				cb.setUrl(channel.getUrl());
				this.flipper2.addView((View) cb);

				cb.setAutoRefresh(false);

				continue;
			}

			// Any type other than 0 to 4 gets no page.
			if (channel.getType() != 0) {
				continue;
			}

			Object callback = EntrustDialogManager.callback;
			getActivity();
			EntrustDialogManager dialogManager = new EntrustDialogManager();

			LayoutInflater layoutInfexingflater = getActivity()
					.getLayoutInflater();

			// Type 0 is a web page inflated from sywg_webview_page.
			SWWebViewPage fxing = (SWWebViewPage) layoutInfexingflater
					.inflate(R.layout.sywg_webview_page, null);
			LinearLayout.LayoutParams params_zxg2 = new LinearLayout.LayoutParams(
					-1, -1);
			fxing.setOrientation(LinearLayout.VERTICAL);
			fxing.setLayoutParams(params_zxg2);
			fxing.setBackgroundColor(StockUtil.backgroundColor);
			// 交易账户信息作为网页参数
			String param = String.format("?mobile=%s&yyb=%d&khh=%s",
					new Object[] { StockUtil.phoneNumber, Integer.valueOf(EntrustDialogManager.getAccountType()), EntrustDialogManager.getUserCode(getActivity()) });

			// Example: channel URL "u" becomes "u?mobile=" plus the phone number, "&yyb=" plus the
			// account type, and "&khh=" plus the user code.
			String url = new StringBuilder(String.valueOf(channel
					.getUrl())).append(param).toString();
			fxing.setCurrentUrl(url);

			this.flipper2.addView((View) fxing);

			fxing.setAutoRefresh(false);
		}
	}

	@Override
	protected final void bindPages() {
	}

	/**
	 * A back press inside a CBlockSystemOthers parent builds a SwCBlockSystemGroup, selects the
	 * tab stored in CBlockSystemGroup.selectedIndex, makes it the parent, asks CStockManager to
	 * redraw and consumes the key. Otherwise the current page gets the back key before the base
	 * does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this.parentBlock instanceof CBlockSystemOthers)) {
				SwCBlockSystemGroup ncb = (SwCBlockSystemGroup) createBlock(R.layout.sw_cstock_system_group);
			    ncb.selectTab(CBlockSystemGroup.selectedIndex);
			      this.parentBlock = ncb;
			      if ((this.parentBlock instanceof SwCBlockSystemGroup)) {
			        CStockManager.instance.updateView();
			        
			        return true;
			      }
			}

			if((this.getCurrentView2() != null )
					&& (this.getCurrentView2().onKeyDown(keyCode, event)) )
					return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
