/*
 * Tabbed container for the system pages. The constructor and initTitle choose the tab titles, and
 * special versions drop the recharge tab. layoutPages builds one clickable sub-title tab per
 * title, and bindPages looks up and initialises each page block present in the layout. The static
 * selectedIndex holds the chosen tab across instances, and onActivated reopens that page each time
 * the group becomes active.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockEFlipper;

public class CBlockSystemGroup extends CBlockEFlipper
{
	public CBlockSystemGroup(Context c)
	{
		super(c);
		// Only the single-argument constructor switches the titles; the attribute constructor
		// relies on initTitle doing the same.
		if(StockUtil.isSpecialVersion()){
			tabTitles = tabTitlesNoRecharge;
		}
	}
	public CBlockSystemGroup(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	private CBlockSystemAccount accountBlock = null;
	protected CBlockSystemRegister registerBlock = null;
	protected CBlockSystemHYRecordCard recordCardBlock = null;
	protected CBlockSystemSettings settingsBlock = null;
	private CBlockSystemFeedback feedbackBlock = null;
	private CBlockSystemRecharge rechargeBlock = null;
	protected CBlockSystemOthers othersBlock = null;
	/**
	 * Array order is the tab order, and each index is handed to its GroupTabClickListener.
	 */
	protected String[] tabTitles = { "账户", "充值", "设置", "反馈", "其它" };
	private String[] tabTitlesNoRecharge = { "账户", "设置", "反馈", "其它" };
	/**
	 * Static, so the last selection is shared by every group instance and restored by onActivated.
	 */
	public static int selectedIndex = 0;


	protected final void onActivated()
	{
		selectPage(selectedIndex);
	}


	@Override
	protected void layoutPages()
	{
		if (subTitleBar == null)
		{
			subTitleBar = (CSubTitleBar) findView(R.id.cstock_system_group_subtitle);
		}
		if (subTitleBar != null)
		{
			subTitleBar.clearItems();
			// Five tabs per page of the bar, so both title lists fit on one page.
			subTitleBar.setPageSize(5);
			for (int i = 0; i < tabTitles.length; i++)
			{
				int mode = StockUtil.subTitleMode;
				TextView tab = createTitleView(tabTitles[i],
						0x7,
						0x7,
						R.attr.subtitle_style_oneZDPM_field);
				tab.setTextColor(0xffffffff);
				// Each tab carries its own index, so a click selects the page at that position.
				tab.setOnClickListener(new GroupTabClickListener(this, i));
				subTitleBar.addItem(tab);
			}
			subTitleBar.layoutItems();

			updateTitle();
		}
	}


	@Override
	protected void bindPages()
	{
		// 账户、充值、反馈（SwCBlockSystemGroup 的布局没有这几页）
		accountBlock = (CBlockSystemAccount) initPage(R.id.cstock_system_group_account);
		rechargeBlock = (CBlockSystemRecharge) initPage(R.id.cstock_system_group_recharge);
		feedbackBlock = (CBlockSystemFeedback) initPage(R.id.cstock_system_group_feedback);
		// 注册（只在 SwCBlockSystemGroup 的布局中）
		registerBlock = (CBlockSystemRegister) initPage(R.id.cstock_system_group_register);
		// 设置
		settingsBlock = (CBlockSystemSettings) initPage(R.id.cstock_system_group_settings);

		// 其它
		othersBlock = (CBlockSystemOthers) initPage(R.id.cstock_system_group_others);

		if (subTitleBar != null)
		{
			subTitleBar.setPageSize(5);
		}

		BlockViews.hideScroll(this);

	}


	/** 布局中有 id 这一页时初始化它 */
	private CBlock initPage(int id)
	{
		// Returns null when the id is absent from the layout.
		CBlock page = (CBlock) findView(id);
		if (page != null)
		{
			page.initView();
		}
		return page;
	}


	public final void selectTab(int index)
	{
		selectPage(index);
	}


	@Override
	protected void initTitle()
	{
		if (titleBar != null)
		{
			if(StockUtil.isSpecialVersion()) tabTitles = tabTitlesNoRecharge;
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}

	}


	@Override
	public final void updateTitle()
	{
		if (titleTextView != null)
		{
			titleTextView.setText(R.string.txt_system);
		}
	}

}
