/*
 * Base screen for a single security: it holds the quote in goodsInfo, builds the bottom menu bar,
 * the popup menu grid and the split name/code title, and formats the price and change figures.
 * loadData, onDataChanged and onPageChanged are the entry points that refresh category, menu
 * items, add-to-list buttons and price views from the current quote. The open methods each build a
 * pager or detail block, feed it the quote, pass the category on with copyStateTo and then call
 * showBlock. The arrow keys step to the neighbouring security of the parent list and push it into
 * the manager's current block. The static pendingQuote, the popupWindow field, and the pageCache
 * and selectedIds objects shared by copyFrom carry state between blocks.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.CTrlPriceArea;
import cn.galvizo.ctrl.CTrlPriceDiffArea;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Choice;
import cn.galvizo.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个股基础类
 */
public class CBlockGoods extends CBlock {
	/**
	 * Read once by loadData: its stockName is copied into goodsInfo and the field is then cleared.
	 * Because it is static, a quote set here reaches whichever goods block loads next.
	 */
	protected static StockQuote pendingQuote = null;
	/**
	 * Set by copyFrom to the source block when the copy succeeds, and reset to null when the
	 * source is not a goods block or the base copy fails.
	 */
	protected CBlock prevBlock;
	/**
	 * Together with a CBlockGrid parent, this enables the title arrows and lets getPrevStock and
	 * getNextStock walk tabList or a detail block's grandparent grid.
	 */
	protected boolean isSubMode = false;
	/**
	 * One-shot flag read by openPager, which marks the new pager as sub mode and then clears it.
	 */
	protected boolean pendingSubMode = false;
	/**
	 * Category code taken from goodsInfo.getCategory on each data or page change, and replaced by
	 * the parent grid's blockType while stepping through a list. Only positive values and -14 are
	 * handed on by copyStateTo and pushStockToBlock, apart from quotes for which isYear2001To2003
	 * is true.
	 */
	protected short goodsType = 0;
	protected String goodsTypeName = "";
	/**
	 * When false, isLocked reports the block as locked whatever the base class says.
	 */
	protected boolean allowScroll = true;
	/**
	 * One twelfth of the screen width, fixed when the instance is constructed.
	 */
	protected float itemWidth = StockUtil.getScreenWidth() / 12;
	/**
	 * The screen width divided by 1.2 in portrait and by 1.4 otherwise, using the orientation at
	 * construction time.
	 */
	protected float itemHeight = CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? (float) (StockUtil.getScreenWidth() / 1.2) : (float) (StockUtil.getScreenWidth() / 1.4);
	/**
	 * When set, onTouchEvent gives it the first look at each touch.
	 */
	protected GestureDetector gestureDetector = null;
	protected GoodsGestureListener listAdapter = null;
	protected GridView gridView = null;
	protected boolean isLoaded = false;
	/**
	 * True while the inline gridView is shown; the back key and openOrderCount clear it and hide
	 * the grid through setGridShown.
	 */
	protected boolean gridVisible = false;
	protected ArrayList pendingItems = new ArrayList();
	/**
	 * Items handed to PopupMenuAdapter. Subclasses fill them in refreshMenu, and the menu key only
	 * opens the popup when the list is non-empty.
	 */
	protected ArrayList menuItems = new ArrayList();
	/**
	 * Bar buttons cached so initGoodsMenuBar adds each one only while its field is null;
	 * clearCachedViews and clearViews null them so they get rebuilt.
	 */
	protected RelativeLayout menuButton = null;
	protected RelativeLayout extraButton = null;
	protected RelativeLayout trendButton = null;
	protected RelativeLayout klineButton = null;
	protected RelativeLayout auxButton = null;
	protected RelativeLayout secondaryButton = null;
	protected RelativeLayout forceButton = null;
	protected RelativeLayout extraPanel = null;
	protected RelativeLayout orderButton = null;
	protected RelativeLayout bottomButton = null;
	protected RelativeLayout sideButton = null;
	protected RelativeLayout infoButton = null;
	protected RelativeLayout detailButton = null;
	protected RelativeLayout closeButton = null;
	/**
	 * Arrow-side title views that setupTitleBar finds or inflates; setTitle swaps their listeners
	 * when the arrows are turned off.
	 */
	protected TextView leftTitleView = null;
	protected TextView rightTitleView = null;
	protected View.OnClickListener leftClickListener = null;
	protected View.OnClickListener rightClickListener = null;
	protected CTrlPriceArea priceArea = null;// 个股股价区
	protected CTrlPriceDiffArea priceDiffArea = null;// 个股股价异区
	protected RelativeLayout homeButton = null;
	protected RelativeLayout backLayout = null;
	/** 显示动态菜单的容器 */
	protected RelativeLayout containerLayout = null;
	/** 拆分标题时的主标题（名称）与副标题（代码） */
	protected TextView mainTitleView = null;
	protected TextView subTitleView = null;
	/** 弹出菜单中的按钮表格 */
	protected GridView popupGrid = null;
	protected LinearLayout bottomLayout = null;
	/** K线页底部的子块 */
	protected CBlock bottomMenu = null;
	/** 各页共用的缓存（copyFrom 时共享） */
	protected HashMap pageCache = new HashMap();
	/** 为 true 时 loadData 不显示进度、不请求 */
	public boolean noProgress = false;
	/** 自选按钮对应的股票名称 */
	protected String addName = "";

