/*
 * Shows the body of one notice entry and lets the user step to neighbouring entries. writeRequest
 * sends the entry's kind, count, timestamp and flag. readResponse accepts a reply only when those
 * four values come back unchanged, stores the text, sets loaded and posts WebViewRefreshTask to
 * the handler. initView and onRefresh build the title bar, web view and zoom buttons, load a fixed
 * page into the WebView, and start a request under a progress dialog while loaded is false.
 * getPreviousItem and getNextItem walk itemVector or items with wraparound, and copyFrom carries
 * that navigation state over from the previous block.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NoticeEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockInfoWebView extends CBlock {

	protected NoticeEntry item;
	protected String titleText = null; // item(index) title
	protected String content = null; // item headline
	protected String text = null; // item body

	public CBlockInfoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void setTitle(String title) {
		// With a subtitle label the text is split at the first "-": "A-B" puts "A" in the title
		// and "B" in the subtitle, while a string with no dash or a leading dash goes whole into
		// the title. Without a subtitle label the base setTitle is used.
		if (this.subtitleLabel != null) {
			int index = title.indexOf("-");
			if (this.titleLabel != null) {
				if (index > 0) {
					this.titleLabel.setText(title.substring(0, index));
					if ((this.subtitleLabel != null) && (index < title.length())) {
						this.subtitleLabel.setTextColor(StockUtil.textColor);
						this.subtitleLabel.setText(title.substring(index + 1, title.length()));
					}
				} else {
					this.titleLabel.setText(title);
				}
			}
		} else {
			super.setTitle(title);
		}
	}
	
	@Override
	public final void updateTitle() {

		if (goodsInfo != null) {
			// A QuoteCell of type -2 with the stock code as value and market yields the code's
			// display text; warrants show stockSymbol instead.
			QuoteCell cell = new QuoteCell(null);
			cell.digits = 0;
			cell.market = goodsInfo.code;
			cell.threshold = goodsInfo.lastClose;
			cell.type = -2;
			cell.value = goodsInfo.code;

			String value = cell.getText();
			if (goodsInfo.isWarrantCode()) {
				value = goodsInfo.stockSymbol;
			}

			// name
			boolean bName = false;
			// A usable name means either a non-empty stockName or a non-empty stockSymbol.
			if ((goodsInfo.stockName != null) && (goodsInfo.stockName.length() > 0) || (goodsInfo.stockSymbol != null)
					&& (goodsInfo.stockSymbol.length() > 0)) {
				bName = true;
			}
			// Fallback when titleTextView is missing, the code is not positive or there is no
			// name: the title is built from titleText, or the cell text when titleText is empty,
			// plus the code text; otherwise titleText is paired with stockName.
			if ((titleTextView == null) || (this.titleTextView == null)
					|| (goodsInfo.code <= 0) || (!bName)) {
				if ((titleText != null) && (titleText.length() > 0)) {// 使用默认的title文字
					setTitle(titleText + "-" + value);
				} else {
					setTitle(cell.getText() + "-" + value);
				}
				if (this.titleTextView != null) {
					this.titleTextView.setText(value);
				}
				if (this.subTitleView != null) {
					this.subTitleView.setText(value);
				}
			} else {
				setTitle(titleText + "-" + goodsInfo.stockName);
				if (this.titleTextView != null) {
					this.titleTextView.setText(titleText);
				}
				if (this.subTitleView != null) {
					this.subTitleView.setText(goodsInfo.stockName);
				}
			}
		}
	}

	@Override
	public final int getRequestLength() {
		// Matches the bytes writeRequest sends: short 2 + int 4 + long 8 + int 4 + byte 1 = 19.
		return 19;
	}

	@Override
	public final short getDataType() {
		// Once loaded, no data type is requested (0); before that StockUtil.detailCode is used.
		return loaded ? (short) 0 : StockUtil.detailCode;
	}

	@Override
	public final void initView() {
		super.initView();

		boolean fullScreen = this.isFullScreen();

		// 标题
		bindTitleViews();
		// The scroll container is emptied and given a new WebView on every initView, so repeated
		// calls do not stack web views.
		scrollLayout = (LinearLayout) findView(R.id.e_infoscorll);
		scrollLayout.removeAllViews();
		webView = new WebView(getContext());
		scrollLayout.addView(webView);
		// 设置放大/缩小按钮事件
		bindZoomButtons();
		refreshContent();
		loadData();
		// 显示载入对话框
		if (!loaded) {
			if (this.progressDialog == null) {
				createProgressDialog();
			}
			this.progressDialog.setMessage("正在下载资讯...");
			this.progressDialog.show();
			ProgressDialog dialog = this.progressDialog;
			requestData();
		}

		int leftBtnTextSize = StockUtil.fontSize;
		int rightBtnTextSize = StockUtil.fontSize;

		int titleTextSize;

		// The title text is 19 in portrait and 17 in landscape.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			titleTextSize = 19;
		} else {
			titleTextSize = 17;
		}

		if (leftTitle == null) {
			leftTitle = (TextView) findView(R.id.title_left);
		}
		// If the layout lacks title_left, it is inflated and inserted at index 0 of title_content
		// with weight 1.5; title_right is appended at the end the same way, so the two flank the
		// title.
		if (leftTitle == null) {
			LinearLayout parent = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_left, null);
			LinearLayout parentLayout = (LinearLayout) findView(R.id.title_content); 
			parentLayout.addView(parent, 0);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1.5f;
			parent.setLayoutParams(lp);

			leftTitle = (TextView) parent.findViewById(R.id.title_left);
			leftTitle.setTextSize(titleTextSize);
		}

		if (rightTitle == null) {
			rightTitle = (TextView) findView(R.id.title_right);
		}

		if (rightTitle == null) {
			LinearLayout parent = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_right, null);
			LinearLayout parentLayout = (LinearLayout) findView(R.id.title_content);
			parentLayout.addView(parent);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1.5f;
			parent.setLayoutParams(lp);

			rightTitle = (TextView) parent.findViewById(R.id.title_right);
			rightTitle.setTextSize(rightBtnTextSize);
		}

		// The left_move arrow sits at the end of the left label and right_move at the start of the
		// right label; tapping them moves to the previous or next entry.
		if (leftTitle != null) {
			leftTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.left_move), null);
			leftTitle.setOnClickListener(new WebViewPrevTapListener(this));
		}
		if (rightTitle != null) {
			rightTitle.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.right_move), null, null, null);
			rightTitle.setOnClickListener(new WebViewNextTapListener(this));
		}

		// 刷新title文字
		if ((goodsInfo != null) && (goodsInfo.code != 0)) {
			LinearLayout parentLayout = (LinearLayout) findView(R.id.title_textcontent);
			titleLabel = (TextView) parentLayout.findViewById(R.id.title_text);
			if (titleLabel != null) {
				titleLabel.setTextSize(titleTextSize);
				titleLabel.setGravity(Gravity.CENTER);
			}

			// The subtitle label is detached from any former parent first, because Android throws
			// when a view that already has a parent is added again.
			if (subtitleLabel != null) {
				if (subtitleLabel.getParent() != null) {
					((ViewGroup) subtitleLabel.getParent()).removeView(subtitleLabel);
				}
			}
			if (subtitleLabel == null) {
				subtitleLabel = new TextView(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				subtitleLabel.setLayoutParams(lp);
				subtitleLabel.setTextSize(rightBtnTextSize);
				subtitleLabel.setTextColor(0xffefefff);
			}
			subtitleLabel.setGravity(Gravity.CENTER);
			// Title and subtitle are stacked in portrait and side by side in landscape.
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
				parentLayout.setOrientation(LinearLayout.VERTICAL);
			else
				parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentLayout.removeView(subtitleLabel);
			parentLayout.addView(subtitleLabel);

			parentLayout.requestLayout();
			updateTitle();
		} else {
			LinearLayout parentLayout = (LinearLayout) findView(R.id.title_textcontent);
			titleLabel = (TextView) parentLayout.findViewById(R.id.title_text);
			if (titleLabel != null) {
				titleLabel.setTextSize(titleTextSize);
				titleLabel.setGravity(Gravity.CENTER);
				titleLabel.setText(titleText);
			}
		}
	}

	@Override
	public final void onRefresh(boolean rebuild) {
		// true rebuilds everything through initView. false reuses the existing scroll layout and
		// WebView, inflating format_textview only when either is missing. Remove-then-add on
		// container and scrollLayout keeps each attached exactly once.
		if (rebuild) {
			initView();
		} else {
			boolean fullScreen = this.isFullScreen();
			bindTitleViews();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (scrollLayout == null || webView == null) {
				scrollLayout = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.format_textview, null);
				RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				scrollLayout.setLayoutParams(scrollParams);
				webView = new WebView(getContext());
				scrollLayout.addView(webView);
			}
			if (container == null) {
				container = new RelativeLayout(getContext());
				container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
			}
			container.removeView(scrollLayout);
			container.addView(scrollLayout);
			removeView(container);
			addView(container);
			refreshContent();
			loadData();
			// 显示载入对话框
			if (!loaded) {
				if (this.progressDialog == null) {
					createProgressDialog();
				}
				this.progressDialog.setMessage("正在下载资讯...");
				this.progressDialog.show();
				ProgressDialog dialog = this.progressDialog;
				requestData();
			}
			// When arrow views exist, the whole left or right container handles the tap, not just
			// the arrow.
			if (leftArrow != null) {
				leftArrow.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.left_move), null);
				leftContainer.setOnClickListener(new WebViewPrevClickListener(this));
			}
			if (rightArrow != null) {
				rightArrow.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.right_move), null, null, null);
				rightContainer.setOnClickListener(new WebViewNextClickListener(this));
			}
			if ((goodsInfo != null) && (goodsInfo.code != 0)) {
				titleLabel = (TextView) ((LinearLayout) findView(R.id.title_textcontent)).findViewById(R.id.title_text);
				updateTitle();
			}
			CScrollTextView scrollText = this.scrollText;
			bindZoomButtons();
			requestLayout();
		}
	}

	@Override
	public final void writeRequest(DataOutputStream sos) {
		try {
			hasError = false;
			sos.writeShort(item.kind);
			sos.writeInt(item.count);
			sos.writeLong(item.timestamp);
			sos.writeInt(item.flag);
			if((item != null) && (item.text.length() == 0)){
				sos.writeByte(1);
			} else {
				sos.writeByte(0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream sin, HttpSocketThread net) {
		try {
			short index = sin.readShort();
			int id = sin.readInt();
			long datetime = sin.readLong();
			int isReport = sin.readInt();
			// A header that does not match the current item is a reply for another entry; nothing
			// more is read and loaded is left unchanged, though the refresh task is still posted.
			if (item.kind == index && item.count == id && item.timestamp == datetime
					&& item.flag == isReport) {
				// Bit7置位说明ERROR
				if ((sin.readByte() & 0x80) != 0) {
					hasError = true;
					errorMessage = StockUtil.readString(sin);
					// An error reply also counts as loaded, so no new request is started for it.
					loaded = true;
					net.finished = true;
					return true;
				}

				// Text and source are read only when writeRequest asked for them with the flag
				// byte 1.
				if (item.text.length() == 0) {
					item.text = StockUtil.readString(sin).trim();
					item.source = StockUtil.readString(sin).trim();
				}

				String str = StockUtil.readString(sin).trim();

				final int NEWSTYPE_RICHTEXT = 3;
				// 富文本类型后面还带一个字符串，读出后丢弃
				if (sin.readInt() == NEWSTYPE_RICHTEXT) {
					StockUtil.readString(sin);
				}
				loaded = true;
				// Carriage returns are stripped from the body.
				text = str.replace("\r", "");
				net.finished = true;
			}
		} catch (Exception e) {
			// Any exception, including a short stream, sets hasError and its message; the method
			// still returns true and posts the refresh.
			hasError = true;
			errorMessage = e.toString();
		}

		handler.post(new WebViewRefreshTask(this));

		return true;
	}

	@Override
	protected final void resetState() {
		hasError = false;
		if (text != null) {
			loaded = true;
		} else {
			loaded = false;
		}
		if ((item != null) && (item.count > 0)) {
			backTitle = "个股行情";
		} else {
			backTitle = "";
		}
	}

	@Override
	public final boolean copyFrom(CBlock lastState) {
		if (lastState instanceof CBlockInfoWebView) {
			if (super.copyFrom(lastState)) {
				CBlockInfoWebView lastBlock = (CBlockInfoWebView) lastState;

				item = lastBlock.item;
				items = lastBlock.items;
				itemVector = lastBlock.itemVector;
				index = lastBlock.index;
				content = lastBlock.content;
				titleText = lastBlock.titleText;
				return true;
			}
		}
		return false;
	}

	@Override
	public final void refreshContent() {
		if (item != null) {
			content = item.text;
		}
		if (contentView != null) {
			contentView.setText(content);
			contentView.setTextSize(StockUtil.fontSize + fontOffset);
		}
		if (titleView != null) {
			titleView.setText(content);
			titleView.setTextSize(StockUtil.fontSize + fontOffset);
		}
		if (timeView != null) {
			String timeStr = "";
			if ((item != null) && (item.source != null)) {
				final NoticeEntry e = item;
				timeStr = e.source;
			}
			if ((item != null) && (item.source.length() > 0)) {
				timeView.setTextSize(StockUtil.fontSize - 5 + fontOffset);
			} else {
				timeView.setTextSize(2);
			}
			timeView.setText(timeStr);
			timeView.setTextSize(13);
		}
		if (webView != null) {
			loadData();
		}
	}

	@Override
	public final void loadData() {
		if (this.webView != null){
			// The same fixed page address is loaded whatever item is shown.
			this.webView.loadUrl("http://wap2.stockapp.example/spread/android.aspx?t=2");
		}
	}

	/**
	 * Steps index back with wraparound: with 5 entries, index 0 becomes 4. It returns null when
	 * the index does not change, as with one entry (0 goes to -1, then back to 0). itemVector is
	 * used before items when both are set.
	 */
	protected final NoticeEntry getPreviousItem() {
		NoticeEntry next = null;
		if ((itemVector != null) || (items != null)) {
			int oldIndex = this.index;

			int len = 0;
			if (itemVector != null) {
				len = itemVector.size();
			} else if (items != null) {
				len = items.length;
			}
			index--;
			if (index < 0) {
				index = (len - 1);
			}
			if (oldIndex != index) {
				if (itemVector != null) {
					next = (NoticeEntry) itemVector.elementAt(index);
				} else {
					next = items[index];
					// Clearing text makes resetState treat the block as not loaded, so the new
					// entry's body is fetched.
					text = null;
				}
			}

			// A move into an entry of another kind updates titleText and the title label from
			// CBlockListInfo.findItemName.
			if ((next != null) && (item != null) && (next.kind != item.kind)) {
				titleText = CBlockListInfo.findItemName(next.kind);

				if (titleLabel != null) {
					titleLabel.setText(titleText);
				}
			}
		}
		return next;
	}

	/**
	 * Steps index forward and wraps to 0 past the end: with 3 entries, index 2 becomes 0. It
	 * returns null when the index does not change.
	 */
	protected final NoticeEntry getNextItem() {
		NoticeEntry next = null;
		if ((itemVector != null) || (items != null)) {
			int oldIndex = this.index;

			int len = 0;
			if (itemVector != null) {
				len = itemVector.size();
			} else {
				len = items.length;
			}

			if (++index > (len - 1)) {
				index = 0;
			}
			if (oldIndex != index) {
				if (itemVector != null) {
					next = (NoticeEntry) itemVector.elementAt(index);
				} else {
					next = items[index];
					text = null;
				}
			}

			if ((next != null) && (item != null) && (next.kind != item.kind)) {
				titleText = CBlockListInfo.findItemName(next.kind);

				if (titleLabel != null) {
					titleLabel.setText(titleText);
				}
			}

		}
		return next;
	}

	protected TextView titleView = null;
	protected TextView infoView = null;
	protected TextView timeView = null;
	protected TextView sourceView = null;
	protected TextView authorView = null;
	protected TextView contentView = null;

	protected WebView webView = null;
	LinearLayout scrollLayout;
	
	/**
	 * Two sources of neighbouring entries; itemVector takes precedence over items in both
	 * navigation methods.
	 */
	protected NoticeEntry[] items = null;
	protected Vector itemVector = null;
	protected int index = 0;

	protected TextView leftTitle = null;
	protected TextView rightTitle = null;
	
	private TextView titleTextView;
	private TextView subTitleView;
	private TextView titleLabel;		// 标题栏标题（R.id.title_text）
	private TextView subtitleLabel;		// 标题栏副标题
	protected boolean hasError = false;
	protected String errorMessage = null;
	protected String backTitle = "";	// 右按钮文字
	private LinearLayout leftContainer;
	private TextView leftArrow;
	private LinearLayout rightContainer;
	private TextView rightArrow;
	private RelativeLayout container;
	private TextView shareIcon;
	private TextView zoomOutButton;
	private TextView zoomInButton;
	/**
	 * Added to StockUtil.fontSize when refreshContent sizes the title and content text.
	 */
	float fontOffset = 0.0f;
	
	/**
	 * The buttons are looked up once and their click listeners are re-attached on every call.
	 */
	private void bindZoomButtons(){
		if (zoomOutButton == null) {
			zoomOutButton =  (TextView) findView(R.id.font_zoomout);
		}
		if (zoomInButton == null) {
			zoomInButton =  (TextView) findView(R.id.font_zoomin);
		}
		if (zoomOutButton != null) {
			zoomOutButton.setOnClickListener(new WebViewZoomInClickListener(this));
		}
		if (zoomInButton != null) {
			zoomInButton.setOnClickListener(new WebViewZoomOutClickListener(this));
		}
	}
	
	/**
	 * The title and time views are looked up again on every call. The time text is shrunk to size
	 * 2 when the item has no source, and the share icon is hidden.
	 */
	private void bindTitleViews(){
		titleView = (TextView) findView(R.id.e_infotitle);
		if (titleView != null) {
			titleView.setTextSize(StockUtil.fontSize);
			titleView.setTextColor(StockUtil.textColor);
		}
		
		timeView = (TextView) findView(R.id.e_infotime);
		if (timeView != null) {
			timeView.setGravity(Gravity.RIGHT);
			timeView.setTextColor(StockUtil.textColor);
		}
		
		if((item != null) && (item.source.length() > 0)){
			if(timeView != null){
				timeView.setTextSize(StockUtil.fontSize - 5);
			}
		} else {
			if(timeView != null){
				timeView.setTextSize(2);
			}
		}
		if (timeView != null) {
			timeView.setTextColor(StockUtil.secondaryTextColor);
		}

		shareIcon = (TextView)findView(R.id.share2WeiboIcon);
		if(shareIcon != null){
			shareIcon.setVisibility(View.GONE);
		}
	}
}
