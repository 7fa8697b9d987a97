/*
 * Shows one stock as a swipeable set of pages: four inflated page views in portrait (intraday,
 * history, info, analysis) or a single combined page in landscape, plus a CBlockQuote that fetches
 * the stock's price and a bottom menu bar whose tabs follow the pages. onRefresh inflates the
 * pages once per orientation, wires the page indicator, makes the pager the parentBlock of each
 * group page and then selects a page. selectPage moves the ViewPager, syncs the title and toolbar
 * and optionally loads data. A new stock arrives through onDataChanged or onPageChanged, which
 * hand each child block and each page its own StockQuote copy before updating the quote. Touch
 * moves go to whichever chart currently shows a cursor, found by pickActiveBlock.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.BuildOptions;
import cn.galvizo.ctrl.ymViewPager;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Choice;
import cn.galvizo.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CBlockPager extends CBlockGoods {

    /**
     * Indicator settings view shown inside dialog; copyFrom moves an open one from the source
     * pager to this one.
     */
    protected CBlockSetParam setParam;
    /**
     * Related-blocks popup, built lazily by showLenovo; the back key and clearViews dismiss it and
     * set it to null, so the next showLenovo builds a new one.
     */
    protected PopupWindow popup;
    protected AlertDialog dialog;

    /**
     * FrameLayout that holds lenovo inside popup; it is emptied and refilled on each show.
     */
    FrameLayout popupContainer;

    private LayoutInflater inflater;
    private ViewListPagerAdapter adapter;
    /**
     * Inflated page views in ViewPager order; getCurrentView3, loadData and updatePriceArea index
     * it with pager.getCurrentItem(), so it must stay in step with the adapter.
     */
    List pages;
    /**
     * Last index passed to selectPage; starts at -1, so the first selectPage finds no page to
     * leave.
     */
    protected int currentIndex = -1;
    private View lastView;
    /**
     * Portrait page order: 0 intraday, 1 history, 2 info, 3 analysis. setHisPeriod,
     * applyExtraUpdate and the tab switch in loadData rely on these positions.
     */
    protected final static int[] pageLayouts = {
            R.layout.cstock_goods_group_piccursets,
            R.layout.cstock_goods_group_pichis,
            R.layout.cstock_goods_group_info,
            R.layout.cstock_goods_group_analyse
    };

    /**
     * Landscape uses one page, so pages.size() == 1 tells onRefresh and copyFrom that the current
     * pages are the landscape set.
     */
    protected final static int[] landLayouts = {
            R.layout.cstock_goods_group_land
    };

    /**
     * Created on the first showLenovo and reused afterwards; later calls only reset it.
     */
    protected CBlockLenovo lenovo;
    protected ViewPager pager;

    /**
     * Created only when onRefresh has just inflated pages; it stays null until then, and
     * refreshQuote, refreshContent and loadData check for that.
     */
    protected CBlockQuote quote;

    /** 竖屏时显示的底部面板与阴影 */
    protected View bottomPanel;
    protected View bottomShadow;
    /** 打开指标设置前的股票代码 */
    int savedCode = 0;
    /** 菜单栏标签被点击时通知 */
    public View.OnClickListener tabListener = null;

    /**
     * pages is created before initOrientation and before any refresh, because every later method
     * reads it.
     */
    public CBlockPager(Context context) {
        super(context);
        pages = new ArrayList();
        initOrientation();
    }

    public CBlockPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ArrayList();
        initOrientation();
    }

    // Finds the chart whose cursor is active, so that move events are routed to it.
    private CBlock pickActiveBlock(final MotionEvent event) {
        View iblock = null;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            View v = getCurrentView3();

            // The history page in portrait needs only hasCursor, while the charts checked below
            // also need cursorIndex >= 0.
            if (v instanceof CBlockPicHis && ((CBlockPicHis) v).hasCursor) {
                iblock = (CBlock) v;
            } else {
                // On the intraday group the visible child may be the sets container; the intraday
                // chart inside it is looked up by id and checked instead.
                if (v instanceof CBlockPiccurGroup) {
                    CBlock his = (CBlock) ((CBlockPiccurGroup) v).getCurrentView2();
                    if (his instanceof CBlockCurSets) {
                        his = (CBlockPicCur) his.findView(R.id.c_flipperpiccur);
                    }
                    if (his instanceof CBlockPicCur) {
                        if (((CBlockPicCur) his).hasCursor && ((CBlockPicCur) his).cursorIndex >= 0) {
                            iblock = his;
                        }
                    }
                }

                // The landscape page flips between an intraday and a history chart; whichever is
                // showing qualifies only with a cursor at a non-negative index.
                if (v instanceof CBlockPagerLand) {
                    CBlock block = (CBlock) ((CBlockPagerLand) v).getCurrentView2();
                    if (block instanceof CBlockPicCur) {
                        if (((CBlockPicCur) block).hasCursor && ((CBlockPicCur) block).cursorIndex >= 0) {
                            iblock = block;
                        }
                    } else if (block instanceof CBlockPicHis) {
                        if (((CBlockPicHis) block).hasCursor && ((CBlockPicHis) block).cursorIndex >= 0) {
                            iblock = (CBlock) block;
                        }
                    }
                }
            }
        }
        return (CBlock) iblock;
    }

    // Sets the period of the history chart page.
    static void setHisPeriod(CBlockPager pager, int period) {
        // Looks the history chart up by id first and falls back to page 1, the history position in
        // portrait order.
        CBlockPicHis his = (CBlockPicHis) pager.findView(R.id.c_blockpichis);
        if (his == null && pager.pages.get(1) instanceof CBlockPicHis) {
            his = (CBlockPicHis) pager.pages.get(1);
        }
        // Nothing happens when the period is already set, so choosing the same period again
        // neither resets the chart nor asks for its data again.
        if (his != null && his.period != period) {
            // another period: its tab is marked and its bars asked for, and it is the next stock's too
            his.period = (byte) period;
            StockUtil.savedPeriod = period;
            his.setupSubTitleBar();
            his.resetState();
        }
    }

    static void resetCurrentPage(CBlockPager pager) {
        // getCurrentView3 is null until the ViewPager exists, so this does nothing before
        // onRefresh has run.
        View view = pager.getCurrentView3();
        if (view instanceof CBlockGoods) {
            ((CBlockGoods) view).resetState();
        }
    }

    private void bindTitleClick() {
        // Called at the end of every onRefresh; setting the listener again replaces the earlier
        // one, so clicks are not handled twice.
        final ViewGroup bg = (ViewGroup) findView(R.id.title_textcontent);
        if (bg != null) {
            bg.setOnClickListener(new PagerUpdateClick(this));
        }
    }

    private void initOrientation() {
        // Landscape is held with fixOrientation; in portrait the activity follows the sensor
        // again. The cast requires the context to be the CStock activity.
        if (CStock.instance != null) {
            if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                CStock.instance.fixOrientation();
            } else {
                ((CStock) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * When the current page is the intraday group, attaches that group to the pager, so that going
     * back and switching stock go through the pager.
     */
    public static void attachPage(CBlockPager pager) {
        View view = pager.getCurrentView3();
        if (view instanceof CBlockPiccurGroup) {
            ((CBlockPiccurGroup) view).parentBlock = pager;
        }
    }

    // Keeps the stock code for the indicator settings page, which returns to it.
    private void prepareIndicatorSettings() {
        savedCode = goodsInfo.code;
    }

    // Opens the watchlist grid, returning to the pager.
    static void showWatchList(CBlockPager pager) {
        CBlockGrid grid = (CBlockGrid) createBlock(R.layout.cstock_grid);
        grid.open(pager, "我的自选", (short) 12, "", (short) 0, 0);
        showBlock(grid);
    }

    // Opens the asset management products page.
    static void showSetup() {
        // When CStockManager has no instance, the page opens with a null current block.
        openWebPage(CStockManager.instance != null ? CStockManager.instance.currentBlock : null,
                com.galvizo.ui.UrlConstants.financeIndexUrl, "资管产品");
    }

    // Opens the grid listing the stocks of the current block.
    static void showBlockDetail(CBlockPager pager) {
        CBlockGrid grid = (CBlockGrid) createBlock(R.layout.cstock_grid);
        int defaultMode = CBlockGrid.defaultMode;
        // The detail grid keeps the display mode of the grid that opened this pager and uses
        // CBlockGrid.defaultMode otherwise. Its parent is pager.parentBlock, so going back skips
        // the pager.
        int mode = pager.parentBlock instanceof CBlockGrid ? ((CBlockGrid) pager.parentBlock).mode : defaultMode;
        grid.open(pager.parentBlock, "板块细节", pager.goodsType, pager.goodsTypeName, (short) 42, mode);
        showBlock(grid);
    }

    // Toggles the popup with the related blocks of the current stock.
    static void showLenovo(CBlockPager pager) {
        // The first call builds the view; later calls reset the same instance so its old content
        // is cleared.
        if (pager.lenovo == null) {
            pager.lenovo = new CBlockLenovo(pager.getContext());
        } else {
            pager.lenovo.onReset();
        }
        CBlockLenovo lenovo = pager.lenovo;
        if (lenovo != null) {
            lenovo.setBackgroundColor(StockUtil.backgroundColor);
            // The popup is sized once from the display with integer division: on 1080 by 1920 it
            // is 1080/10*9 = 972 wide and 1920/10*7 = 1344 high.
            if (pager.popup == null) {
                pager.popupContainer = new FrameLayout(pager.getContext());
                pager.popupContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                Display display = ((Activity) pager.getContext()).getWindowManager().getDefaultDisplay();
                int width = display.getWidth() / 10 * 9;
                int height = display.getHeight() / 10 * 7;
                pager.popup = new PopupWindow(pager.popupContainer, width, height);
                // Outside touches and the background drawable let a tap outside the popup close
                // it.
                pager.popup.setOutsideTouchable(true);
                pager.popup.setBackgroundDrawable(pager.getResources().getDrawable(R.drawable.shape8));
            }
            // Acts as a toggle: a hidden popup is filled and shown centred, a showing one is
            // dismissed.
            if (!pager.popup.isShowing()) {
                pager.popupContainer.removeAllViews();
                if (lenovo != null) {
                    // An Android view can have only one parent, so lenovo is detached from the old
                    // container before it is added again.
                    ViewGroup parent = (ViewGroup) lenovo.getParent();
                    if (parent != null) {
                        parent.removeView(lenovo);
                    }
                }
                pager.popupContainer.addView(lenovo);
                pager.popup.setContentView(pager.popupContainer);
                pager.popup.showAtLocation(pager, Gravity.CENTER, 0, 0);
            } else {
                pager.popup.dismiss();
            }
        }
        // These steps run on both the show and the dismiss path. They set the current stock's code
        // and name on lenovo, link it to this pager and reload its data.
        pager.lenovo.setPopupWindow(pager.popup);
        pager.lenovo.onDataChanged(new StockQuote(pager.goodsInfo.code, pager.goodsInfo.stockName));
        pager.lenovo.parentBlock = pager;
        pager.refreshSubBlocks(pager.goodsInfo.code);
        pager.lenovo.inPopup = true;
        pager.lenovo.requestLayout();
        pager.lenovo.initView();
        pager.lenovo.loadData();
    }

    @Override
    public final boolean goHome() {
        // The first call builds the menu bar; later calls only clear cached views and add buttons
        // still missing.
        if (toolbar == null) {
            initMenuBar();
        } else {
            clearCachedViews();
        }

        if (this.homeButton == null) {
            // Buttons are added once each, home first and then one per portrait page in page
            // order. Icons ending in 17 are the landscape set.
            this.homeButton = addMenuButton((CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.drawable.menubar_home : R.drawable.menubar_home17), "首页");
            this.homeButton.setOnClickListener(new PagerBackClickListener(this));
        }

        if (this.secondaryButton == null) {
            this.secondaryButton = addMenuButton((CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.drawable.menubar_xfxby : R.drawable.menubar_xfxby17), "分时");
            this.secondaryButton.setOnClickListener(new PagerFirstTabListener(this));
        }
        // The intraday tab starts selected when canSwitch(true) holds; the k-line tab starts
        // selected when its locked-mode option is on.
        if (canSwitch(true)) {
            this.secondaryButton.setSelected(true);
        }
        if (this.klineButton == null) {
            this.klineButton = addMenuButton((CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.drawable.menubar_xzjby : R.drawable.menubar_xzjby17), "k线");
            if (this.klineButton != null) {
                this.klineButton.setOnClickListener(new PagerSecondTabListener(this));
            }
        }
        if (isOptionOn(0, StockUtil.klineLockedMode)) {
            this.klineButton.setSelected(true);
        }
        if (this.infoButton == null) {
            this.infoButton = addMenuButton((CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.drawable.menubar_xinxi : R.drawable.menubar_xinxi17), "信息");
            this.infoButton.setOnClickListener(new PagerThirdTabListener(this));
        }
        if (this.bottomButton == null) {

            this.bottomButton = addMenuButton((CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.drawable.menubar_analyse : R.drawable.menubar_analyse17), "研究");
            this.bottomButton.setOnClickListener(new PagerFourthTabListener(this));
        }

        if (this.menuButton == null) {
            this.menuButton = addMenuButton((CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.drawable.menubar_more : R.drawable.menubar_more17), "更多");
            if (this.menuButton != null) {
                // The 更多 button opens the popup menu that refreshMenu fills.
                this.menuButton.setOnClickListener(new DismissPopupClick(this));
                // the screen's 更多 button, which the SEARCH key presses, is CBlock's field
                ((CBlock) this).menuButton = this.menuButton;
            }
        }
        return true;
    }

    @Override
    public final void refreshContent() {
        // Only the visible page and the quote are refreshed; pages off screen keep their content
        // until selected.
        View mainBlock = getCurrentView3();
        if (mainBlock instanceof CBlock) {
            ((CBlock) mainBlock).refreshContent();
        }
        if (quote != null) {
            quote.refreshContent();
        }
    }

    @Override
    public final void initView() {

        // onRefresh(true) does the full build: title arrows, super.initView, pages, quote and
        // first page selection.
        onRefresh(true);

        TextView log = new TextView(getContext());

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.rightMargin = 2;
        log.setBackgroundResource(R.drawable.logo);
        log.setVisibility(View.INVISIBLE);
        log.setLayoutParams(param);

        LinearLayout titlebar = (LinearLayout) findView(R.id.cstock_title_content);

        // The hidden logo is inserted at position 1 only while the title bar has exactly four
        // children. After insertion it has five, so a second initView adds nothing.
        if (titlebar != null && titlebar.getChildCount() == 4) {
            titlebar.addView(log, 1);
        }
        if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ((CStock) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public final void selectPage(int i, boolean needsUpdate) {

        View cur = null;
        // Guards the first call, when currentIndex is -1, and any index past the page list.
        if (currentIndex >= 0 && currentIndex < pages.size()) {
            cur = (View) pages.get(currentIndex);
        }
        // The page being left gets onRefreshAll before the switch.
        if (cur instanceof CBlock) {
            ((CBlock) cur).onRefreshAll();
        }
        // Cursors on both charts are cleared so pickActiveBlock no longer routes moves to a chart
        // that is leaving the screen.
        if (((CBlockPicCur) findView(R.id.c_flipperpiccurmoney)) != null) {
            ((CBlockPicCur) findView(R.id.c_flipperpiccurmoney)).hasCursor = false;
        }
        if (((CBlockPicHis) findView(R.id.c_blockpichis)) != null) {
            ((CBlockPicHis) findView(R.id.c_blockpichis)).hasCursor = false;
        }
        updateTitle();

        // The ViewPager switch is animated; loadData below reads pager.getCurrentItem(), so it
        // runs after the switch.
        pager.setCurrentItem(i, true);

        // goToPage, copyFrom and onRefresh pass false; those paths load data elsewhere.
        if (needsUpdate) {
            loadData();
        }

        currentIndex = i;

        if (toolbar != null) {
            // Toolbar index is page + 1 because the home button is added before the page tabs.
            toolbar.selectIndex(i + 1);
        }
        if (i == 0) {
            // Page 0 reads quote.goodsInfo, so quote must already exist. It is created in
            // onRefresh.
            updatePriceArea(quote.goodsInfo);
        }
    }

    @Override
    public final void onRefresh(boolean forceUpdate) {
        View sets = null;

        if (forceUpdate) {
            //初始化页面
            if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                TextView leftSetup = (TextView) findView(R.id.leftTitle);
                TextView rightSetup = (TextView) findView(R.id.rightTitle);

                if (((StockUtil.indexOfStockId(StockUtil.tabList, CStockManager.instance.currentBlock.goodsInfo.code) < 0
                        && StockUtil.indexOfStockId(StockUtil.selectedStocks, CStockManager.instance.currentBlock.goodsInfo.code) < 0
                        && StockUtil.stockNames.get(CStockManager.instance.currentBlock.goodsInfo.code) == null) || (!this.isRightEnabled()))
                        && leftSetup != null && rightSetup != null) {
                    leftSetup.setVisibility(View.INVISIBLE);
                    rightSetup.setVisibility(View.INVISIBLE);
                }

                if (pages.size() > 0) {
                    sets = (View) pages.get(0);
                } else {
                    sets = null;
                }

                if (sets != null) {
                    //title
                    findView(R.id.titleGoodName);
                    findView(R.id.titleGoodID);

                    // The arrows are looked up inside the first page, not the title bar, and get
                    // the ResetSetParamClick and ShowBlockClick listeners.
                    TextView leftBtn = (TextView) sets.findViewById(R.id.leftTitle);
                    if (leftBtn != null) {
                        leftBtn.setOnClickListener(new ResetSetParamClick(this));
                    }

                    TextView rightBtn = (TextView) sets.findViewById(R.id.rightTitle);
                    if (rightBtn != null) {
                        rightBtn.setOnClickListener(new ShowBlockClick(this));
                    }
                }
            }
            // Runs after the arrows are set; the title click is bound again because the base
            // initView may rebuild the title.
            super.initView();
            bindTitleClick();
        }

        //当pager已经创建时，无需重新创建
        boolean layoutCreated = false;
        // A loop that always leaves on its first pass, used as a breakable block. With no pages it
        // inflates. In landscape, or with more than one page, it keeps the existing pages. In
        // portrait with one page, left over from landscape, it clears them and inflates the four
        // portrait pages.
        do {
            if (pages == null || pages.size() <= 0) {
            } else if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT || pages.size() != 1) {
                layoutCreated = false;
                break;
            } else {
                pages.clear();
            }

            // The inflater comes from the activity, so the context must be an Activity.
            inflater = ((Activity) getContext()).getLayoutInflater();

            int pagesLayout[];
            if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                pagesLayout = pageLayouts;
            } else {
                pagesLayout = landLayouts;
            }

            for (int i = 0; i < pagesLayout.length; i++) {
                // Inflating with a null root returns each page without a parent, so the adapter
                // can attach it to the ViewPager.
                pages.add(inflater.inflate(pagesLayout[i], null));
            }

            adapter = new ViewListPagerAdapter(pages);

            pager = (ViewPager) findView(R.id.pager);
            pager.setAdapter(adapter);
            pager.requestLayout();

            // The indicator may be absent from the layout; the page-change listener is installed
            // only through it.
            final CBlockPageIndicator mIndicator = (CBlockPageIndicator) findView(R.id.indicator);

            if (mIndicator != null) {
                mIndicator.setViewPager(pager);
                final PagerPageChangeListener mOnPageChangeListener = new PagerPageChangeListener(this);
                mIndicator.setOnPageChangeListener(mOnPageChangeListener);
            }
            layoutCreated = true;
            break;
        } while (true);

        // The group setup, the new CBlockQuote and the chart init only run after fresh inflation.
        // Moving them out of this branch would attach a second quote listener and re-run initView
        // on pages that already exist.
        if (layoutCreated) {

            // Group pages get the pager as parentBlock before their own initView, so back presses
            // and stock switches inside them reach the pager.
            CBlockPiccurGroup pagerPiccurGroup = (CBlockPiccurGroup) findView(R.id.c_blockpiccurgroup);
            if (pagerPiccurGroup != null) {
                pagerPiccurGroup.parentBlock = this;
                pagerPiccurGroup.initView();
            }

            quote = new CBlockQuote(getContext());
            quote.setListener(new PagerRefreshListener(this));

            CBlockInfoGroup infoPager = (CBlockInfoGroup) findView(R.id.c_blockinfogroup);
            if (infoPager != null) {
                infoPager.parentBlock = this;
                infoPager.initView();
            }

            CBlockAnalyseGroup analysePager = (CBlockAnalyseGroup) findView(R.id.c_blockAnalysegroup);
            if (analysePager != null) {
                analysePager.parentBlock = this;
                analysePager.initView();
            }

            // The history chart does not auto-select. Its indicator set depends on isLocked(), and
            // its period is reset to 1 in both cases.
            final CBlockPicHis his2 = (CBlockPicHis) findView(R.id.c_blockpichis);
            if (his2 != null) {
                his2.autoSelect = false;

                if (isLocked()) {
                    his2.showIndicator(this, StockUtil.klineLockedMode);
                    his2.period = 1;
                } else {
                    his2.showIndicator(this, StockUtil.klineDefaultMode);
                    his2.period = 1;
                }
                his2.initView();
            }

            // Every page that is a CBlock gets onRefresh(false) once the groups above are set up.
            final int leng = pages.size();
            View pe = null;
            for (int i = 0; i < leng; i++) {
                pe = (View) pages.get(i);
                if (pe instanceof CBlock) {
                    ((CBlock) pe).onRefresh(false);
                }
            }
        }
        // With currentIndex still at its initial -1, this calls selectPage(-1, ...). That value
        // reaches setCurrentItem and toolbar.selectIndex(0).
        if (currentIndex != 0) {
            // Reselects the remembered index without loading data. The copy below needs both the
            // page and lastView to be CBlockEFlipper instances.
            selectPage(currentIndex, false);
            View v = getCurrentView3();

            if (v != null && lastView != null) {
                if (v instanceof CBlockEFlipper && lastView instanceof CBlockEFlipper) {
                    ((CBlockEFlipper) v).displayedIndex = (((CBlockEFlipper) lastView).displayedIndex);
                }
            }
        }
        updateTitle();

        if (toolbar != null) {
            // The toolbar follows the pager's actual item, which may differ from currentIndex.
            toolbar.selectIndex(pager.getCurrentItem() + 1);
        }

        bindTitleClick();

        // Portrait shows the bottom panel, toolbar, shadow and the activity's bottom bar;
        // landscape sets them GONE so the charts get the freed space.
        if (CStock.instance != null && CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {

            if (bottomPanel != null) {
                bottomPanel.setVisibility(View.VISIBLE);
            }

            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.VISIBLE);
            }

            CStock.instance.showBottomBar();
        } else {

            if (bottomPanel != null) {
                bottomPanel.setVisibility(View.GONE);
            }

            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.GONE);
            }

            if (CStock.instance != null) {
                CStock.instance.hideBottomBar();
            }
        }
        // Runs last, so the swipe lock range matches the page now showing.
        updateGoodsScroll();
    }

    @Override
    public final void pauseContent() {
        View his = getCurrentView3();
        // Only a history chart on screen is paused; other pages keep running.
        if (his instanceof CBlockPicHis) {
            ((CBlockPicHis) his).pauseContent();
        }
    }


    @Override
    public final void clearViews() {

        // A popup that exists but is not showing is kept for reuse by showLenovo.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        super.clearViews();
    }

    @Override
    public final void onDetachBlock() {
        super.onDetachBlock();
    }

    @Override
    public final boolean isLocked() {
        // The lock state is the visible page's own; before the pager exists it falls back to the
        // base block.
        View target = getCurrentView3();
        if (target != null && target instanceof CBlock) {
            return ((CBlock) target).isLocked();
        }
        return super.isLocked();
    }

    @Override
    public final void dismissPopup() {
        // This closes the inherited menu popupWindow, not the related-blocks popup field.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    protected final void refreshMenu() {
        // Rebuilt from scratch on each call. Each entry is a map with item_name, item_id and
        // item_listener keys, which PopupMenuAdapter turns into the grid.
        this.menuItems.clear();

        HashMap temp1 = new HashMap();

        temp1.put("item_name", "资管产品");
        temp1.put("item_id", R.drawable.hylc_w_estock);
        temp1.put("item_listener", new ShowSetupClick(this));
        this.menuItems.add(temp1);

        if (StockUtil.uAndMeEnabled) {
            HashMap temp6 = new HashMap();
            temp6.put("item_name", "U&Me");
            temp6.put("item_id", R.drawable.uandme_stock);
            temp6.put("item_listener", new LoginCheckClick(this));
            this.menuItems.add(temp6);
        }

        HashMap temp2 = new HashMap();

        temp2.put("item_name", "自选股");
        temp2.put("item_id", R.drawable.sywg_more_zixuan_gegu);
        temp2.put("item_listener", new ShowOverviewClick(this));
        this.menuItems.add(temp2);

        ArrayList array = this.menuItems;
        // Exactly one of 板块细节 and 板块联想 is added, chosen by the same isYear2001To2003 test.
        if (goodsInfo.isYear2001To2003()) {
            HashMap temp3 = new HashMap();
            // Fills goodsType and goodsTypeName before the detail item exists, since
            // showBlockDetail reads them.
            loadStockInfo();
            temp3.put("item_name", "板块细节");
            temp3.put("item_id", R.drawable.block_detail);
            temp3.put("item_listener", new DismissPopupRefreshClick(this));
            array.add(temp3);
        }
        array = this.menuItems;

        if (!goodsInfo.isYear2001To2003()) {
            HashMap temp7 = new HashMap();
            temp7.put("item_name", "板块联想");
            temp7.put("item_id", R.drawable.bknx);
            temp7.put("item_listener", new DismissPopupAccessClick(this));
            array.add(temp7);
        }
        array = this.menuItems;
        HashMap temp10 = null;
        // The adjustment toggle appears only on the history page. Its label and icon both follow
        // cqType.isDown().
        if (this.getCurrentView3() instanceof CBlockPicHis) {
            CBlockPicHis his = (CBlockPicHis) this.getCurrentView3();
            temp10 = new HashMap();
            temp10.put("item_name", his.cqType.isDown() ? "不复权" : "前复权");
            temp10.put("item_id", his.cqType.isDown() ? R.drawable.chuquan : R.drawable.fuquan);
            temp10.put("item_listener", new SwitchPicHisClick(this, his));
        }
        if (temp10 != null) {
            array.add(temp10);
        }
        array = this.menuItems;
        HashMap temp11 = null;

        temp11 = new HashMap();
        temp11.put("item_name", "自定义");
        temp11.put("item_id", R.drawable.setstockstyle);
        temp11.put("item_listener", new DismissPopupNextClick(this));
        array.add(temp11);

        ArrayList array1 = this.menuItems;
        HashMap temp12 = null;

        // Quick buy and sell appear only for plain tradable stocks: not blocks, funds, indexes,
        // type 4 or special stocks, and only when BuildOptions is enabled.
        if (BuildOptions.enabled && !goodsInfo.isYear2001To2003()
                && !StockQuote.isFundCode(goodsInfo.code)
                && !goodsInfo.isIndexCodeFlag()
                && goodsInfo.getCategory() != 4
                && !goodsInfo.isWarrantCode()) {

            BuyOrderClick buyClick = new BuyOrderClick(this);
            temp12 = new HashMap();
            temp12.put("item_name", "快速买入");
            temp12.put("item_id", R.drawable.fastbuy);
            temp12.put("item_listener", buyClick);
            array1.add(temp12);

            SellOrderClick sellClick = new SellOrderClick(this);
            temp12 = new HashMap();
            temp12.put("item_name", "快速卖出");
            temp12.put("item_id", R.drawable.fastsell);
            temp12.put("item_listener", sellClick);
            array1.add(temp12);
        }

        // curpageindex is -1 before the pager exists, so 设置指标 appears only on pages 1 to 3, never
        // on the intraday page.
        final int curpageindex = pager != null ? pager.getCurrentItem() : -1;
        if (curpageindex > 0) {
            array = this.menuItems;
            // The stock code is saved each time the item is added, not when it is tapped.
            prepareIndicatorSettings();
            temp11 = new HashMap();
            temp11.put("item_name", "设置指标");
            temp11.put("item_id", R.drawable.setting);
            temp11.put("item_listener", new OpenSetParamHomeClick(this));
            array.add(temp11);
        }

        temp11 = new HashMap();
        temp11.put("item_name", "刷新");
        temp11.put("item_id", R.drawable.popmenu_refresh);
        temp11.put("item_listener", new RefreshDataClick(this));
        this.menuItems.add(temp11);

        temp11 = new HashMap();
        temp11.put("item_name", "系统");
        temp11.put("item_id", R.drawable.sywg_more_shezhi_stock);
        temp11.put("item_listener", new ShowDetailClick(this));
        this.menuItems.add(temp11);

        // The list is rebuilt even when there is no grid yet to show it.
        if (popupGrid != null)
            this.popupGrid.setAdapter(new PopupMenuAdapter(this, this.getContext(), this.menuItems));

    }

    @Override
    public final void onReturnFromBackground() {
        super.onReturnFromBackground();
        final CBlockPicHis his = (CBlockPicHis) findView(R.id.c_blockpichis);
        if (his != null) {
            // The history chart's stats helper is rebuilt after a return from background.
            // onDataChanged then pushes the current stock to every page again.
            his.recreateStatsHelper();
        }
        onDataChanged(goodsInfo);
    }

    @Override
    public final void loadData() {
        super.loadData();

        // Requires the pager to exist; only the visible page loads, other pages load when
        // selected.
        View entryView = (View) pages.get(pager.getCurrentItem());
        if (entryView instanceof CBlock) {
            ((CBlock) entryView).loadData();
        }

        // The quote reloads when it has no stock, holds another code, is refreshing or never
        // loaded. Switching from stock A to B trips the code test, clears loaded and gives it B.
        if (quote != null && (quote.goodsInfo == null || goodsInfo.code != quote.goodsInfo.code
                || quote.refreshing || !quote.loaded)) {
            quote.loaded = false;
            quote.onDataChanged(new StockQuote(goodsInfo.code, goodsInfo.stockName));

            // The price request runs only for the intraday and history pages.
            if (pager.getCurrentItem() < 2) {
                quote.requestData();
            }
        }

        // a pager restored by copyFrom loads before it is placed, with no menu bar yet
        switch (toolbar == null ? -1 : pager.getCurrentItem()) {

            // Pages 0 to 3 map to the intraday, k-line, info and research buttons. Landscape only
            // ever reports 0, and -1 falls through every case.
            case 0:
                if (this.secondaryButton != null) {
                    this.toolbar.selectView((View) this.secondaryButton);
                }
                break;

            case 1:
                if (this.klineButton != null) {
                    this.toolbar.selectView((View) this.klineButton);
                }
                break;

            case 2:
                if (this.infoButton != null) {
                    this.toolbar.selectView((View) this.infoButton);
                }

                break;

            case 3:
                if (this.bottomButton != null) {
                    this.toolbar.selectView((View) this.bottomButton);
                }
                break;
        }
    }


    @Override
    public final void onDataChanged(StockQuote newQuote) {
        super.onDataChanged(newQuote);

        // Copies this block's state onto itself, as each CBlockGoods child does below.
        copyStateTo(this);

        final int count = getChildCount();
        View temp = null;
        // Direct children are walked. CBlock children are marked unloaded and given their own copy
        // of the stock's code, name and text, so no two blocks share one StockQuote.
        for (int i = 0; i < count; i++) {
            temp = getChildAt(i);

            if (temp instanceof CBlock) {
                ((CBlock) temp).loaded = false;

                StockQuote newCopy = new StockQuote(newQuote.code, newQuote.stockName);
                newCopy.text = newQuote.text;
                ((CBlock) temp).onDataChanged(newCopy);
            }
            if (temp instanceof ViewPager) {

                // The ViewPager child stands for all pages; each page gets its own copy. The cast
                // requires every page to be a CBlock.
                final int leng = pages.size();
                for (int j = 0; j < leng; j++) {
                    StockQuote newCopy = new StockQuote(newQuote.code, newQuote.stockName);
                    newCopy.text = newQuote.text;
                    ((CBlock) pages.get(j)).onDataChanged(newCopy);
                }
            }
            if (temp instanceof CBlockGoods) {
                ((CBlockGoods) temp).copyStateTo((CBlockGoods) temp);
            }
        }
        // The quote is told only when it already holds a stock with a different code, so repeating
        // the same stock leaves it alone.
        if (quote != null && quote.goodsInfo != null && quote.goodsInfo.code != newQuote.code) {
            StockQuote newCopy = new StockQuote(newQuote.code, newQuote.stockName);
            newCopy.text = newQuote.text;
            quote.onDataChanged(newCopy);
        }

        updateTitle();

        // Builds the menu bar lazily, once the block is ready. isMenuReady itself requires toolbar ==
        // null.
        if (toolbar == null && isMenuReady()) {
            goHome();
        }
    }


    @Override
    public final boolean copyFrom(CBlock sourceBlock) {
        // Only another CBlockPager can be copied; the result is false otherwise.
        if (sourceBlock instanceof CBlockPager == false || sourceBlock == null) {
            return false;
        }

        if (sourceBlock instanceof CBlockPager) {
            this.isSubMode = ((CBlockPager) sourceBlock).isSubMode;
        }

        // The rest runs only if the base class copied the stock state.
        if (super.copyFrom(sourceBlock)) {

            // A one-page source is in landscape. Its flipper index is clamped to 1, so a flipper
            // showing child 3 opens the history page.
            if (((CBlockPager) sourceBlock).pages != null && ((CBlockPager) sourceBlock).pages.size() == 1) {
                View page = (View) ((CBlockPager) sourceBlock).pages.get(0);

                if (page instanceof CBlockPagerLand) {
                    ViewFlipper f = ((CBlockPagerLand) page).flipper;
                    if (f != null) {
                        int index = f.indexOfChild(f.getCurrentView());
                        if (index > 1) {
                            index = 1;
                        }
                        selectPage(index, false);
                        if (f.getCurrentView() instanceof CBlock) {
                            ((CBlock) getCurrentView3()).copyFrom(((CBlock) f.getCurrentView()));
                        }
                    }
                }
            } else {
                // A portrait source's page index is used as it is, and its visible page is copied
                // into this pager's visible page.
                selectPage(((CBlockPager) sourceBlock).pager.getCurrentItem(), false);
                if (((CBlockPager) sourceBlock).getCurrentView3() instanceof CBlock) {
                    ((CBlock) getCurrentView3()).copyFrom(((CBlock) ((CBlockPager) sourceBlock).getCurrentView3()));
                }
            }

            // An open indicator dialog on the source is closed there and reopened here on the same
            // indicator, so it survives the rebuild.
            if (((CBlockPager) sourceBlock).dialog != null && ((CBlockPager) sourceBlock).dialog.isShowing()) {
                int retval = ((CBlockPager) sourceBlock).setParam.getSelectedIndicatorId();
                ((CBlockPager) sourceBlock).dialog.dismiss();
                ((CBlockPager) sourceBlock).dialog = null;
                ((CBlockPager) sourceBlock).setParam = null;
                setParam = new CBlockSetParam(this.getContext());
                setParam.setBackgroundColor(StockUtil.backgroundColor);
                dialog = new AlertDialog.Builder(CStock.instance).setTitle("设置指标参数　　")
                        .setView(setParam).create();
                if (setParam != null) {
                    setParam.initParams((short) retval, dialog);
                }
                dialog.setCancelable(true);
                dialog.show();
            }

            // Same bottom-panel rule as onRefresh: visible in portrait, gone otherwise.
            if (CStock.instance != null && CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                if (bottomPanel != null)
                    bottomPanel.setVisibility(View.VISIBLE);
            } else {
                if (bottomPanel != null)
                    bottomPanel.setVisibility(View.GONE);
            }
            // the pages (new ones when the screen turned) take the stock and load it
            onDataChanged(goodsInfo);
            return true;
        }
        return false;
    }

    public final void updateGoodsScroll() {
        // Only ymViewPager supports lock ranges. They come from the current page's left and right
        // width ratios, and nothing changes when that page is not a CBlockGoods.
        if (pager instanceof ymViewPager) {

            CBlockGoods s = null;

            final View v = getCurrentView3();
            if (v instanceof CBlockGoods) {
                s = (CBlockGoods) v;
            }

            if (s != null) {
                ((ymViewPager) pager).setLockRange(s.getLeftWidthRatio(), s.getRightWidthRatio());
            }
        }
    }

    public final void refreshQuote() {
        // Pushes the quote's stock into the visible page's price area; nothing happens before
        // onRefresh has created the quote.
        if (quote != null) {
            updatePriceArea(quote.goodsInfo);
        }
    }


    protected final void loadStockInfo() {

        // For these codes the block type is the negated category: category 3 gives goodsType -3.
        // An empty name is looked up in recentStocks and stays empty when the code is not there.
        if (goodsInfo.isYear2001To2003()) {

            this.goodsType = (short) -goodsInfo.getCategory();
            this.goodsTypeName = goodsInfo.stockName;
            if (this.goodsTypeName == null || this.goodsTypeName.equals("")) {
                int index = StockUtil.indexOfStockId(StockUtil.recentStocks, goodsInfo.code);
                if (index >= 0) {
                    this.goodsTypeName = ((Choice) StockUtil.recentStocks.elementAt(index)).name;
                }
            }

        }
    }

    @Override
    protected final boolean needsExtraUpdate() {
        // Only a history page needs the extra update.
        View target = getCurrentView3();
        if (target instanceof CBlockPicHis) {
            return true;
        }
        return false;
    }

    @Override
    protected final void applyExtraUpdate() {
        // Applies only while the pager sits on item 1, the portrait history position.
        if (pager.getCurrentItem() == 1) {
            ((CBlockPicHis) getCurrentView3()).setCqType(Direction.TYPE_XIA);
        }
    }

    @Override
    public final void onEnter() {
        // Any orientation other than landscape takes the base path; landscape only sets up and
        // updates the title.
        if (CStock.instance.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            super.onEnter();
        } else {
            setupTitleBar();
            updateTitle();
        }
    }

    @Override
    public final void updatePriceArea(StockQuote newQuote) {
        // Forwards to the visible page only; other pages get the price when they become current.
        final View mainPage = (View) pages.get(pager.getCurrentItem());
        if (mainPage instanceof CBlockGoods) {
            ((CBlockGoods) mainPage).updatePriceArea(newQuote);
        }
    }

    @Override
    protected final void pushStockToBlock(StockQuote newQuote) {
        // After the base push, refreshQuote copies the quote's stock into the visible page's price
        // area.
        super.pushStockToBlock(newQuote);
        refreshQuote();
    }

    protected final void updateRongIcon(StockQuote q) {
        if (q != null) {
            // The margin-trading icon goes on the left of the main title when it is visible,
            // otherwise on titleTextView. A null text or one without 融 removes it.
            if (mainTitleView != null && mainTitleView.getVisibility() == View.VISIBLE) {
                String fx = q.text;
                Log.e("CBlockPager", "设置融  " + fx);
                if (fx != null && fx.contains("融")) {
                    Drawable right = CStock.instance.getResources().getDrawable(R.drawable.sywg_rong);
                    mainTitleView.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
                } else {
                    mainTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                if (titleTextView != null) {
                    String fx = q.text;
                    if (fx != null && fx.contains("融")) {
                        Drawable right = CStock.instance.getResources().getDrawable(R.drawable.sywg_rong);
                        titleTextView.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
                    } else {
                        titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
            }
        }
    }


    public final View getCurrentView3() {
        // Returns null before onRefresh has found the ViewPager; after that it depends on pages
        // matching the adapter.
        return pager != null ? (View) pages.get(pager.getCurrentItem()) : null;
    }

    @Override
    public final void onPageChanged(int code) {
        // Mirrors onDataChanged, but after the base class has applied the new code it uses this
        // block's own goodsInfo. refreshMenu runs first so the menu matches the new stock.
        super.onPageChanged(code);
        refreshMenu();
        copyStateTo(this);
        final int count = getChildCount();

        View temp = null;
        for (int i = 0; i < count; i++) {
            temp = getChildAt(i);

            if (temp instanceof CBlock) {
                ((CBlock) temp).loaded = false;

                StockQuote newCopy = new StockQuote(goodsInfo.code, goodsInfo.stockName);
                newCopy.text = goodsInfo.text;
                ((CBlock) temp).onDataChanged(newCopy);
            }
            if (temp instanceof ViewPager) {
                final int leng = pages.size();
                for (int j = 0; j < leng; j++) {
                    StockQuote newCopy = new StockQuote(goodsInfo.code, goodsInfo.stockName);
                    newCopy.text = goodsInfo.text;
                    ((CBlock) pages.get(j)).onDataChanged(newCopy);
                }
            }
            if (temp instanceof CBlockGoods) {
                // 界面切换时
                ((CBlockGoods) temp).copyStateTo((CBlockGoods) temp);
            }
        }
        // The quote switches through its own onPageChanged and then takes this block's text.
        if (quote != null && quote.goodsInfo != null && quote.goodsInfo.code != code) {

            quote.onPageChanged(code);
            quote.goodsInfo.text = goodsInfo.text;
        }
        updateTitle();

        if (toolbar == null && isMenuReady()) {
            goHome();
        }
    }

    @Override
    public final void onRefreshAll() {
        super.onRefreshAll();

        // Every page and the quote are refreshed, not just the visible page.
        if (pages != null) {
            final int leng = pages.size();
            View pe = null;
            for (int i = 0; i < leng; i++) {
                pe = (View) pages.get(i);
                if (pe instanceof CBlock) {
                    ((CBlock) pe).onRefreshAll();
                }
            }
        }

        if (quote != null) {
            quote.onRefreshAll();
        }
    }

    public final void setParentBlock(CBlock parent) {
        parentBlock = parent;
    }

    public final void goToPage(int pageIndex) {
        // Switches page without loading data.
        selectPage(pageIndex, false);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Taking the event here when a cursor is active keeps the ViewPager from swiping, so
        // onTouchEvent can pass the move to the chart.
        if (pickActiveBlock(event) != null) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the related-blocks popup and stops there; otherwise handleBack
            // runs and the key still goes to the page and the base class.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                popup = null;
                return true;
            }
            handleBack();
        }
        View view = getCurrentView3();
        // Only info, chart and intraday group pages get keys before the base class; a page that
        // consumes a key stops it there.
        if (view instanceof CBlockInfoGroup) {
            if (view.onKeyDown(keyCode, event)) {
                return true;
            }
        } else if (view instanceof CBlockPic || view instanceof CBlockPiccurGroup) {
            if (view.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputes the swipe lock only when the size changed and the view has height.
        if (changed && getHeight() > 0) {
            updateGoodsScroll();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = false;
        CBlock block = pickActiveBlock(event);
        if (block != null) {
            // The chart takes the move at its own coordinates (it may sit lower in its page).
            int[] own = new int[2];
            int[] chart = new int[2];
            getLocationInWindow(own);
            block.getLocationInWindow(chart);
            MotionEvent move = MotionEvent.obtain(event);
            // Moves the event from pager to chart coordinates. Pager top at y 100 and chart top at
            // y 300 give an offset of -200, so a touch at y 350 becomes 150.
            move.offsetLocation(own[0] - chart[0], own[1] - chart[1]);
            block.onTouchEvent(move);
            // The copy from MotionEvent.obtain is recycled here; the original event is left to the
            // framework.
            move.recycle();
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /** CStock builds the pager anew from its layout (pages of the new orientation) only when the screen turned; on a plain resume it keeps it. */
    @Override
    public final boolean isReady() {
        return CStock.pendingOrientation;
    }

    /** Whether the menu bar may be built. */
    protected final boolean isMenuReady() {
        // StockUtil.forceReady overrides every other condition. Without it, the block must not be
        // the welcome block, the menu bar must not be built yet, and the stock code must be
        // non-zero.
        return (CStockManager.instance != null && !(CStockManager.instance.currentBlock instanceof CBlockWelcome) && toolbar == null && goodsInfo != null && goodsInfo.code != 0) || StockUtil.forceReady;
    }

    /** 是否可以交易: 股票类的代码(isTradable那几类以外) */
    public final boolean canTrade() {
        // Delegates to the stock type test on goodsInfo, which must not be null.
        return goodsInfo.isStockType();
    }
}