	/**
	 * Creates the popup window only if the field is still null. Outside touches together with a
	 * background drawable let a tap outside close it. Long clicks are enabled on the block.
	 */
	public CBlockGoods(Context context) {
		super(context);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape8));
		}
		this.setLongClickable(true);
	}

	/**
	 * Constructor used for layout inflation; it sets up the popup and long clicks the same way as
	 * the context-only constructor.
	 */
	public CBlockGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape8));
		}
		this.setLongClickable(true);
	}

	/**
	 * 显示动态菜单
	 * 
	 * @param b
	 */
	private void setGridShown(boolean b) {
		// An open popup menu is closed first, so the popup and the inline grid are never both
		// shown.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				togglePopupMenu();
			}
		}
		if (b) {
			// When showing, any existing grid is dropped and rebuilt, so the anchor and column
			// count follow the current orientation and code on every show.
			if (gridView != null) {
				containerLayout.removeView(gridView);
				gridView = null;

			}
			if (gridView == null) {

				gridView = new GridView(getContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// In portrait the grid sits above the view with id c_menubar; in landscape it is
				// aligned to the parent's bottom.
				if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					params.addRule(RelativeLayout.ABOVE, R.id.c_menubar);
				else
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				gridView.setLayoutParams(params);
				gridView.setBackgroundResource(R.drawable.shape8);
				// Index codes get 5 columns and all other codes 6.
				if (StockQuote.isIndexCode(goodsInfo.code)) {
					gridView.setNumColumns(5);
				} else {
					gridView.setNumColumns(6);
				}
				gridView.setVerticalSpacing(5);
				gridView.setAdapter(new GoodsItemAdapter(this, getContext()));
			}
			containerLayout.addView(gridView);
		} else if (gridView != null) {
			// Hiding only detaches the grid from containerLayout and keeps the reference; the next
			// show removes and rebuilds it anyway.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
				params.addRule(RelativeLayout.ABOVE, R.id.c_menubar);
			else
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			gridView.setBackgroundResource(R.drawable.shape8);
			gridView.setLayoutParams(params);
			containerLayout.removeView(gridView);
			gridView.requestLayout();
		}
	}

	/**
	 * 屏幕宽度不大于540时，整数部分超过4位则去掉小数部分
	 */
	private static String trimDecimal(String string) {
		String resultString = string;
		// Only screens 540 px wide or narrower are trimmed. For example "12345.67" becomes "12345"
		// because its integer part has 5 digits, while "1234.56" stays as it is. Null or dot-free
		// input comes back unchanged.
		if (StockUtil.getScreenWidth() <= 540) {
			if (string != null && string.contains(".")) {
				String integerString = string.substring(0, string.indexOf("."));
				if (integerString.length() > 4) {
					resultString = string.substring(0, string.indexOf("."));
				}
			}
		}
		return resultString;
	}

	/**
	 * 刷新标题
	 */
	@Override
	public void updateTitle() {
		if (goodsInfo != null) {
			// The cell formats goodsInfo.code with type -2 against lastClose, and its text becomes
			// the code half of the title.
			QuoteCell nameCell = new QuoteCell(paint);
			nameCell.type = 0;
			nameCell.market = goodsInfo.code;
			nameCell.threshold = goodsInfo.lastClose;
			nameCell.type = -2;
			nameCell.value = goodsInfo.code;
			// With no stock name, the stock list is searched by code and a hit is stored into
			// goodsTypeName, not into the quote.
			if (goodsInfo.stockName == null || goodsInfo.stockName.equals("")) {
				int pos = StockUtil.indexOfStockId(StockUtil.stockList, goodsInfo.code);
				if (pos >= 0) {
					goodsTypeName = ((Choice) StockUtil.stockList.elementAt(pos)).name;
				}
			}
			String codeText = nameCell.getText();
			// A warrant that has a symbol is titled "name-symbol". A warrant without one leaves
			// the title as it was.
			if (goodsInfo.isWarrantCode() && goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0) {
				String subName = goodsInfo.stockSymbol;
				if (subName != null) {
					setTitle(goodsInfo.stockName + "-" + subName);
				}
			} else if (!goodsInfo.isWarrantCode()) {
				// For other codes, "name-code" is used only when the name is non-null, the code is
				// positive and either the name or the symbol has text. Otherwise the title is the
				// code text on both sides of the dash, which setTitle may then rewrite.
				boolean hasName = goodsInfo.stockName != null && goodsInfo.stockName.length() > 0
						|| goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0;
				if (goodsInfo.stockName != null && goodsInfo.code > 0 && hasName) {
					setTitle(goodsInfo.stockName + "-" + codeText);
				} else {
					setTitle(nameCell.getText() + "-" + codeText);
				}
			}
		}
	}

	@Override
	public boolean goHome() {
		// Rebuilds the security-specific bar rather than the default one, and always reports true
		// because initGoodsMenuBar does.
		return initGoodsMenuBar(false);
	}

	@Override
	public void onShow() {
		// Taking focus lets onKeyDown receive the menu, back and arrow keys once the block is
		// visible.
		super.onShow();
		setFocusable(true);
		requestFocus();
		setupTitleBar();
		refreshPriceViews();
	}

	/**
	 * 打开历史K线页面
	 */
	protected final void openHistory(byte period) {
		// The popup is closed before the screen changes so it does not stay on top of the new
		// block.
		if (popupWindow != null && popupWindow.isShowing()) {
			togglePopupMenu();
		}
		// Fund codes always open with StockUtil.klineKey and ignore the requested period.
		byte histPeriod = StockQuote.isFundCode(goodsInfo.code) ? StockUtil.klineKey : period;
		// The pager is built, fed the quote, given the category and set to page 0 before its
		// history sub-block is configured.
		CBlockPager goodsPager = (CBlockPager) createGoodsBlock(parentBlock);
		goodsPager.resetPaging();
		goodsPager.onDataChanged(goodsInfo);
		copyStateTo((CBlockGoods) goodsPager);
		goodsPager.goToPage(0);
		CBlockPicHis picHis = (CBlockPicHis) goodsPager.findView(R.id.c_blockpichis);
		picHis.resetState();
		picHis.onDataChanged(goodsInfo);
		picHis.setOrientation(LinearLayout.VERTICAL);
		picHis.showIndicator(parentBlock, histPeriod);
		picHis.initView();
		// The quote is pushed again after initView, so the sub-block receives it once its views
		// have been set up.
		picHis.onDataChanged(goodsInfo);
		copyStateTo(picHis);
		// The block currently on screen is recycled before the new pager replaces it.
		if (CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
			CStockManager.instance.currentBlock.recycle();
		}
		showBlock(goodsPager);
	}

	@Override
	public void updateStockName(StockQuote quote) {
		// Name and symbol are only copied when the codes match, but the title is rebuilt for any
		// non-null quote.
		if (quote != null) {
			if (quote.code == goodsInfo.code) {
				goodsInfo.stockName = quote.stockName;
				goodsInfo.stockSymbol = quote.stockSymbol;
			}
			updateTitle();
		}
	}

	/**
	 * 将当前的分类信息传给目标块
	 */
	protected final void copyStateTo(CBlockGoods goods) {
		// The category is copied when the target's quote reports isYear2001To2003, or when
		// goodsType is positive, or when it is exactly -14, which takes a fixed name string. Zero
		// and other negative values are not copied. The target's menu is refreshed whenever it has
		// a quote.
		if (goods != null && goods.goodsInfo != null) {
			if (goods.goodsInfo.isYear2001To2003()) {
				goods.goodsType = goodsType;
				goods.goodsTypeName = goodsTypeName;
			} else if (goodsType > 0) {
				goods.goodsType = goodsType;
				goods.goodsTypeName = goodsTypeName;
			} else if (goodsType == -14) {
				goods.goodsType = goodsType;
				goods.goodsTypeName = "创业板";
			}
			goods.refreshMenu();
		}
	}

	@Override
	public final void setTitle(String title) {
		// Plain and full-width spaces are removed after trimming, so "AB C-123" becomes "ABC-123".
		String text = title.trim().replaceAll(" ", "").replaceAll("\u3000", "");
		titleText = text;
		if (text != null) {
			// Split mode is used when both arrows are enabled or a subtitle view exists. The text
			// before the first dash goes to the main title and the rest goes to the subtitle.
			if (isLeftEnabled() && isRightEnabled() || subTitleView != null) {
				int indexOf = text.indexOf("-");
				// Reached only through an existing subtitle view with the arrows off: the arrow
				// drawables are cleared and the click listeners replaced with title listeners.
				if (leftTitleView != null && !isLeftEnabled()) {
					leftTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					leftTitleView.setOnClickListener(new GoodsLeftTitleClickListener(this));
				}
				if (rightTitleView != null && !isRightEnabled()) {
					rightTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					rightTitleView.setOnClickListener(new GoodsRightTitleClickListener(this));
				}
				if (mainTitleView != null) {
					// For "ABC-600000" the main title shows "ABC" and the subtitle "600000". A
					// text with no dash, or one that starts with a dash, goes whole into the main
					// title.
					if (indexOf > 0) {
						mainTitleView.setText(text.substring(0, indexOf));
						mainTitleView.setTextSize(15);
						if (subTitleView != null && indexOf < text.length()) {
							subTitleView.setTextSize(15);
							subTitleView.setTextColor(StockUtil.subTitleColor);
							subTitleView.setText(text.substring(indexOf + 1, text.length()));
						}
					} else {
						mainTitleView.setText(text);
					}
				}
			} else {
				// A "code-code" title whose right half equals this block's code gets its left half
				// replaced by the current block's stock name when that name is longer than one
				// character. For example "600000-600000" with the name "ABC" becomes "ABC-600000".
				if (text.contains("-")) {
					String[] parts = text.split("-");
					if (parts.length > 1 && parts[0].equals(parts[1]) && CStockManager.instance != null
							&& CStockManager.instance.currentBlock != null
							&& CStockManager.instance.currentBlock.goodsInfo != null
							&& CStockManager.instance.currentBlock.goodsInfo.stockName != null && parts[1] != null
							&& CStockManager.instance.currentBlock.goodsInfo.stockName.length() > 1
							&& parts[1].equals("" + goodsInfo.code)) {
						text = CStockManager.instance.currentBlock.goodsInfo.stockName + "-" + parts[1];
					}
				}
				super.setTitle(text);
			}
		}
	}

	@Override
	public void setShown(boolean shown) {
		// The price views are looked up again after every visibility change.
		super.setShown(shown);
		refreshPriceViews();
	}

	/**
	 * 刷新子块的自选按钮
	 */
	protected void refreshSubBlocks(int code) {
		// The intraday group and the history block are found by id, and each one that exists gets
		// its add-to-list button rebound.
		CBlockPiccurGroup curGroup = (CBlockPiccurGroup) findView(R.id.c_blockpiccurgroup);
		CBlockPicHis picHis = (CBlockPicHis) findView(R.id.c_blockpichis);
		if (curGroup != null)
			bindAddButton(curGroup);
		if (picHis != null)
			bindAddButton(picHis);
	}
	
	/**
	 * 打开备忘页面，并记录已查看过的id
	 */
	protected final void showMemo(int info, String index) {
		// selectedIds records memo ids already opened. The first open marks the quote active and
		// records the id, while any later open of the same id marks it inactive.
		if(selectedIds.contains(info)){
			goodsInfo.isActive = false;
		}else{
			goodsInfo.isActive = true;
			selectedIds.add(Integer.valueOf(info));
		}
		CBlockMemo memo = new CBlockMemo(getContext());
		memo.setLayoutParams(getLayoutParams());
		memo.setupBlock(this, info,0,index);
		// In view mode 0, when the memo's parent is an intraday or history block, pending requests
		// are cancelled and the parent's views are cleared before the memo loads.
		if ((StockUtil.viewMode == 0)
				&& (memo.parentBlock instanceof CBlockPicCur || memo.parentBlock instanceof CBlockPicHis)) {
			cancelRequest();
			memo.parentBlock.clearViews();
		}
		memo.loadData();
	}
	/**
	 * 股票数据刷新
	 */
	@Override
	public void onDataChanged(StockQuote quote) {
		// The category is refreshed before refreshMenu so subclasses build their menu items for
		// the new quote. The add buttons are rebound only for non-negative codes.
		super.onDataChanged(quote);
		goodsType = goodsInfo.getCategory();
		refreshMenu();
		if (quote.code >= 0) {
			refreshSubBlocks(quote.code);
		}
		refreshPriceViews();
	}

	@Override
	public boolean copyFrom(CBlock block) {
		// Only goods blocks whose base copy succeeds are accepted. pageCache and selectedIds are
		// assigned the same objects, so both blocks then read and write one shared cache and one
		// shared id list.
		boolean result = false;
		if (block instanceof CBlockGoods) {
			if (super.copyFrom(block)) {
				this.goodsType = ((CBlockGoods) block).goodsType;
				this.goodsTypeName = ((CBlockGoods) block).goodsTypeName;
				this.pageCache = ((CBlockGoods) block).pageCache;
				this.selectedIds = ((CBlockGoods) block).selectedIds;
				prevBlock = block;
				// A popup that is showing is closed and dropped, so togglePopupMenu creates a
				// fresh one for this block.
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
				result = true;
			} else {
				prevBlock = null;
			}
		} else {
			prevBlock = null;
		}
		return result;
	}
	/**
	 * Ids of memo entries already opened through showMemo; copyFrom shares the list object between
	 * blocks.
	 */
	private ArrayList selectedIds = new ArrayList();
	/**
	 * 子类重写：走势按钮是否处于选中状态
	 * 
	 * @return
	 */
	protected boolean canSwitch(boolean bOpenGrid) {
		// The base version returns false. initGoodsMenuBar asks it whether to mark the trend
		// button as selected.
		return false;
	}

	/**
	 * 根据股票信息代码确定市场类型
	 * 
	 * @return
	 */
	protected final int getMarketType() {
		// The checks run in a fixed order and the first match wins: HK stocks or isYear2001To2003
		// give -1, then futures 2, options 1, stocks 3, indexes 4, HK codes 5, and anything else
		// 0. pushStockToBlock passes the result to CBlockGoodsInfo.selectCategory.
		if (goodsInfo.isHkStock() || goodsInfo.isYear2001To2003()) {
			return -1;
		} else if (StockQuote.isFuture(goodsInfo.code)) {
			return 2;
		} else if (StockQuote.isOptionCode(goodsInfo.code)) {
			return 1;
		} else if (StockQuote.isStockCode(goodsInfo.code)) {
			return 3;
		} else if (StockQuote.isIndexCode(goodsInfo.code)) {
			return 4;
		} else if (StockQuote.isHkCode(goodsInfo.code)) {
			return 5;
		}
		return 0;
	}

	/**
	 * 标题左侧按钮是否启用
	 * 
	 * @return
	 */
	protected boolean isLeftEnabled() {
		// True in exactly the cases where the previous and next lookups have a list to walk: a
		// grid parent or sub mode.
		return (parentBlock instanceof CBlockGrid || isSubMode);
	}

	/**
	 * 标题右侧按钮是否启用
	 * 
	 * @return
	 */
	protected boolean isRightEnabled() {
		// Uses the same rule as the left side, so both arrows are always on or off together.
		return (parentBlock instanceof CBlockGrid || isSubMode);
	}

	/**
	 * 打开个股翻页视图
	 */
	protected final void openPager() {
		// The pager's parent is set to the manager's current block after the page is chosen, and a
		// pending sub mode is handed to the pager and then cleared.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				togglePopupMenu();
			}
		}
		CBlockPager goodsPager = (CBlockPager) createGoodsBlock(parentBlock);
		goodsPager.resetPaging();
		goodsPager.onDataChanged(goodsInfo);
		copyStateTo((CBlockGoods) goodsPager);
		goodsPager.goToPage(0);
		goodsPager.parentBlock = CStockManager.instance.currentBlock;
		if (pendingSubMode) {
			goodsPager.isSubMode = true;
			pendingSubMode = false;
		}
		showBlock(goodsPager);
	}

	/**
	 * 打开分笔明细
	 */
	protected final void openOrderCount() {
		// The inline grid and the popup are both closed before the tick-detail block is shown.
		if (gridVisible) {
			gridVisible = !gridVisible;
			setGridShown(gridVisible);
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				togglePopupMenu();
			}
		}
		CBlockOrderCount orderCount = (CBlockOrderCount) createBlock(R.layout.cstock_ordercount);
		// The new block takes this block's parent rather than this block.
		orderCount.parentBlock = parentBlock;
		orderCount.resetPaging();
		orderCount.onDataChanged(goodsInfo);
		copyStateTo(orderCount);
		showBlock(orderCount);
	}

	/**
	 * 打开个股翻页视图的第二页
	 */
	protected final void openSidePager() {
		// Builds the pager the same way as openPager but opens it at page index 1.
		CBlockPager goodsPager = (CBlockPager) createGoodsBlock(parentBlock);
		goodsPager.resetPaging();
		goodsPager.onDataChanged(goodsInfo);
		copyStateTo((CBlockGoods) goodsPager);
		goodsPager.goToPage(1);
		showBlock(goodsPager);
	}

	protected StockQuote gotoPrevStock() {
		// Returns the neighbour so onKeyDown can tell whether a switch happened; a null neighbour
		// is ignored by pushStockToBlock.
		StockQuote prev = getPrevStock();
		pushStockToBlock(prev);
		return prev;
	}

	protected final StockQuote getPrevStock() {
		StockQuote prev = null;
		// A grid parent supplies the neighbour directly through prevItem.
		if (parentBlock instanceof CBlockGrid) {
			CBlockGrid parentGrid = (CBlockGrid) parentBlock;
			prev = parentGrid.prevItem();
			// Items for which isYear2001To2003 is true get a negative category: -shortFlag when
			// the grid's blockType is 18, otherwise -blockType; the name comes from the item. For
			// example blockType 5 gives -5.
			if (prev.isYear2001To2003()) {
				goodsType = (short) (parentGrid.blockType == 18 ? -prev.shortFlag
						: -parentGrid.blockType);
				goodsTypeName = prev.stockName;
			} else {
				// A positive category follows the grid's blockType, with its name taken from
				// marketNames when the index is in range. A category of -14 also takes the
				// blockType but keeps the fixed name string.
				if (goodsType > 0) {
					goodsType = parentGrid.blockType;
					if (goodsType >= 0 && goodsType < StockUtil.marketNames.length) {
						goodsTypeName = StockUtil.marketNames[goodsType];
					}
				} else if (goodsType == -14) {
					goodsType = parentGrid.blockType;
					goodsTypeName = "创业板";
				}
			}
		} else if (isSubMode) {
			// In sub mode under CBlockMenu3 the tab list wraps around, so position 0 steps to the
			// last entry. A code not found in the list gives null.
			if (parentBlock instanceof CBlockMenu3) {
				int pos = StockUtil.indexOfStockId(StockUtil.tabList, goodsInfo.code);
				if (pos >= 0) {
					Choice choice;
					if (pos == 0) {
						choice = (Choice) StockUtil.tabList.get(StockUtil.tabList.size() - 1);
					} else {
						choice = (Choice) StockUtil.tabList.get(pos - 1);
					}
					prev = new StockQuote(choice.id, choice.name);
				}
			} else {
				// Under a CBlockBKDetail the list is the detail block's own parent grid, and the
				// category rules match the grid case. Any other parent gives null.
				if (parentBlock instanceof CBlockBKDetail) {
					CBlockGrid parentGrid = (CBlockGrid) parentBlock.parentBlock;
					if (parentGrid != null) {
						prev = parentGrid.prevItem();
						if (prev.isYear2001To2003()) {
							goodsType = (short) (parentGrid.blockType == 18 ? -prev.shortFlag : -parentGrid.blockType);
							goodsTypeName = prev.stockName;
						} else {
							if (goodsType > 0) {
								goodsType = parentGrid.blockType;
								if (goodsType >= 0 && goodsType < StockUtil.marketNames.length) {
									goodsTypeName = StockUtil.marketNames[goodsType];
								}
							} else if (goodsType == -14) {
								goodsType = parentGrid.blockType;
								goodsTypeName = "创业板";
							}
						}
					}
				}
			}
		}
		return prev;
	}

	protected StockQuote gotoNextStock() {
		StockQuote next = getNextStock();
		pushStockToBlock(next);
		return next;
	}

	protected final StockQuote getNextStock() {
		StockQuote next = null;
		// Mirrors getPrevStock but moves forward through nextItem.
		if (parentBlock instanceof CBlockGrid) {
			CBlockGrid parentGrid = (CBlockGrid) parentBlock;
			next = parentGrid.nextItem();
			if (next.isYear2001To2003()) {
				goodsType = (short) (parentGrid.blockType == 18 ? -next.shortFlag
						: -parentGrid.blockType);
				goodsTypeName = next.stockName;
			} else {
				if (goodsType > 0) {
					goodsType = parentGrid.blockType;
					if (goodsType >= 0 && goodsType < StockUtil.marketNames.length) {
						goodsTypeName = StockUtil.marketNames[goodsType];
					}
				} else if (goodsType == -14) {
					goodsType = parentGrid.blockType;
					goodsTypeName = "创业板";
				}
			}
		} else if (isSubMode) {
			if (parentBlock instanceof CBlockMenu3) {
				// A missing or empty tab list gives null before any lookup is made.
				if (StockUtil.tabList == null || StockUtil.tabList.size() == 0) {
					return null;
				}
				int pos = StockUtil.indexOfStockId(StockUtil.tabList, goodsInfo.code);
				if (pos >= 0) {
					Choice choice;
					// The last tab wraps around to the first.
					if (pos == StockUtil.tabList.size() - 1) {
						choice = (Choice) StockUtil.tabList.get(0);
					} else {
						choice = (Choice) StockUtil.tabList.get(pos + 1);
					}
					next = new StockQuote(choice.id, choice.name);
				}
			} else {
				if (parentBlock instanceof CBlockBKDetail) {
					// The grandparent grid supplies the next item, with the same category rules as
					// the direct grid case.
					CBlockGrid parentGrid = (CBlockGrid) parentBlock.parentBlock;
					if (parentGrid != null) {
						next = parentGrid.nextItem();
						if (next.isYear2001To2003()) {
							goodsType = (short) (parentGrid.blockType == 18 ? -next.shortFlag : -parentGrid.blockType);
							goodsTypeName = next.stockName;
						} else {
							if (goodsType > 0) {
								goodsType = parentGrid.blockType;
								if (goodsType >= 0 && goodsType < StockUtil.marketNames.length) {
									goodsTypeName = StockUtil.marketNames[goodsType];
								}
							} else if (goodsType == -14) {
								goodsType = parentGrid.blockType;
								goodsTypeName = "创业板";
							}
						}
					}
				}
			}
		}

		return next;
	}

	/**
	 * 重置菜单栏并丢弃缓存的按钮引用
	 */
	/** 放进新的框架后，菜单栏按钮在新框架的菜单栏上重建 */
	@Override
	public void onDetachBlock() {
		super.onDetachBlock();
		// buttons made before the block had a frame were never put on a bar: dropped with the rest
		initMenuBar();
		// This step sits between initMenuBar and goHome because initGoodsMenuBar only adds a
		// button whose field is null. A stale reference left here would keep that button off the
		// new bar.
		clearCachedViews();
		goHome();
	}

	public final void clearCachedViews() {
		// With no toolbar the method returns at once and every cached reference stays as it was.
		if (toolbar != null) {
			toolbar.reset();
		} else {
			return;
		}
		homeButton = null;
		extraButton = null;
		klineButton = null;
		trendButton = null;
		auxButton = null;
		infoButton = null;
		secondaryButton = null;
		menuButton = null;
		bottomButton = null;
		backLayout = null;
		forceButton = null;
		extraPanel = null;
		orderButton = null;
		sideButton = null;
		detailButton = null;
	}

	/**
	 * 子类重写：附加按钮是否处于选中状态
	 * 
	 * @return
	 */
	protected boolean isExtraVisible() {
		// The base version returns false. initGoodsMenuBar selects extraButton only when it
		// already exists and this returns true.
		return false;
	}

	/**
	 * 盘口与五档（买卖档）切换
	 */
	protected final void toggleQuote() {
		// Works only when both views are found and the subtitle bar has at least two children. The
		// first two labels swap between "盘口" and the depth label, which is "买卖档" for codes where
		// isSzOrHkCode is true and "五档" otherwise.
		CBlockQuote quoteBlock = (CBlockQuote) findView(R.id.c_blockpicquote);
		CSubTitleBar subTitle = (CSubTitleBar) findView(R.id.cblockpiccur_subtitle);
		if (quoteBlock != null && subTitle != null) {
			if (subTitle.getChildCount() > 1) {
				if (((TextView) subTitle.getChildAt(0)).getText()
						.equals(goodsInfo.isSzOrHkCode() ? "买卖档" : "五档")) {
					((TextView) subTitle.getChildAt(0)).setText("盘口");
					((TextView) subTitle.getChildAt(1)).setText(goodsInfo.isSzOrHkCode() ? "买卖档"
							: "五档");
				} else if (((TextView) subTitle.getChildAt(0)).getText().equals("盘口")) {
					((TextView) subTitle.getChildAt(1)).setText("盘口");
					((TextView) subTitle.getChildAt(0)).setText(goodsInfo.isSzOrHkCode() ? "买卖档"
							: "五档");
				}
				// The display mode flips between single and dual even when the first label matched
				// neither text, and the block is then redrawn.
				if (quoteBlock.displayMode == CBlockQuote.MODE_SINGLE) {
					quoteBlock.displayMode = CBlockQuote.MODE_DUAL;
					setVisibility(View.VISIBLE);
					invalidate();
				} else if (quoteBlock.displayMode == CBlockQuote.MODE_DUAL) {
					quoteBlock.displayMode = CBlockQuote.MODE_SINGLE;
					setVisibility(View.VISIBLE);
					invalidate();
				}
			}
		}
	}

	/**
	 * The base version returns false. initGoodsMenuBar uses it with index 1 for the k-line button
	 * and index 0 for the force button.
	 */
	protected boolean isOptionOn(int optionType, byte defaultKey) {
		return false;
	}

	@Override
	public void clearViews() {
		super.clearViews();
		// The popup is dropped only if it is showing. The popup grid, the bottom layout and five
		// of the bar buttons are emptied, detached from this view and nulled, so togglePopupMenu
		// and initGoodsMenuBar build them again.
		if (popupWindow != null) {
			if (popupWindow.isShowing() == true) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
		if (popupGrid != null) {
			popupGrid.removeAllViewsInLayout();
			this.removeView(popupGrid);
			popupGrid = null;
		}
		if (bottomLayout != null) {
			bottomLayout.removeAllViewsInLayout();
			this.removeView(bottomLayout);
			bottomLayout = null;
		}
		if (menuButton != null) {
			menuButton.removeAllViewsInLayout();
			this.removeView(menuButton);
			menuButton = null;
		}
		if (extraButton != null) {
			extraButton.removeAllViewsInLayout();
			this.removeView(extraButton);
			extraButton = null;
		}
		if (trendButton != null) {
			trendButton.removeAllViewsInLayout();
			this.removeView(trendButton);
			trendButton = null;
		}
		if (klineButton != null) {
			klineButton.removeAllViewsInLayout();
			this.removeView(klineButton);
			klineButton = null;
		}
		if (auxButton != null) {
			auxButton.removeAllViewsInLayout();
			this.removeView(auxButton);
			auxButton = null;
		}
	}

	@Override
	public boolean isLocked() {
		// A block with scrolling turned off reports itself locked on top of the base rule.
		return (super.isLocked() || !allowScroll);
	}

	@Override
	public void togglePopupMenu() {
		// A showing popup is closed and the call ends, so each call alternates between open and
		// closed.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				return;
			}
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getContext());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.titlebar_background));
		}
		int newWidth = this.getWidth();
		// The popup is as wide as this block and as tall as its content.
		int newHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		if (popupGrid == null) {
			popupGrid = new GridView(getContext());
		}
		if (popupGrid != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 1;
			// The portrait or landscape column count is stored in the global StockUtil.gridColumns
			// before it is applied to the grid.
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
				StockUtil.gridColumns = 5;
			else
				StockUtil.gridColumns = 6;

			popupGrid.setLayoutParams(params);
			popupGrid.setPadding(1, 6, 1, 6);
			popupGrid.setNumColumns(StockUtil.gridColumns);
			popupGrid.setVerticalSpacing(0);
			// Menu items are refreshed before the adapter is built so it gets the current
			// menuItems.
			refreshMenu();
			popupGrid.setAdapter(new PopupMenuAdapter(this, getContext(), menuItems));
		}
		popupWindow.setContentView(popupGrid);
		// This background replaces the one set when the window was created, so every opened popup
		// uses bg_popmenu.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popmenu));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(newWidth);
		popupWindow.setHeight(newHeight);
		// A focusable popup takes key events while it is open.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new GoodsDismissListener(this));

		// The toolbar is created on demand because its height sets the portrait offset.
		if (toolbar == null) {
			initMenuBar();
		}
		// With bottom gravity the y offset counts from the screen bottom. For example a toolbar 96
		// px tall puts the popup's lower edge 96 px up, just above the bar.
		int height = toolbar.getHeight();
		if (!popupWindow.isShowing()) {
			int[] loc = new int[2];
			this.getLocationInWindow(loc);
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				// 将 PopupWindow 放在菜单栏上方显示
				if (toolbar != null)
					popupWindow.showAtLocation(toolbar, Gravity.BOTTOM | Gravity.LEFT,
							this.getLeft(), height);
			} else {
				// 将 PopupWindow 显示在底部
				popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, this.getLeft(), 0);
			}
		} else if (popupWindow != null) {
			if (popupWindow.isShowing())
				popupWindow.dismiss();
		}
	}

	@Override
	public void loadData() {
		// State is reset first. A progress dialog is created on first need and a request is sent
		// only when noProgress is false and getDataType is non-zero.
		resetState();
		if (!noProgress) {
			if (this.getDataType() != 0) {
				if (progressDialog == null) {
					createProgressDialog();
				}
				progressDialog.setMessage("正在请求数据...");
				progressDialog.show();
				requestData();
			}
		}
		// The pending name is applied whether or not a request was made, and before updateTitle so
		// the title uses it.
		if (pendingQuote != null) {
			goodsInfo.stockName = pendingQuote.stockName;
			pendingQuote = null;
		}
		
		updateTitle();
		
	}

	public void onStop() {
	}

	protected void setupTitleBar() {
		// The arrowed title is built only when both sides are enabled; otherwise the plain title's
		// side labels are hidden.
		if (isRightEnabled() && isLeftEnabled()) {
			int height = StockUtil.titleMargin;
			int width = StockUtil.titleMargin;
			float layoutWeight = (float) 1.2;
			int buttonGravity = Gravity.LEFT;
			int gravity = Gravity.RIGHT;
			int textSize = 15;
			// Portrait centres the text, uses size 19 and weight 1. Landscape keeps size 15,
			// weight 1.2, right-aligned text and a left-aligned subtitle.
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				buttonGravity = Gravity.CENTER;
				gravity = Gravity.CENTER;
				layoutWeight = (float) 1;
				textSize = 19;
			}
			leftTitleView = (TextView) findView(R.id.title_left);
			// An existing left view is reused. Otherwise one is inflated and inserted at index 0
			// of title_content so it sits before the title text.
			if (leftTitleView == null) {
				LinearLayout layout = (LinearLayout) CStock.instance.getLayoutInflater().inflate(
						R.layout.title_left, null);
				((LinearLayout) findView(R.id.title_content)).addView(layout, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = layoutWeight;
				layout.setLayoutParams(params);
				leftTitleView = (TextView) layout.findViewById(R.id.title_left);
				leftTitleView.setPadding(0, 0, 20, 0);
				leftTitleView.setTextSize(textSize);
			}
			rightTitleView = (TextView) findView(R.id.title_right);
			// The right view is inflated when missing and appended after the title text, always at
			// size 15.
			if (rightTitleView == null) {
				LinearLayout layout = (LinearLayout) CStock.instance.getLayoutInflater().inflate(
						R.layout.title_right, null);
				((LinearLayout) findView(R.id.title_content)).addView(layout);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = layoutWeight;
				layout.setLayoutParams(params);
				rightTitleView = (TextView) layout.findViewById(R.id.title_right);
				rightTitleView.setPadding(20, 0, 0, 0);
				rightTitleView.setTextSize(15);
			}
			// The left arrow gets a close listener and the right arrow a close-and-refresh
			// listener.
			if (leftTitleView != null) {
				if (isLeftEnabled()) {
					leftTitleView.setCompoundDrawablesWithIntrinsicBounds(null,
							null,
							getResources().getDrawable(R.drawable.left_move),
							null);
					leftTitleView.setOnClickListener(new GoodsCloseClickListener(this));
				}
			}
			if (rightTitleView != null) {
				if (isRightEnabled()) {
					rightTitleView.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.right_move), null, null, null);
					rightTitleView.setOnClickListener(new GoodsCloseRefreshListener(this));
				}
			}
			// The main title view is reassigned each time, so setTitle writes to the view in the
			// current layout.
			LinearLayout titleTextContent = (LinearLayout) findView(R.id.title_textcontent);
			titleTextView = (TextView) titleTextContent.findViewById(R.id.title_text);
			mainTitleView = titleTextView;
			if (titleTextView != null) {
				titleTextView.setTextSize(textSize);
				titleTextView.setGravity(gravity);
			}
			// The subtitle view is detached from any previous parent before it is reused, since a
			// view can only have one parent.
			if (subTitleView != null && subTitleView.getParent() != null) {
				ViewGroup parent = (ViewGroup) subTitleView.getParent();
				parent.removeView(subTitleView);
			}
			// The subtitle is created only once and then kept across title rebuilds.
			if (subTitleView == null) {
				subTitleView = new TextView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				subTitleView.setLayoutParams(params);
				subTitleView.setTextSize(15);
				subTitleView.setTextColor(0xFFEFEFFF);
			}
			subTitleView.setGravity(buttonGravity);
			// 设置标题内容布局的orientation,使适应大小屏
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				titleTextContent.setOrientation(LinearLayout.VERTICAL);
			} else {
				titleTextContent.setOrientation(LinearLayout.HORIZONTAL);
			}
			// Non-stock codes get a two-line title with no subtitle. Stocks get one line with the
			// code shown as a subtitle.
			if (!goodsInfo.isStockType()) {
				titleTextView.setMaxLines(2);
				subTitleView.setVisibility(View.GONE);
			} else {
				titleTextView.setMaxLines(1);
				subTitleView.setVisibility(View.VISIBLE);
			}
			// Removing and re-adding keeps the subtitle as the last child of the title content.
			titleTextContent.removeView(subTitleView);
			titleTextContent.addView(subTitleView);
			titleTextContent.requestLayout();
		} else {
			// Without arrows, the side labels are hidden only when both views are found.
			TextView leftTitle = (TextView) findView(R.id.leftTitle);
			TextView rightTitle = (TextView) findView(R.id.rightTitle);
			if (leftTitle != null && rightTitle != null) {
				leftTitle.setVisibility(View.INVISIBLE);
				rightTitle.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The base version returns false. pushStockToBlock calls applyExtraUpdate only when this
	 * returns true.
	 */
	protected boolean needsExtraUpdate() {
		return false;
	}

	protected void applyExtraUpdate() {
	}

	protected final void clearMenuViews() {
		// Bottom menu children are cleared in both cases, but only a history block reloads the
		// bottom menu afterwards.
		if (!(this instanceof CBlockPicHis)) {
			if(bottomMenu!=null){
				bottomMenu.removeAllViews();
			}
		} else if (bottomMenu != null) {
			bottomMenu.removeAllViews();
			bottomMenu.loadData();
		}
	}

	/**
	 * 生成个股菜单栏
	 */
	public final boolean initGoodsMenuBar(boolean useDefault) {
		StockQuote.isDisabled();
		// Code 0 or a forced default falls back to the generic bar. Otherwise the toolbar is
		// created, or reset together with the cached button references.
		if (goodsInfo.code == 0 || useDefault) {
			super.initMenuBar();
		} else {
			if (toolbar == null) {
				initMenuBar();
			} else {
				clearCachedViews();
			}
			if (homeButton == null) {
				homeButton = addMenuButton(R.drawable.menubar_home, "首页");
				homeButton.setOnClickListener(new GoodsPressResetListener(this));
			}
			// Fund and HK codes skip StockUtil.clearState and get the fund variant of the force
			// listener.
			boolean isFund = StockQuote.isFundCode(goodsInfo.code);
			boolean isSzAlt = StockQuote.isHkCode(goodsInfo.code);
			if (!isFund && !isSzAlt) {
				StockUtil.clearState();
			}
			// The first-view setting decides whether the k-line or the trend button comes first,
			// and each order has its own listeners. When firstView matches neither constant,
			// neither button is added.
			if (StockUtil.firstView == StockUtil.firstViewKline) {
				if (klineButton == null) {
					klineButton = addMenuButton(R.drawable.xkline, "k线");
					klineButton.setOnClickListener(new GoodsKlineFirstKlineClickListener(this));
				}
				if (isOptionOn(1, StockUtil.klineKey)) {
					klineButton.setSelected(true);
				}
				if (trendButton == null) {
					trendButton = addMenuButton(R.drawable.zoushi, "走势");
					trendButton.setOnClickListener(new GoodsKlineFirstTrendClickListener(this));
				}
				if (canSwitch(false)) {
					trendButton.setSelected(true);
				}
			} else if (StockUtil.firstView == StockUtil.firstViewMinute) {
				if (trendButton == null) {
					trendButton = addMenuButton(R.drawable.zoushi, "走势");
					trendButton.setOnClickListener(new GoodsMinuteFirstTrendClickListener(this));
				}
				if (canSwitch(false)) {
					trendButton.setSelected(true);
				}
				if (klineButton == null) {
					klineButton = addMenuButton(R.drawable.xkline, "k线");
					klineButton.setOnClickListener(new GoodsMinuteFirstKlineClickListener(this));
				}
				if (isOptionOn(1, StockUtil.klineKey)) {
					klineButton.setSelected(true);
				}
			}
			// extraButton is never created here; it is only marked selected when it already
			// exists.
			if (extraButton != null && isExtraVisible()) {
				extraButton.setSelected(true);
			}
			if (forceButton == null) {
				if (!isFund && !isSzAlt) {
					forceButton = addMenuButton(R.drawable.caopanxian, "主力");
					forceButton.setOnClickListener(new GoodsForceClickListener(this));
					if (isOptionOn(0, StockUtil.forceKey)) {
						forceButton.setSelected(true);
					}
				} else {
					forceButton = addMenuButton(R.drawable.caopanxian, "主力");
					forceButton.setOnClickListener(new GoodsFundForceClickListener(this));
					if (isOptionOn(0, StockUtil.forceKey)) {
						forceButton.setSelected(true);
					}
				}
			}
			// Buttons are added in the order home, chart pair, force, menu, since the bar shows
			// them in insertion order.
			if (menuButton == null) {
				menuButton = addMenuButton(R.drawable.menubar_more, "菜单");
				menuButton.setOnClickListener(new GoodsMoreMenuClickListener(this));
			}
		}
		return true;
	}

	/**
	 * 将切换后的股票交给当前显示的个股块
	 */
	protected void pushStockToBlock(StockQuote quote) {
		// The target is the manager's current block, which need not be this one. Nothing happens
		// for a null quote or a current block that is not a goods block.
		CBlock current = CStockManager.instance.currentBlock;
		if (current != null && quote != null && current instanceof CBlockGoods) {
			// The category is handed over by the same rules as copyStateTo.
			if (quote.isYear2001To2003()) {
				((CBlockGoods) current).goodsType = goodsType;
				((CBlockGoods) current).goodsTypeName = goodsTypeName;
			} else if (goodsType > 0) {
				((CBlockGoods) current).goodsType = goodsType;
				((CBlockGoods) current).goodsTypeName = goodsTypeName;
			} else if (goodsType == -14) {
				((CBlockGoods) current).goodsType = goodsType;
				((CBlockGoods) current).goodsTypeName = "创业板";
			}
			((CBlockGoods) current).noProgress = false;
			// A new quote built from code, name and text is passed on, not the neighbour object
			// itself.
			StockQuote target = new StockQuote(quote.code, quote.stockName);
			target.text = quote.text;
			current.onDataChanged(target);
			// The bar is rebuilt for the new code, the info page picks its category and extra and
			// chart-set updates run, and loadData comes last so it uses everything set before it.
			current.goHome();
			if (current instanceof CBlockGoodsInfo) {
				((CBlockGoodsInfo) current).selectCategory(getMarketType());
			}
			if (((CBlockGoods) current).needsExtraUpdate()) {
				((CBlockGoods) current).applyExtraUpdate();
			}
			CBlockCurSets curSets = (CBlockCurSets) current.findViewById(R.id.c_flippercursets);
			if (curSets != null) {
				curSets.reloadAll();
			}
			current.loadData();
		}
	}

	/**
	 * 获取并初始化价格区域控件
	 */
	protected void refreshPriceViews() {
		// Both views are looked up by id again on each call, so the cached fields follow the
		// current layout. updatePriceArea does nothing while priceArea is null.
		priceArea = (CTrlPriceArea) findViewById(R.id.goods_pricearea);
		if (priceArea != null) {
			priceArea.resetChangeTextSize();
			StockQuote.isDisabledFlag();
			priceArea.invalidate();
		}
		priceDiffArea = (CTrlPriceDiffArea) findViewById(R.id.goods_pricediffarea);
		if (priceDiffArea != null) {
			priceDiffArea.setTextSize(15.0F);
		}
	}

	@Override
	public void onPageChanged(int newPageIndex) {
		// Follows the same sequence as onDataChanged, with the sub-block rebinding gated on a
		// non-negative page index.
		super.onPageChanged(newPageIndex);
		goodsType = goodsInfo.getCategory();
		refreshMenu();
		if (newPageIndex >= 0) {
			refreshSubBlocks(newPageIndex);
		}
		refreshPriceViews();
	}

	protected void bindAddButton(CBlock block) {
		// Works on the given block's own add layout. The icon shows remove when the code is
		// already in selectedStocks and add otherwise, and the listener gets the code and the icon
		// so it can swap the icon later.
		LinearLayout addLayout = (LinearLayout) block.findViewById(R.id.goods_addLayout);
		if (addLayout != null) {
			final ImageView pic = (ImageView) addLayout.findViewById(R.id.addOrDel_pic);
			TextView textView = (TextView) addLayout.findViewById(R.id.goods_addbtn);
			textView.setTextSize(13);
			textView.setTextColor(StockUtil.textColor);
			textView.setText("自选");
			final int code = block.goodsInfo.code;
			// Records the given block's stock name as the name used by the add-to-list button.
			addName = block.goodsInfo.stockName;
			if (StockUtil.indexOfStockId(StockUtil.selectedStocks, code) >= 0) {
				pic.setImageDrawable(getResources().getDrawable(R.drawable.optional_del));
				pic.setVisibility(VISIBLE);
			} else {
				pic.setImageDrawable(getResources().getDrawable(R.drawable.optional_add));
				pic.setVisibility(VISIBLE);
			}
			addLayout.setOnClickListener(new GoodsOptionalToggleListener(this, code, pic));
		}
	}

	@Override
	protected void applyTitle(String title) {
		// Delegates straight to the base class.
		super.applyTitle(title);
	}
	/**
	 * 根据行情刷新价格区与涨跌信息区
	 * @param srcQuote
	 */
	public void updatePriceArea(StockQuote srcQuote) {
		// Nothing is drawn without a quote or a found price area, so refreshPriceViews must have
		// run first.
		if(srcQuote == null || priceArea == null) {
			return;
		}
		// 当前价格
		String priceText = null;
		// 当前价格涨跌额
		String upText = null;
		// 当前价格涨跌幅
		String linkRatioText = null;

		// One cell is reused for every figure. Its threshold stays at lastClose, so colours are
		// judged against that base each time the type changes.
		QuoteCell tempCell = new QuoteCell(paint);
		tempCell.market = srcQuote.code;
		tempCell.type = 0;
		tempCell.threshold = srcQuote.lastClose;
		tempCell.type = 2;
		tempCell.value = srcQuote.newPrice;
		priceText = tempCell.getText();
		
		tempCell.type = 41;
		if(StockQuote.isWarrant(srcQuote.code)) {
			// Warrants compare newPrice against prevClose*100, so prevClose is held at a scale 100
			// times smaller than newPrice. The change is 0 whenever newPrice or lastClose is 0, so a
			// quote with no trade shows no change.
			tempCell.value = srcQuote.newPrice != 0 && srcQuote.lastClose != 0 ? srcQuote.newPrice - srcQuote.prevClose * 100L : 0L;
		}
		else if(StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) {
			// Funds and fund indexes measure change from prevClose rather than lastClose, and show 0
			// when prevClose is 0 or no price has arrived yet.
			tempCell.value = srcQuote.prevClose != 0L ? (srcQuote.newPrice != 0 && srcQuote.lastClose != 0 ? srcQuote.newPrice - srcQuote.prevClose : 0L) : 0L;
		}
		else {
			// Ordinary codes take lastClose as the base price, and the result is 0 while either value
			// is 0.
			tempCell.value = (srcQuote.newPrice != 0 && srcQuote.lastClose != 0) ? (srcQuote.newPrice - srcQuote.lastClose) : 0;
		}
		upText = tempCell.getText();
		// Positive changes get an explicit plus sign; negative ones already carry a minus sign
		// from the formatter.
		if(tempCell.value > 0L) {
			upText = "+" + upText;
		}
		
		tempCell.type = 42;
		// The percent is only computed with a positive base threshold, a non-zero price and, for
		// warrants, a non-zero prevClose; otherwise it shows 0, which also keeps the branches from
		// dividing by a zero base.
		if (tempCell.threshold > 0 && srcQuote.newPrice != 0 && !(StockQuote.isWarrant(srcQuote.code) && srcQuote.prevClose == 0L)) {
			// Warrants and funds choose rounding by the sign of the change from prevClose, while
			// other codes choose by the sign of newPrice minus threshold.
			if(StockQuote.isWarrant(srcQuote.code) || StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code))  {
				long updateCellValue = 0;
				if(StockQuote.isWarrant(srcQuote.code)) {
					updateCellValue = srcQuote.newPrice - srcQuote.prevClose * 100L;
				}
				else {
					updateCellValue = srcQuote.newPrice - srcQuote.prevClose;
				}
				
				if(updateCellValue > 0L) {
					// Percent change scaled by 100000 then rounded away from zero with +5 and /10,
					// giving a value in units of 0.01 percent. Example: newPrice 1050, lastClose 1000
					// gives 100000*50/1000 = 5000, then (5000+5)/10 = 500.
					if(StockQuote.isWarrant(srcQuote.code))
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose * 100L)) / (srcQuote.prevClose * 100L)  + 5L) / 10;
					else if (StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) 
						tempCell.value = 0L != srcQuote.prevClose ? (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose)) / srcQuote.prevClose  + 5L) / 10: 0;
					else
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.lastClose)) / srcQuote.lastClose  + 5L) / 10;
				}
				else if(updateCellValue < 0L) {
					// Rounding goes away from zero on the negative side. For example newPrice 950
					// and lastClose 1000 give 100000*(-50)/1000 = -5000, then (-5000-5)/10
					// truncates to -500.
					if(StockQuote.isWarrant(srcQuote.code))
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose * 100L)) / (srcQuote.prevClose * 100L)  - 5L) / 10;
					else if (StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) 
						tempCell.value = 0L != srcQuote.prevClose ? (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose)) / srcQuote.prevClose  - 5L) / 10: 0;
					else
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.lastClose)) / srcQuote.lastClose  - 5L) / 10;
				}
				else {
					// With no change the numerator is 0, so the result is 0.
					if(StockQuote.isWarrant(srcQuote.code))
						tempCell.value = (int)((10000L * (srcQuote.newPrice - srcQuote.prevClose * 100L)) / (srcQuote.prevClose * 100L) ) ;
					else if (StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) 
						tempCell.value = 0L != srcQuote.prevClose ? (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose)) / srcQuote.prevClose ): 0;
					else
						tempCell.value = (int)((10000L * (srcQuote.newPrice - srcQuote.lastClose)) / srcQuote.lastClose );
				}
			}
			else {
				// 普通个股按与基准价的差值计算
				if (srcQuote.newPrice - tempCell.threshold > 0) {
					if(StockQuote.isWarrant(srcQuote.code))
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose * 100L)) / (srcQuote.prevClose * 100L)  + 5L) / 10;
					else if (StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) 
						tempCell.value = 0L != srcQuote.prevClose ? (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose)) / srcQuote.prevClose  + 5L) / 10: 0;
					else
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.lastClose)) / srcQuote.lastClose  + 5L) / 10;
				}
				else if (srcQuote.newPrice - tempCell.threshold < 0) {
					if(StockQuote.isWarrant(srcQuote.code))
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose * 100L)) / (srcQuote.prevClose * 100L)  - 5L) / 10;
					else if (StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) 
						tempCell.value = 0L != srcQuote.prevClose ? (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose)) / srcQuote.prevClose  - 5L) / 10: 0;
					else
						tempCell.value = (int)((100000L * (srcQuote.newPrice - srcQuote.lastClose)) / srcQuote.lastClose  - 5L) / 10;
				}
				else {
					if(StockQuote.isWarrant(srcQuote.code))
						tempCell.value = (int)((10000L * (srcQuote.newPrice - srcQuote.prevClose * 100L)) / (srcQuote.prevClose * 100L) ) ;
					else if (StockQuote.isFundCode(srcQuote.code) || StockQuote.isFundIndex(srcQuote.code)) 
						tempCell.value = 0L != srcQuote.prevClose ? (int)((100000L * (srcQuote.newPrice - srcQuote.prevClose)) / srcQuote.prevClose ): 0;
					else
						tempCell.value = (int)((10000L * (srcQuote.newPrice - srcQuote.lastClose)) / srcQuote.lastClose );
				}
			}
		}
		else {
			tempCell.value = 0L;
		}
		
		// The percent text is read while the cell still has type 42, so the price colour below is
		// the percent cell's colour.
		linkRatioText = tempCell.getText();
		// The price area is updated only when the formatted price has text.
		if (priceArea != null && priceText.length() > 0) {
			priceArea.setValues(priceText, upText, linkRatioText);
			priceArea.setPriceColor(tempCell.getColor());
			StockQuote.isDisabledFlag();
			priceArea.invalidate();
		}

		// 设置diffarea值、颜色
		CharSequence[][] texts = new CharSequence[2][2];
		int[][] colors = new int[2][2];
		if (priceDiffArea != null && priceDiffArea.getTexts() != null
				&& priceDiffArea.getColors() != null) {
			priceDiffArea.setTypeface(Typeface.DEFAULT_BOLD);
			if (priceDiffArea.getTexts().length > 0 && priceDiffArea.getColors().length > 0) {

				texts = priceDiffArea.getTexts();
				colors = priceDiffArea.getColors();
			}
		} else {
			for (int i = 0; i < texts.length; i++) {
				for (int j = 0; j < texts[i].length; j++) {
					texts[i][j] = "";
				}
			}
		}
		
		// Landscape fills only the first column: the 成交额 row uses type 6 and the 换手率 row uses type
		// 91.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tempCell.type = 6;
			tempCell.value = srcQuote.getValue(tempCell.type);
			texts[0][0] = "成交额 :" +  trimDecimal(tempCell.getText());
			colors[0][0] = StockUtil.textColor;
			
			tempCell.type = 91;
			tempCell.value = srcQuote.getValue(tempCell.type);
			texts[1][0] = "换手率 :" + trimDecimal(tempCell.getText());
			colors[1][0] = StockUtil.textColor;
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// Portrait fills all four slots: type 91 and type 3 on the top row, then type 6 or
			// type 1, and type 4 on the bottom row.
			tempCell.type = 91;
			tempCell.value = srcQuote.getValue(tempCell.type);
			texts[0][0] = "换:" + trimDecimal(tempCell.getText());
			colors[0][0] = StockUtil.colorPrimary;
			
			tempCell.type = 3;
			tempCell.value = srcQuote.getValue(tempCell.type);
			texts[0][1] = "高:" + trimDecimal(tempCell.getText());
			if (colors[0].length > 1) {

				colors[0][1] = tempCell.getColor();
			}
			// When isYear2001To2003 is true or the category is 11, the bottom-left slot shows type
			// 6 instead of type 1.
			if(goodsInfo.isYear2001To2003() || goodsInfo.getCategory() == 11) {
				tempCell.type = 6;
				tempCell.value = srcQuote.getValue(tempCell.type);
				texts[1][0] = "额:" + trimDecimal(tempCell.getText());
				colors[1][0] = StockUtil.textColor;
			}
			else {	
				tempCell.type = 1;
				tempCell.value = srcQuote.getValue(tempCell.type);
				texts[1][0] = "开:" + trimDecimal(tempCell.getText());
				colors[1][0] = tempCell.getColor();
			}
			
			tempCell.type = 4;
			tempCell.value = srcQuote.getValue(tempCell.type);
			texts[1][1] = "低:" + trimDecimal(tempCell.getText());
			colors[1][1] = tempCell.getColor();
			
			// On the intraday group, while the flipper shows the money curve and it is scrolling
			// with records, the bottom-right slot shows the last record's netFlow with type -105
			// instead of the low price.
			if(this instanceof CBlockPiccurGroup) {
				ViewFlipper vFlipper = (ViewFlipper)((CBlockPiccurGroup)this).findViewById(R.id.e_flipper);
				ViewGroup activeView = (ViewGroup)vFlipper.getCurrentView();
				if(activeView != null && activeView instanceof CBlockPicCur) {
					if(activeView.getId() == R.id.c_flipperpiccurmoney) {
						CBlockPicCur curMoney = (CBlockPicCur)activeView;
						if (curMoney != null && curMoney.scrolling) {
							if(curMoney.records != null && curMoney.records.size() > 0) {
								tempCell.type = -105;
								PicCurEntry tempKey =  (PicCurEntry)curMoney.records.lastElement();
								tempCell.value = tempKey.netFlow;
								texts[1][1] = "净流:" + tempCell.getText();
								colors[1][1] = tempCell.getColor();
							}	
						}
					}
				}
			}
		}
		
		// The arrays go back to the diff area even when they were its own, so the new texts and
		// colours are applied.
		if (priceDiffArea != null) {
			priceDiffArea.setTexts(texts);
			priceDiffArea.setColors(colors);
		}

	}

	/**
	 * 在菜单栏（toolbar）上加一个按钮：上方图标，下方文字。没有菜单栏时只建按钮。
	 */
	protected final RelativeLayout addMenuButton(int iconId, String text) {
		// A zero width with weight 1 makes all buttons share the bar equally. For example five
		// buttons on a 1080 px bar get 216 px each.
		RelativeLayout button = new RelativeLayout(getContext());
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		button.setGravity(Gravity.CENTER);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(iconId);
		content.addView(icon);
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(StockUtil.textColor);
		label.setGravity(Gravity.CENTER);
		content.addView(label);
		button.addView(content);
		// A button built while there is no toolbar is returned but attached to nothing.
		if (toolbar != null) {
			toolbar.addItem(button);
		}
		return button;
	}

	/** 子类按当前股票和页面重建弹出菜单的 menuItems */
	protected void refreshMenu() {
	}

	/** 子类在此建立块中的表格 */
	public void initGrid() {
	}

	/** 打开代码为 goodsId 的个股页 */
	protected final void openGoods(int goodsId) {
		// Opens the pager at page 0 with a quote that carries only the code and an empty name.
		if (popupWindow != null && popupWindow.isShowing()) {
			togglePopupMenu();
		}
		CBlockPager goodsPager = (CBlockPager) createGoodsBlock(parentBlock);
		goodsPager.resetPaging();
		goodsPager.onDataChanged(new StockQuote(goodsId, ""));
		copyStateTo((CBlockGoods) goodsPager);
		goodsPager.goToPage(0);
		showBlock(goodsPager);
	}

	/** 在内存中的自选股列表中加入（op 1）或删除（op 2）一只股票 */
	protected final void updateOptional(Choice choice, short op) {
		// Adding a code already in the list or removing one that is absent changes nothing, and an
		// op other than 1 or 2 is ignored.
		int index = StockUtil.indexOfStockId(StockUtil.selectedStocks, choice.id);
		if (op == 1) {
			if (index < 0) {
				StockUtil.selectedStocks.addElement(choice);
			}
		} else if (op == 2) {
			if (index >= 0) {
				StockUtil.selectedStocks.removeElementAt(index);
			}
		}
	}

	/** 保存自选股列表，成功时返回 true */
	protected final boolean saveOptional(Choice choice, short op, boolean save) {
		// The whole selectedStocks list is saved under "ZXGNAME". The method returns false without
		// saving when saving is off or there is no activity instance.
		if (!save || CStock.instance == null) {
			return false;
		}
		CStock.instance.saveList("ZXGNAME", StockUtil.selectedStocks);
		return true;
	}

	/** 自选股改变后刷新各子块的自选按钮 */
	protected final void refreshOptional() {
		// Rebinds the add-to-list buttons so their icons match the changed list.
		refreshSubBlocks(goodsInfo.code);
	}

	/**
	 * The base version returns -1f for both width ratios.
	 */
	public float getLeftWidthRatio() {
		return -1f;
	}

	public float getRightWidthRatio() {
		return -1f;
	}

	/**
	 * The dialog offers two buttons that set the first view to k-line or to minute chart through
	 * their listeners. It is shown before being returned.
	 */
	public final AlertDialog showPromptDialog() {
		AlertDialog.Builder promptBuilder = new AlertDialog.Builder(this.getContext());
		promptBuilder.setTitle("温馨提示");
		promptBuilder.setMessage("请选择两个首页个股风格！");
		AlertDialog promptDialog = promptBuilder.create();
		promptDialog.setButton("首看K线", new GoodsKlineSwitchListener(this));
		promptDialog.setButton2("首看分时", new GoodsTimeSwitchListener(this));
		promptDialog.show();
		return promptDialog;
	}

	@Override
	public String getCacheKey() {
		// The base key is followed by the code; for example a base key "K" and code 600000 give
		// "K600000".
		StringBuilder builder = new StringBuilder(String.valueOf(super.getCacheKey()));
		builder.append(goodsInfo.code);
		return builder.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The menu key is taken only when a popup window exists and there are menu items.
			// After clearViews or copyFrom has dropped the window, the key goes to the base
			// handler.
			if (popupWindow != null) {
				if (menuItems != null && menuItems.size() > 0) {
					togglePopupMenu();
					processed = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back closes the popup first, then the inline grid, and only then asks the manager to
			// go back. Back is always consumed here.
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					togglePopupMenu();
					return true;
				}
			}
			if (gridVisible) {
				gridVisible = !gridVisible;
				setGridShown(gridVisible);
			} else {
				CStockManager.instance.goBackIfReady();
			}
			processed = true;
			break;
		// The current block is recycled before the left and right keys switch stock. A key that
		// switched is taken (the activity would pass it on once more); otherwise it falls through
		// to the base handler.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
				CStockManager.instance.currentBlock.recycle();
			}
			processed = gotoPrevStock() != null;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
				CStockManager.instance.currentBlock.recycle();
			}
			processed = gotoNextStock() != null;
			break;
		default:
			break;
		}
		if (!processed) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture the detector consumes ends handling. A NullPointerException from the detector
		// is printed and the touch goes to the base handler.
		if (gestureDetector != null) {
			try {
				if (gestureDetector.onTouchEvent(ev)) {
					return true;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return super.onTouchEvent(ev);
	}
}
