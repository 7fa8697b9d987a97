/*
 * Builds and drives the home screen: a quote grid (CBlockGrid), a row of channel shortcuts, an
 * add-to-watchlist area and a title bar with trade, refresh and login controls. onShow sets up the
 * title-bar buttons, calls initViews to find the grid again and rebuild the shortcut row, and
 * registers this block as CStockManager's current block. requestData either has the grid fetch
 * (local mode) or goes through refreshZxgGrid to load the watchlist from the server (cloud mode).
 * handleMenuAction takes a drawable id (or 100000/100001) and opens the matching block or web
 * page. Cancel, recycle, release and reset calls are passed on to the grid when it exists.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.ctrl.MenuAdapter;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CShareAty;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Channel;
import cn.galvizo.model.PageQuery;

import com.galvizo.ui.SWSpecialTip;
import com.galvizo.ui.UrlConstants;

import java.util.Map;
import java.util.Vector;

public class CBlockMenu extends CBlock
{
	/**
	 * Row that receives the shortcut TextViews; initViews sets it, and addChannelItems does
	 * nothing while it is null.
	 */
	protected LinearLayout channelLayout = null;
	protected AdapterView.OnItemClickListener itemClickListener = null;

	/**
	 * Quote table found by R.id.c_grid in initViews; it can be null, so every use checks it first.
	 */
	public CBlockGrid grid = null;
	protected LinearLayout addZxgLayout = null;
	private Button addZxgButton = null;
	private String syncZxgLabel = "云同步自选";
	private String addZxgLabel = "添加自选股";
	protected ImageButton refreshButton = null;
	/** 标题栏左边的按钮 */
	protected ImageButton leftButton = null;
	/** 首页布局的根视图 */
	public View rootView = null;

	public CBlockMenu(Context context)
	{
		super(context);
	}

	public CBlockMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * A view with at most three items is VISIBLE; a null list or four or more items makes it
	 * INVISIBLE, which still takes layout space. Example: two selected stocks show the area, five
	 * hide it.
	 */
	private static void setVisibleIfFew(View view, Vector items)
	{
		if ( items != null && items.size() <= 3)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Appends one centered single-line TextView per MenuAdapter label to channelLayout, with the
	 * icon at the same index drawn above the text and a MenuIconClickListener on it. It returns
	 * early with no layout, no icons, or in text menu style, where the label array is taken as
	 * null. Labels index into MenuAdapter.icons, so that array must be at least as long as the
	 * labels.
	 */
	private void addChannelItems()
	{
		if ( channelLayout == null )
			return;

		if (MenuAdapter.icons.length <= 0)
			return;

		String[] channelItems = StockUtil.menuStyle == StockUtil.textMenuStyle ? null : MenuAdapter.labels;
		if ( channelItems == null || channelItems.length == 0 )
			return;

		// One params object is shared by every TextView the loop creates.
		LinearLayout.LayoutParams layoutParams =   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 2;
		layoutParams.rightMargin = 2;

		if ( StockUtil.menuStyle == StockUtil.textMenuStyle )
		{
			layoutParams =   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.weight = 1.0f;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(1, 2, 0, 0);
		}
		for (int i = 0; i < channelItems.length; i++)
		{
			TextView c = null;
			if ( StockUtil.menuStyle == StockUtil.textMenuStyle )
			{
				c = new TextView(getContext(),null,R.attr.subtitle_style_one);
				c.setBackgroundResource(R.drawable.subtitle_one_no_font_background);
				c.setGravity(Gravity.CENTER);//设置居中显示
			}
			else
			{
				c = new TextView(getContext());
				c.setCompoundDrawablesWithIntrinsicBounds(0, MenuAdapter.icons[i].intValue(), 0, 0);
			}
			c.setGravity(Gravity.CENTER);
			c.setSingleLine();
			c.setText(channelItems[i]);
			c.setTextSize(15.0f);
			c.setLayoutParams(layoutParams);
			c.setOnClickListener(new MenuIconClickListener(this));

			channelLayout.addView(c);
		}
	}

	/**
	 * Scans the "listType" vector of StockUtil.listTypes for the first Channel whose name equals
	 * newsWhere and returns its position. It returns -1 when the map, the vector or a match is
	 * missing. Callers pass that position to CBlockInfo.displayedIndex. newsWhere must not be
	 * null, because equals is called on it.
	 */
	private static int indexOfListType(String newsWhere)
	{
		Map<String, Vector> t = StockUtil.listTypes.getTypes();
		int menuIndex = -1;
		if ( t != null )
		{
			Vector v = t.get("listType");
			if ( v != null && v.size() > 0 )
			{
				int n = v.size();
				for(int i=0; i<n; i++ )
				{
					Channel ch = (Channel)v.get(i);
					if ( newsWhere.equals(ch.getName()) )
					{
						menuIndex = i;
						break;
					}
				}
			}
		}
		return menuIndex;
	}

	@Override
	protected void initTitle()
	{
		if (titleBar != null)
		{
			titleBar.inflateLayout(R.layout.cstock_home_title);
			applyTitleBar(titleBar);
		}
	}

	/**
	 * Removes the grid's entry from the shared MemoryCache before requesting, so the reload does
	 * not start from the stored result.
	 */
	@Override
	public final void onRefreshData()
	{
		if ( grid != null )
			MemoryCache.getInstance().remove(grid.getCacheKey());
		requestData();
	}

	@Override
	protected final void promptLogin()
	{
		// Stops this block's and the grid's requests (see cancelRequest) before the login notice
		// appears.
		cancelRequest();
		BlockViews.showLogin(R.string.login_notice_title_welcome, R.string.login_notice_text, 2);
	}

	@Override
	protected final boolean updateToolbar()
	{
		boolean viewReturned = super.updateToolbar();
		if ( grid != null )
		{
			// Focus moves to the grid after the toolbar update. The superclass result is returned
			// unchanged.
			focusView((View)grid);
		}
		return viewReturned;
	}

	@Override
	public void resetState()
	{
		super.resetState();
		if ( grid != null )
			grid.resetState();
	}

	@Override
	public void onShow()
	{
		super.onShow();

		// A logged-in cloud user gets a blank right button that does nothing: full-width spaces,
		// no background and no listener. Everyone else gets a styled login button that triggers
		// MenuSyncClickListener.
		if(StockUtil.cloudMode && StockUtil.userId>0){
			if (rightButton != null)
			{
				rightButton.setTextColor(StockUtil.textColor);
				rightButton.setTextSize(15f);// 恢复默认字体大小
				rightButton.setText("　　");
				rightButton.setBackgroundDrawable(null);
				rightButton.setOnClickListener(null);
			}

		}else if (rightButton != null)
		{
			rightButton.setTextColor(StockUtil.textColor);
			rightButton.setPadding(3, 5, 4, 3);
			rightButton.setTextSize(15f);// 恢复默认字体大小
			rightButton.setText(getResources().getString(R.string.txt_login));
			Drawable d = getResources().getDrawable(R.drawable.subtitle_one);
			rightButton.setBackgroundDrawable(d);
			rightButton.setOnClickListener(new MenuSyncClickListener(this));
		}

		ImageButton leftb = this.leftButton;
		// initViews runs on every show, so the grid is reopened and the shortcut row rebuilt each
		// time the block appears.
		initViews();

		// Set after initViews, because initViews looks up the grid again.
		if ( grid != null )
			grid.headerView = headerView;

		// handleMenuAction reads this back for the recommend and diagnose screens.
		CStockManager.instance.currentBlock = this;

		if ( titleBar != null )
		{
			LinearLayout trade = (LinearLayout)titleBar.findViewById(R.id.title_ume);
			// The trade entry gets a click handler only when showTradeEntry is set; otherwise it
			// is removed from the layout with GONE.
			if ( StockUtil.showTradeEntry )
			{
				if ( trade != null )
					trade.setOnClickListener(new MenuTradeClickListener(this));
			}
			else
			{
				if ( trade != null )
					trade.setVisibility(View.GONE);
			}
			refreshButton = (ImageButton)titleBar.findViewById(R.id.title_refresh);
			if (refreshButton != null)
			{
				refreshButton.setOnClickListener(new MenuCloseClickListener(this));
			}
		}
		CStock.instance.refreshStatus();
	}

	@Override
	public void onLeave()
	{
		// Only the grid's request is stopped here; this block's own request state is left as it
		// is.
		if ( grid != null )
		{
			grid.cancelRequest();
		}
	}

	@Override
	public final void recycle()
	{
		if ( grid != null )
		{
			grid.recycle();
		}
		super.recycle();
	}

	@Override
	public final void onRelease()
	{
		if ( grid != null)
		{
			// The pending task is cancelled and cleared so it cannot run after release; clearing
			// it also keeps a second release from cancelling it again.
			if ( grid.pendingTask != null )
			{
				grid.pendingTask.cancel();
				grid.pendingTask = null;
			}
		}
		super.onRelease();
	}

	@Override
	public void cancelRequest()
	{
		super.cancelRequest();
		if ( grid != null )
		{
			grid.cancelRequest();
		}
	}

	@Override
	public void requestData()
	{
		// Only run mode 0 loads anything. Local mode marks a request as pending, clears the
		// in-flight flag and lets sendRequest pass the fetch to the grid. Cloud mode goes through
		// refreshZxgGrid instead.
		if(StockUtil.runMode == 0){
			if(!StockUtil.cloudMode){
				requestPending = true;
				requesting = false;
				sendRequest();
			}else{
				//使用云同步自选股
				refreshZxgGrid();
			}
		}
	}

	@Override
	public final boolean copyFrom(CBlock block)
	{
		boolean restored = false;
		// Copies from another CBlockMenu only if the superclass copy succeeds. When the source
		// grid has an open sort popup, its selector position is saved and the popup is dismissed
		// and cleared. This block's grid is then looked up and restores that selection. The
		// watchlist is refreshed and true is returned; any other block type returns false with no
		// changes.
		if ( block instanceof CBlockMenu && super.copyFrom(block) )
		{
			CBlockMenu menu = (CBlockMenu)block;
			if ( menu.grid != null && menu.grid.sortPopup != null )
			{
				if ( menu.grid != null && menu.grid.selector != null )
					savedSelection = menu.grid.selector.getSelectedItemPosition();
				menu.grid.sortPopup.dismiss();
				menu.grid.sortPopup = null;
				grid = (CBlockGrid)findViewById(R.id.c_grid);
				if ( grid != null )
				{
					CBlock.savedSelection = menu.grid.selector.getSelectedItemPosition();
					grid.restoreSelection();
				}
			}
			refreshZxgGrid();
			restored = true;
		}
		return restored;
	}

	@Override
	public void initViews()
	{
		//分类表格
		grid = (CBlockGrid)findViewById(R.id.c_grid);
		// The grid is reopened on each call with list sort 12, an empty code and type 0. Cloud
		// mode then calls onRefresh(false), while local mode calls updateItems(true).
		if ( grid != null )
		{
			grid.pendingRefresh = true;
			grid.openAt(null, (short)12, "", (short)0);
			grid.titleInit = false;

			if ( StockUtil.cloudMode )
				grid.onRefresh(false);
			else
				grid.updateItems(true);
		}
		final LinearLayout gellry = (LinearLayout)findViewById(R.id.c_gellryChannelContent);
		if ( gellry != null )
		{
			// Old shortcut views are removed first, because initViews runs on every onShow and the
			// row would otherwise fill up again each time.
			gellry.removeAllViews();
			//初始化图标视图内容
			if (StockUtil.menuStyle != StockUtil.textMenuStyle)
			{
				// Icon style inflates cstock_imagebar2 and fills its inner c_gellryChannel row;
				// text style builds a black full-width row in code.
				LayoutInflater	mInflater = CStock.instance.getLayoutInflater();
				View subv = mInflater.inflate(R.layout.cstock_imagebar2,  null);
				gellry.addView(subv);
				channelLayout = (LinearLayout)subv.findViewById(R.id.c_gellryChannel);
			}
			else
			{
				channelLayout = new LinearLayout(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				channelLayout.setBackgroundColor(Color.BLACK);
				channelLayout.setLayoutParams(lp);
				gellry.addView(channelLayout);
			}
			addChannelItems();
		}
		//----------------------------------------添加自选股区域
		if ( this.addZxgLayout == null )
		{
			// This area is set up only once, guarded by addZxgLayout being null. Side padding is
			// screenWidth/3.5 on each side: a 720px screen gives 205, leaving about 310px for the
			// button. The button height is one fourteenth of the screen height: 1280 gives 91.
			int screenWidth = StockUtil.getScreenWidth();
			int padding = (int)(screenWidth/3.5);
			addZxgLayout = (LinearLayout)findViewById(R.id.cstock_area_addZXG);
			if (addZxgLayout != null)
			{
				addZxgLayout.setPadding(padding, 0, padding, 0);
				// Starts hidden; updateAddZxgButton shows it later when three or fewer stocks are
				// selected.
				addZxgLayout.setVisibility(View.INVISIBLE);
				// 设置按钮大小
				int h = StockUtil.getScreenHeight() /14;
				addZxgButton = (Button)findViewById(R.id.btn_addZXG);
				if (addZxgButton != null)
				{
					addZxgButton.setText(addZxgLabel);
					addZxgButton.setTextColor(StockUtil.textColor);
					addZxgButton.setTextSize(StockUtil.buttonTextSize);
					addZxgButton.setHeight(h);
					addZxgButton.setOnClickListener(new MenuReloadClickListener(this));
					// Only a button that is visible now gets the hide task, posted 10 000 ms later
					// on a Handler that is created when first needed.
					if (addZxgButton.getVisibility() == View.VISIBLE)
					{
						if ( handler == null )
							handler = new Handler();
						handler.postDelayed(new MenuHideButtonTask(this, addZxgButton), 10 * 1000);// 10秒隐藏
					}
				}
			}
		}
	}

	/**
	 * In run mode 0, with a logged-in user and no sync in progress, the watchlist is read from the
	 * server. This goes through the grid when it exists, or else through a standalone
	 * CBlockReadZXG whose parent is this block. If a sync is running or no user is logged in, the
	 * grid's current request is cancelled and a new one is sent. Other run modes do nothing.
	 */
	public final void refreshZxgGrid()
	{
		if(StockUtil.runMode == 0){
			if(!CBlockReadZXG.isSyncing&&StockUtil.userId>0){
				if(grid != null){
					grid.maybeOpenReadZXG();
				}else{
					// 从服务器请求自选股的代码和名称
					CBlockReadZXG ui = new CBlockReadZXG(getContext());
					ui.parentBlock = this;
					ui.requestData();
				}
			}else{
				if(grid != null){
					grid.cancelRequest();
					grid.requestData();
				}
			}

		}
	}

	/**
	 * For a non-zero userId the button label is reset and its listener replaced with
	 * MenuRedrawClickListener. In both branches the area's visibility follows setVisibleIfFew on
	 * the selected stocks. Nothing happens until initViews has found the area.
	 */
	public final void updateAddZxgButton()
	{
		if (addZxgLayout != null)
		{
			if ( StockUtil.userId != 0 )
			{
				Button b = this.addZxgButton;
				String	s = addZxgLabel;
				if (b != null)
				{
					b.setText(s);
					b.setOnClickListener(new MenuRedrawClickListener(this));
				}
				setVisibleIfFew(addZxgLayout, StockUtil.selectedStocks);
			}
			else	{
				setVisibleIfFew(addZxgLayout, StockUtil.selectedStocks);
			}
		}
	}

	/** 取首页标题栏及其左右按钮 */
	@Override
	public void applyTitleBar(CTitleBar bar)
	{
		super.applyTitleBar(bar);
		if ( bar != null )
		{
			// A missing view, or one of another type, leaves the previous leftButton or
			// rightButton in place.
			View left = bar.findViewById(R.id.title_left);
			if ( left instanceof ImageButton )
				leftButton = (ImageButton)left;
			View right = bar.findViewById(R.id.title_right);
			if ( right instanceof TextView )
				rightButton = (TextView)right;
		}
	}

	/** 首页的数据由表格请求 */
	protected final void sendRequest()
	{
		if ( grid != null )
			grid.requestData();
	}

	/** 云同步自选股：未登录时先登录 */
	public final void syncZxgList()
	{
		// A userId of zero or below counts as not logged in.
		if ( StockUtil.userId <= 0 )
			promptLogin();
		else
			refreshZxgGrid();
	}

	/** 打开资讯频道 name（频道配置中没有时不做任何事） */
	private void openChannel(String name)
	{
		int menuIndex = indexOfListType(name);
		if ( menuIndex >= 0 )
		{
			CBlockInfo ui = (CBlockInfo)CBlock.createBlock(R.layout.cstock_info);
			ui.parentBlock = this;
			ui.displayedIndex  = menuIndex;
			ui.display();
			ui.focusView((View)ui.currentView);
		}
	}

	/** 消息中心 */
	protected final void openInfoCenter(CBlock parent)
	{
		// A null parent falls back to this block.
		openWebPage(parent != null ? parent : this, StockUtil.messageCenterUrl, "消息中心");
	}

	/** 资管产品 */
	protected final void openFinancing()
	{
		openWebPage(this, UrlConstants.financeIndexUrl, "资管产品");
	}

	/** 客户服务 */
	protected final void openCustomerService()
	{
		CBlock.showBlock(CBlock.createBlock(R.layout.sw_customer_fuwu));
	}

	protected final void openJhy()
	{
		openChannel("天泽汇");
	}

	protected final void openTopics(CBlockMenu menu)
	{
		menu.openChannel("专题");
	}

	/** 分享软件 */
	protected final void share()
	{
		getContext().startActivity(new Intent(getContext(), CShareAty.class));
	}

	/**
	 * Dispatches a menu entry by its icon drawable id, with 100000 and 100001 used for share and
	 * special tips. List icons choose a title, list sort, list type and tab index, then open a new
	 * CBlockGrid. News icons map to a channel name and open CBlockInfo at that channel's index.
	 * The remaining icons open single blocks or web pages.
	 */
	protected final void handleMenuAction(int what)
	{
		int menuIndex = -1;
		int	listSort =11;
		int	listType;
		int	tabIndex;
		String title = null;

		if ( what == R.drawable.znxg )
		{
			CBlockChooseStockFeature ui = (CBlockChooseStockFeature)CBlock.createBlock(R.layout.cstock_choose);
			ui.parentBlock = this;
			CStockManager.instance.placeView(ui);
		}
		else if ( what == R.drawable.dpfx
				  || what == R.drawable.wdzx
				  || what == R.drawable.zjll
				  || what == R.drawable.zdpm
				  || what == R.drawable.zlzj
					|| what == R.drawable.bkjc
					|| what==R.drawable.gzqh
					|| what==R.drawable.qhsc
					|| what==R.drawable.zjlx )
		{
			// Every branch assigns listType and tabIndex, which Java requires before they are used
			// below. The default branch, also used for zjlx and zlzj, gives tab -1; gzqh and qhsc
			// share one list.
			switch ( what )
			{
				case	R.drawable.bkjc:
				{
					title = "板块监测";
					listSort = 18;
					listType = 42;
					tabIndex = 1;
					break;
				}
				case R.drawable.zdpm:
				{
					title = "涨跌排名";
					listSort = 0;
					listType = 42;
					tabIndex = 1;
					break;
				}
				case R.drawable.wdzx:
				{
					title = "我的自选";
					listSort = 12;
					listType = 0;
					tabIndex = 0;
					// 自选股还没有内容时先从服务器读取
					if ( (StockUtil.selectedStocks == null || StockUtil.selectedStocks.size() == 0) && CBlockReadZXG.isSyncing == false && StockUtil.userId>0 )
					{
						// pendingOpen is set before the server read starts, and the method returns
						// without opening a grid or cancelling the home grid's request.
						pendingOpen = true;
						new CBlockReadZXG(getContext(), this).requestData();
						return;
					}
					break;
				}
				case R.drawable.dpfx:
				{
					title = "大盘分析";
					listSort = 11;
					listType = 0;
					tabIndex = 1;
					break;
				}
				case R.drawable.zjll:
				{
					title = "最近浏览";
					listSort = 13;
					listType = 0;
					tabIndex = 0;
					break;
				}
				case R.drawable.gzqh:
				case R.drawable.qhsc:
				{
					title = "股指期货";
					listSort = 19;
					listType = 0;
					tabIndex = 1;
					break;
				}
				case R.drawable.zjlx:
				case R.drawable.zlzj:
				default:
				{
					listSort = 12;
					listType = 0;
					tabIndex = -1;
					break;
				}
			}

			CBlockGrid ui = (CBlockGrid)CBlock.createBlock(R.layout.cstock_grid);
			// zlzj and zjlx open no list: they show the capital-flow web page under a fixed title
			// and return.
			if(what == R.drawable.zlzj || what == R.drawable.zjlx){
				title = "主力数据";
				openWebPage(this, UrlConstants.capitalFlowUrl, title);
				return;
			}
			ui.open(this, title, (short)(listSort), "", (short)listType, 0);
			// placeView puts the new block on screen before prepare and selectTab run on it.
			CStockManager.instance.placeView(ui);
			ui.prepare();
			ui.selectTab(tabIndex);
		}
		else if ( what == R.drawable.gszb || what == R.drawable.mjdj || what == R.drawable.nbskt )
		{	String newsWhere = null;
			// Each news icon maps to one channel name. If that name is missing from the channel
			// config, indexOfListType gives -1 and nothing opens.
			if ( what == R.drawable.gszb )
				newsWhere = "要闻";
			else if ( what == R.drawable.mjdj )
				newsWhere = "名家";
			else if ( what == R.drawable.nbskt )
				newsWhere = "培训";

			// 获取新闻索引
			menuIndex = indexOfListType(newsWhere);

			if ( menuIndex >= 0 )
			{
				CBlockInfo ui = (CBlockInfo)CBlock.createBlock(R.layout.cstock_info);
				ui.parentBlock = this;
				ui.displayedIndex  = menuIndex;
				ui.display();
				ui.focusView((View)ui.currentView);
			}
		}
		else
		{
			if(what == R.drawable.xxzx)
			{
				openInfoCenter((CBlock)null);
			}
			else	if (what == R.drawable.wtjy )
			{
				// Trading needs a bound phone; otherwise bindPhone runs and the method returns
				// before the home grid's request is cancelled.
				if ( StockUtil.isPhoneBound() )
				{
					CStock.instance.sendTradeOrder((byte)0, goodsInfo);
				}
				else
				{
					bindPhone();
					return;
				}
			}
			else	if (what == R.drawable.hylc)
			{
				openFinancing();
			}
			else	if (what == R.drawable.khfw)
			{
				openCustomerService();
			}
			else	if (what == R.drawable.xgrl)
			{
				// 打开新股日历
				CStockManager.instance.webPage = null;
				openWebPage(this,UrlConstants.calendarUrl,"新股日历");
			}
			else	if (what == R.drawable.lczx)
			{
				openFinancing();

			}
			else	if (what == R.drawable.xtgn || what == R.drawable.xtsz )
			{
				openSettings();
			}
			else	if ( what == R.drawable.tjhy )
			{
				//游客登陆是不能用功能推荐的＝＝。
				if(StockUtil.phoneNumber.equals("") || StockUtil.phoneNumber.length() != 11){
					// Login is demanded only when the phone number is empty or not exactly 11
					// characters and userId is 0. An 11-character number or a non-zero userId is
					// enough to continue. phoneNumber must not be null.
					if (StockUtil.userId == 0)
					{
						promptLogin();
						return;
					}
				}
				CBlockRecommend recommend = (CBlockRecommend)CBlock.createBlock(R.layout.cstock_recommend);
				// Binds to the block CStockManager holds as current, which onShow sets to this
				// menu.
				recommend.bindBlock(CStockManager.instance.currentBlock);
				CStockManager.instance.placeView(recommend);
			}
			else	if (what == R.drawable.zx || what == R.drawable.jhy)
			{
				openJhy();
			}
			else	if (what == R.drawable.zg)
			{
				CBlockDiagnose diagnose = (CBlockDiagnose)CBlock.createBlock(R.layout.cstock_diagnose);
				diagnose.parentBlock = CStockManager.instance.currentBlock;
				CStockManager.instance.placeView(diagnose);
			}
			else	if (what == R.drawable.zt)
			{
				openTopics(this);
			}
			else	if (what == 100000)
			{
				share();

			}
			else	if (what == 100001)
			{
				SWSpecialTip	more = (SWSpecialTip)CBlock.createBlock(R.layout.cstock_specialtip);
				more.setPageQuery(new PageQuery(UrlConstants.sjfListUrl));
				more.parentBlock = this;
				more.titleText = "特别提示";
				CStockManager.instance.placeView(more);
				more.loadData();
			}
		}
		// Reached only by branches that did not return early; the home grid stops its request
		// behind the screen that was opened.
		if ( grid != null )
		{
			grid.cancelRequest();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back clears the last search keyword and asks to confirm exit, consuming the key;
				// every other key returns false for default handling.
				CBlock.lastKeyword = "";
				CStock.instance.confirmExit();
				return	true;
			}
		}
		return false;
	}

	@Override
	protected boolean isHomeBlock()
	{
		// Marks this block as the home screen; CBlockMenu2 overrides this to return false.
		return true;
	}
}
