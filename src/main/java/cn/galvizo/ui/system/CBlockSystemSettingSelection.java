/*
 * Lets the user pick one of up to three display styles for the kind held in styleType: the home
 * layout, the piccur style or the first stock view. bindViews fills the images, radio labels and
 * checked states from the current StockUtil statics. onClick checks one radio, clears the others
 * and passes 1, 2 or 3 to applyStyle. applyStyle writes the matching StockUtil field and, when the
 * choice differs from lastSelected, sets settingsChanged and calls
 * CStock.instance.refreshStatus(). setStyleType has to come before bindViews, because every switch
 * there branches on styleType.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.BlockViews;

// Settings block
public class CBlockSystemSettingSelection
		extends CBlock
		implements View.OnClickListener {

	private RadioButton	selectionRadio;

	private ImageView	selectionImage;

	private RadioButton	defaultRadio;

	private ImageView	defaultImage;

	private RadioButton	threeRadio;

	private ImageView	threeImage;

	private LinearLayout threeContent;

	private TextView	selectionText;

	/**
	 * These kinds match the numbers CBlockSystemSettings passes in: 1 for the home layout, 2 for
	 * piccur and 3 for the first stock view.
	 */
	private final int	kindMain		= 1;
	private final int	kindPiccur		= 2;
	private final int	kindStock		= 3;
	private final int	kindCount		= 3;
	/**
	 * -1 matches no kind, so every switch on styleType does nothing until setStyleType is called.
	 */
	private int			styleType		= -1;
	/**
	 * Starts at -1, so the first pick on a new block always counts as a change.
	 */
	private int			lastSelected	= -1;

	public CBlockSystemSettingSelection(Context context) {
		super(context);
	}

	public CBlockSystemSettingSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setStyleType(int type) {
		styleType = type;
	}

	private void applyStyle(int selection) {
		// A selection with no mapping for the current kind leaves the StockUtil field unchanged;
		// for example, selection 3 under kindPiccur sets nothing.
		switch (styleType) {
		case kindMain:
			if (selection == 1) {
				StockUtil.homeLayout = StockUtil.mainStyle1;
			}
			else if (selection == 2) {
				StockUtil.homeLayout = StockUtil.mainStyle2;
			}
			else if (selection == 3) {
				StockUtil.homeLayout = StockUtil.mainStyle3;
			}
			// Picking the current choice again skips the refresh, so clicking option 2 twice
			// refreshes only once.
			if (selection != lastSelected) {
				onStyleChanged(selection);
			}
			break;
		case kindPiccur:
			if (selection == 1) {
				StockUtil.piccurStyle = StockUtil.piccurStyle1;
			}
			else if (selection == 2) {
				StockUtil.piccurStyle = StockUtil.piccurStyle2;
			}
			if (selection != lastSelected) {
				onStyleChanged(selection);
			}
			break;
		case kindStock:
			if (selection == 1) {
				StockUtil.firstView = StockUtil.firstViewMinute;
			}
			else if (selection == 2) {
				StockUtil.firstView = StockUtil.firstViewKline;
			}
			if (selection != lastSelected) {
				onStyleChanged(selection);
			}
			break;
		}
	}

	private void onStyleChanged(int selection) {
		// The choice is recorded before the refresh, so later clicks are compared with it.
		lastSelected = selection;
		StockUtil.settingsChanged = true;
		CStock.instance.refreshStatus();
	}

	@Override
	public final void updateTitle() {
		if (titleTextView != null) {
			// Falls back to txt_system when styleType is none of the three kinds.
			titleTextView.setText(styleType == kindMain ? R.string.txt_main_style : styleType == kindPiccur ? R.string.txt_piccur_style
					: styleType == kindStock ? R.string.txt_stock_style : R.string.txt_system);
		}
	}

	@Override
	public final void initView() {
		super.initView();

		// Load content
		hasData = true;
		bindViews();
		updateTitle();
		BlockViews.setTitleBarText(this, R.string.txt_system);
		BlockViews.hideMenuBar(this);
		BlockViews.hideScroll(this);
	}

	@Override
	public final boolean copyFrom(CBlock source) {
		// Copies styleType only from another selection block, and only after the base copy
		// succeeds; any other source returns false.
		if (source instanceof CBlockSystemSettingSelection) {
			if (super.copyFrom(source)) {
				styleType = ((CBlockSystemSettingSelection) source).styleType;
				return true;
			}
		}
		return false;
	}

	@Override
	public final void bindViews() {
		// Each view is found and given this listener only once, so rebinding does not look it up
		// or wire it again.
		if (selectionRadio == null) {
			selectionRadio = (RadioButton) findView(R.id.system_settings_selections);
			selectionRadio.setOnClickListener(this);
		}
		if (selectionImage == null) {
			selectionImage = (ImageView) findView(R.id.system_settings_selections_img);
			selectionImage.setOnClickListener(this);
		}
		if (defaultImage == null) {
			defaultImage = (ImageView) findView(R.id.system_settings_selections_img_default);
			defaultImage.setOnClickListener(this);
		}
		if (defaultRadio == null) {
			defaultRadio = (RadioButton) findView(R.id.system_settings_selections_default);
			defaultRadio.setOnClickListener(this);
		}
		if (threeImage == null) {
			threeImage = (ImageView) findView(R.id.system_settings_selections_img_three);
			threeImage.setOnClickListener(this);
		}
		if (threeRadio == null) {
			threeRadio = (RadioButton) findView(R.id.system_settings_selections_three);
			threeRadio.setOnClickListener(this);
		}
		if (selectionText == null) {
			selectionText = (TextView) findView(R.id.system_settings_selections_text);
			selectionText.setOnClickListener(this);
		}

		// 设置style图片
		switch (styleType) {
		// Each image belongs to the radio with the same prefix, and clicking either one applies
		// the same number. For the home layout, the 9 image belongs to option 1, the three image
		// to option 2 and the default image to option 3.
		case kindMain:
			selectionImage.setBackgroundResource(R.drawable.estock_img_main_page_9);
			defaultImage.setBackgroundResource(R.drawable.estock_img_main_page_three);
			threeImage.setBackgroundResource(R.drawable.estock_img_main_page_default);
			break;
		case kindPiccur:
			selectionImage.setBackgroundResource(R.drawable.estock_img_piccur_simple);
			defaultImage.setBackgroundResource(R.drawable.estock_img_piccur_default);
			break;
		case kindStock:
			selectionImage.setBackgroundResource(R.drawable.estock_img_piccur_simple);
			defaultImage.setBackgroundResource(R.drawable.estock_img_pichis);
			break;
		}

		// 设置选中
		switch (styleType) {
		case kindMain:
			// A radio is checked only when its StockUtil constant equals the current value, so an
			// unmatched value leaves every radio unchecked.
			selectionRadio.setChecked(StockUtil.homeLayout == StockUtil.mainStyle1);
			defaultRadio.setChecked(StockUtil.homeLayout == StockUtil.mainStyle2);
			threeRadio.setChecked(StockUtil.homeLayout == StockUtil.mainStyle3);
			break;
		case kindPiccur:
			selectionRadio.setChecked(StockUtil.piccurStyle == StockUtil.piccurStyle1);
			defaultRadio.setChecked(StockUtil.piccurStyle == StockUtil.piccurStyle2);
			break;
		case kindStock:
			selectionRadio.setChecked(StockUtil.firstView == StockUtil.firstViewMinute);
			defaultRadio.setChecked(StockUtil.firstView == StockUtil.firstViewKline);
			break;
		}
		switch (styleType) {
		case kindMain:
			selectionText.setText(R.string.txt_main_style);
			// These labels are literal strings set in code, so they change only here.
			selectionRadio.setText("十二宫格");
			defaultRadio.setText("综合首页");
			threeRadio.setText("大盘分时和自选");
			break;
		case kindPiccur:
			selectionText.setText(R.string.txt_piccur_style);
			selectionRadio.setText("简单分时");
			defaultRadio.setText("盘口+分时");
			break;
		case kindStock:
			selectionText.setText(R.string.txt_stock_style);
			selectionRadio.setText("首看分时");
			defaultRadio.setText("首看K线");
			break;
		}

		// 综合首页设置
		if (styleType == kindMain) {
			// The third option's container is made visible only for the home layout, and it is
			// looked up again on each bind.
			threeContent = (LinearLayout) findView(R.id.system_settings_selections_content_three);
			threeContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The radio and the image of an option act the same: they check that radio, clear the
		// other two and apply the option's number.
		if (view.equals(selectionRadio)) {
			selectionRadio.setChecked(true);
			defaultRadio.setChecked(false);
			threeRadio.setChecked(false);
			applyStyle(1);
		}
		else if (view.equals(selectionImage)) {
			selectionRadio.setChecked(true);
			defaultRadio.setChecked(false);
			threeRadio.setChecked(false);
			applyStyle(1);
		}
		else if (view.equals(defaultRadio)) {
			selectionRadio.setChecked(false);
			defaultRadio.setChecked(true);
			threeRadio.setChecked(false);
			applyStyle(2);
		}
		else if (view.equals(defaultImage)) {
			selectionRadio.setChecked(false);
			defaultRadio.setChecked(true);
			threeRadio.setChecked(false);
			applyStyle(2);
		}
		else if (view.equals(threeRadio)) {
			selectionRadio.setChecked(false);
			defaultRadio.setChecked(false);
			threeRadio.setChecked(true);
			applyStyle(3);
		}
		else if (view.equals(threeImage)) {
			selectionRadio.setChecked(false);
			defaultRadio.setChecked(false);
			threeRadio.setChecked(true);
			applyStyle(3);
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
