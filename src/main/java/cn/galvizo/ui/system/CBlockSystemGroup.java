package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlockEFlipper;

public class CBlockSystemGroup extends CBlockEFlipper
{
	public CBlockSystemGroup(Context c)
	{
		super(c);
		if(AppConfig.isChargeDisabled()){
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
	protected String[] tabTitles = { "账户", "充值", "设置", "反馈", "其它" };
	private String[] tabTitlesNoRecharge = { "账户", "设置", "反馈", "其它" };
	public static int selectedIndex = 0;


	@Override
	protected final void onActivated()
	{
		activatePage();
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
			subTitleBar.clear();
			subTitleBar.setCount(5);
			for (int i = 0; i < tabTitles.length; i++)
			{
				int mode = AppConfig.subTitleMode;
				TextView tab = createSubTitle(tabTitles[i],
						0x7,
						0x7,
						R.attr.subtitle_style_oneZDPM_field);
				tab.setTextColor(0xffffffff);
				tab.setOnClickListener(new GroupTabClickListener(this, i));
				subTitleBar.addSubTitle(tab);
			}
			subTitleBar.finishLayout();

			updateTitle();
		}
	}


	@Override
	protected void bindPages()
	{
		// 注册
		registerBlock = (CBlockSystemRegister) findView(R.id.cstock_system_group_register);
		registerBlock.initBlock();
		// 设置
		settingsBlock = (CBlockSystemSettings) findView(R.id.cstock_system_group_settings);
		settingsBlock.initBlock();

		// 其它
		othersBlock = (CBlockSystemOthers) findView(R.id.cstock_system_group_others);
		othersBlock.initBlock();

		if (pageIndicator != null)
		{
			pageIndicator.setPageCount(5);
		}

		BlockViews.hideScroll(this);

	}


	public final void selectTab(int index)
	{
		selectPage(index);
	}


	@Override
	protected void initTitleBar()
	{
		if (titleBar != null)
		{
			if(AppConfig.isChargeDisabled()) tabTitles = tabTitlesNoRecharge;
			titleBar.setLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}

	}


	@Override
	public final void updateTitle()
	{
		if (titleText != null)
		{
			titleText.setText(R.string.txt_system);
		}
	}

}
