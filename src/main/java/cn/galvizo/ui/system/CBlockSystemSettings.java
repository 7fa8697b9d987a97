/*
 * Builds the settings pane: a refresh-rate slider, font-size radios, links to the three style
 * pages and a site selection entry. initView inflates the layout once, and bindViews loads the
 * current StockUtil values into the widgets and attaches listener classes that hold this block.
 * Clicking a style text opens CBlockSystemSettingSelection with the kind number. Clicking the site
 * text either releases the current system group block or opens SwSiteSelection, depending on the
 * stored phone number and short name.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

import com.galvizo.ui.SwCBlockSystemGroup;
import com.galvizo.ui.SwSiteSelection;

// Settings block
public class CBlockSystemSettings
		extends CBlock
		implements View.OnClickListener {

	private SeekBar							refreshRateBar;
	TextView								refreshRateText;
	private TextView						mainStyleText;
	private TextView						piccurStyleText;
	private TextView						stockStyleText;
	/**
	 * The slider covers 3 to 30 seconds, with its progress offset by minRefreshRate.
	 */
	private final int						minRefreshRate		= 3;
	private final int						maxRefreshRate		= 30;
	protected ImageView						deletePhoneButton	= null;
	private TextView						siteText;
	private RadioGroup						fontRadioGroup		= null;
	RadioButton								largeFontRadio		= null;
	RadioButton								mediumFontRadio		= null;
	RadioButton								smallFontRadio		= null;
	public boolean							showSiteGroup		= true;

	public CBlockSystemSettings(Context context) {
		super(context);
	}

	public CBlockSystemSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static void openStyleSelection(int type) {
		// The new block's parent is the block that is current at the time, and its style type is
		// set before showBlock runs.
		CBlockSystemSettingSelection settings = (CBlockSystemSettingSelection) createBlock(R.layout.cstock_system_settings_selection);
		settings.parentBlock = CStockManager.instance.currentBlock;
		settings.setStyleType(type);
		CBlock.showBlock(settings);
	}

	@Override
	public final void initView() {
		super.initView();
		// Inflates only when the block is empty, so repeated calls keep the existing pane.
		if (getChildCount() == 0) {
			LinearLayout pane = (LinearLayout) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.cstock_system_settings, null);

			android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			pane.setLayoutParams(params);
			addView(pane);
			hasData = true;
			bindViews();
		}
	}

	@Override
	public final boolean hasLoginInfo() {
		// True when a login name or a phone number is set, except when a phone number is set
		// without a short name; for example, a phone number with an empty shortName gives false.
		return ((StockUtil.loginName != null && StockUtil.loginName
				.length() != 0) || (StockUtil.phoneNumber != null && StockUtil.phoneNumber
						.length() != 0))
				&& !(StockUtil.phoneNumber != null && StockUtil.phoneNumber
						.length() > 0 && (StockUtil.shortName == null || StockUtil.shortName
						.length() == 0));
	}

	@Override
	public final void loadData() {

	}

	@Override
	public final void bindViews() {
		refreshRateText = (TextView) findView(R.id.system_settings_refreshratetxt);
		refreshRateText.setText(
				StockUtil.refreshInterval + getResources().getString(R.string.word_miao));
		mainStyleText = (TextView) findView(R.id.system_settings_mainstyle);
		mainStyleText.setOnClickListener(this);
		piccurStyleText = (TextView) findView(R.id.system_settings_piccurstyle);
		piccurStyleText.setOnClickListener(this);
		stockStyleText = (TextView) findView(R.id.system_settings_stockstyle);
		stockStyleText.setOnClickListener(this);
		refreshRateBar = (SeekBar) findView(R.id.system_settings_refreshrate);
		// The maximum is 30 - 3 = 27, and the progress is the interval minus 3, so an interval of
		// 10 puts the slider at 7.
		refreshRateBar.setMax(maxRefreshRate - minRefreshRate);
		refreshRateBar.setOnSeekBarChangeListener(new ReadDelaySeekListener(this));
		refreshRateBar.setProgress(StockUtil.refreshInterval - minRefreshRate);
		siteText = (TextView) findView(R.id.tv_site_selection);
		siteText.setOnClickListener(this);
		fontRadioGroup = (RadioGroup) findView(R.id.e_fontradio_group);
		largeFontRadio = (RadioButton) findView(R.id.e_fontradio_large);
		mediumFontRadio = (RadioButton) findView(R.id.e_fontradio_m);
		smallFontRadio = (RadioButton) findView(R.id.e_fontradio_small);
		fontRadioGroup.setOnCheckedChangeListener(new FontSizeChangeListener(this));
		// Only sizes 15, 17 and 19 map to a radio; any other font size leaves all three radios
		// unchecked.
		if (StockUtil.fontSize == 17) {
			mediumFontRadio.setChecked(true);
		}
		else if (StockUtil.fontSize == 19) {
			largeFontRadio.setChecked(true);
		}
		else if (StockUtil.fontSize == 15) {
			smallFontRadio.setChecked(true);
		}
		deletePhoneButton = (ImageView) findViewById(R.id.del_phone);
		deletePhoneButton.setOnClickListener(new SettingsCallClickListener(this));
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mainStyleText)) {
			// The numbers 1, 2 and 3 match kindMain, kindPiccur and kindStock in
			// CBlockSystemSettingSelection.
			openStyleSelection(1);
		}
		else if (view.equals(stockStyleText)) {
			openStyleSelection(3);
		}
		else if (view.equals(piccurStyleText)) {
			openStyleSelection(2);
		}
		else if (view.equals(siteText)) {
			// An 11-character phone number together with a 6-character short name takes this
			// branch; any other combination opens the site selection page.
			if (StockUtil.phoneNumber.length() == 11 && StockUtil.shortName.length() == 6) {

				// In this branch, only a current SwCBlockSystemGroup is acted on: flags are set on
				// this block and the group is released. If any other block is current, nothing
				// happens.
				if (CStockManager.instance != null
						&& CStockManager.instance.currentBlock != null
						&& CStockManager.instance.currentBlock instanceof SwCBlockSystemGroup) {
					showSiteGroup = false;
					hasData = false;
					loaded = true;
					CBlock systemGroup = CStockManager.instance.currentBlock;
					systemGroup.onRelease();
				}
			}
			else {
				SwSiteSelection selection = (SwSiteSelection) createBlock(R.layout.sw_system_site_page);
				selection.parentBlock = CStockManager.instance.currentBlock;
				CBlock.showBlock(selection);
			}
		}
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}

}
