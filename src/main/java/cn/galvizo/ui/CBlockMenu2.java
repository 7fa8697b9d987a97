/*
 * Grid-style main menu: initViews fills a GridView with icon/title pairs, sets its spacing from
 * the screen size and attaches MenuGridAdapter and MenuItemSelectListener. The two static arrays
 * are paired by index, so an icon and its title must sit at the same position. Outside cloud mode,
 * requestData shows a progress dialog, posts its dismissal and sends the grid request inherited
 * from CBlockMenu.
 */
package cn.galvizo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import java.util.ArrayList;
import java.util.HashMap;

public class CBlockMenu2 extends CBlockMenu
{
	/**
	 * Stored as item_id next to the title at the same index in initViews.
	 */
	private static Integer[]	menuIcons = {
		 new Integer(R.drawable.wdzx),
		 new Integer(R.drawable.zdpm),
		 new Integer(R.drawable.dpfx),
		 new Integer(R.drawable.bkjc),
			new Integer(R.drawable.wtjy),
			new Integer(R.drawable.jhy),
		 new Integer(R.drawable.zjll),
			new Integer(R.drawable.qhsc),
			new Integer(R.drawable.hylc),
			new Integer(R.drawable.zjlx),
			new Integer(R.drawable.khfw),
		 new Integer(R.drawable.xtsz),
		};

	private static String[]  menuTitles = {
		 "我的自选",
		 "涨跌排名",
		 "大盘分析",
		 "板块监测",
		 "委托交易",
		 "天  泽  汇",
		 "最近浏览",
		 "期货市场",
		 "资管产品",
		 "资金流向",
		 "客户服务",
		 "系统设置",
		};

	protected GridView	menuGrid = null;
	/**
	 * Maps with keys item_id and item_name, cleared and rebuilt on each initViews so repeated
	 * shows do not add duplicates.
	 */
	protected ArrayList	menuItems = new ArrayList();

	public CBlockMenu2(Context context)
	{
		super(context);
	}

	public CBlockMenu2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void onShow()
	{
		// initViews runs twice per show: once inside CBlockMenu.onShow, which calls this override,
		// and once here.
		super.onShow();
		initViews();
	}

	@Override
	public final void requestData()
	{

		if(!StockUtil.cloudMode){
			if(this.progressDialog==null)
				createProgressDialog();
			this.progressDialog.setMessage("正在请求数据...");
			this.progressDialog.show();
			ProgressDialog dialog = this.progressDialog;
			// The dismissal is posted right after show, so the dialog closes once the main thread
			// reaches that task; handler must already exist.
			prepareProgress();
			requesting = false;
			requestPending = true;
			sendRequest();
		}

	}

	/** 请求发出后关闭进度框 */
	private void prepareProgress()
	{
		handler.post(new BaseDismissTask(this));
	}

	@Override
	public final void onLeave()
	{
		super.onLeave();
	}

	@Override
	protected final boolean isHomeBlock()
	{
		return false;
	}

	@Override
	public final void initViews()
	{
		menuGrid = (GridView)findViewById(R.id.e_maingrid);

		if ( CStock.instance != null )
		{
			int width = CStock.instance.getScreenWidth();
			int height = CStock.instance.getScreenHeight();
			// Horizontal spacing spreads the width beyond 360px over 5 gaps, so 480 gives 24;
			// above 800px it is recalculated from the width beyond 720, so 1080 gives 72. Vertical
			// spacing uses the height beyond 680 over 4 gaps, so 800 gives 30; above 1360 it uses
			// the height beyond 980, so 1440 gives 115.
			if ( width > 400 )
			{
				int hs = (width-360)/5;
				if ( hs >= 0 )
					menuGrid.setHorizontalSpacing(hs);
			}
			if ( height > 680 )
			{
				int vs = (height-300-240-140)/4;
				if ( vs >= 0 )
					menuGrid.setVerticalSpacing(vs);
			}
			if ( width > 800 )
			{
				width -= 720;
				int hs = width/5;
				if ( hs >= 0 )
					menuGrid.setHorizontalSpacing(hs);
			}
			if ( height > 1360 )
			{
				int vs = (height-600-240-140)/4;
				if ( vs >= 0 )
					menuGrid.setVerticalSpacing(vs);
			}
		}

		String titles[] = menuTitles;
		Integer icons[] = menuIcons;

		StockUtil.clearState();

		this.menuItems.clear();
		for(int i=0; i<titles.length; i++ )
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_id", icons[i]);
			map.put("item_name", titles[i]);
			menuItems.add(map);
		}
		if ( menuGrid != null )
		{
			menuGrid.setAdapter(new MenuGridAdapter(this,getContext()));
			menuGrid.setOnItemClickListener(new MenuItemSelectListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Goes straight to exit confirmation, without clearing the last search keyword as
				// CBlockMenu does.
				CStock.instance.confirmExit();
				return true;
			}
		}
		return false;
	}
}
