/*
 * Edits the integer values of one indicator held in an IntListPacket. setIndicator stores the
 * packet and title. initView and onRefresh then build a description line, one input row per value,
 * a function button and lines of help text chosen by the packet's status. Status 0 and 1 get
 * checkbox rows and an add button that hides itself once the row count reaches the limit for that
 * status. onConfirm reads every input back into the packet, marks the settings dirty and refreshes
 * status. The help texts are loaded once in the constructor, one string array per status.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.model.IntListPacket;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import java.util.ArrayList;
import java.util.Vector;

public class CBlockSetParamPage extends CBlock {
	protected int[] maPeriodsLong = new int[] { 5, 10, 20, 30, 60 };
	protected int[] maPeriodsShort = new int[] { 5, 10, 30, 60 };

	/**
	 * Packet being edited. Its status selects the row layout, help texts and button behaviour, and
	 * onConfirm overwrites its values.
	 */
	protected IntListPacket indicatorInfo = null;

	/**
	 * One String[] per status, in the order listed in loadDescriptions.
	 */
	protected ArrayList descriptionArrays = null;

	protected boolean editing = false;

	protected TextView descriptionView = null;

	protected LinearLayout indicatorArea = null;

	protected LinearLayout contentArea = null;

	/**
	 * Inputs in row order. onConfirm maps entry i to value i, and the entry count decides whether
	 * the add button hides.
	 */
	protected Vector numberInputs = new Vector();

	protected TextView functionButton = null;

	ScrollView indicatorScroll = null;

	private ImageView hotlineIcon;

	/**
	 * Posting defers the scroll runnable until after the current UI work, so it runs after the new
	 * row is added.
	 */
	private final Handler handler = new Handler();
	private Runnable scrollRunnable = new SetParamPageScrollRunnable(this);

	public CBlockSetParamPage(Context context) {
		super(context);
		loadDescriptions();
	}

	public CBlockSetParamPage(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		loadDescriptions();
	}

	/**
	 * Inflates one row with an edit box and an optional checkbox. The checkbox listener is
	 * attached before setChecked(true), so it sees that change if the box starts unchecked.
	 */
	private LinearLayout createParamRow(int viewId, Vector inputs, int value) {
		LinearLayout newView = (LinearLayout) CStock.instance.getLayoutInflater()
				.inflate(viewId, null);
		EditText numberInput = (EditText) newView.findViewById(R.id.e_ind_edt);
		CheckBox modeCheckBox = (CheckBox) newView
				.findViewById(R.id.e_ind_check);
		if (modeCheckBox != null) {
			modeCheckBox
					.setOnCheckedChangeListener(new SetParamPageCheckedChangeListener(
							this, newView, numberInput));
			modeCheckBox.setChecked(true);
		}
		// The watcher is attached before the initial text is set, so it also sees that value. The
		// filter caps input at three characters, so 120 is accepted but 1200 is not.
		if (numberInput != null) {
			numberInput.addTextChangedListener(new SetParamPageTextWatcher(this));
			numberInput.setText(value + "");
			if (inputs != null)
				inputs.addElement(numberInput);
			numberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					3) });
			bindKeyboard(numberInput, 3);
		}
		return newView;
	}
	
	
	/**
	 * Rows stack vertically in portrait and sit side by side otherwise.
	 */
	private void fillIndicatorArea() {
		indicatorArea = (LinearLayout) findView(R.id.e_setparam_indarea);

		if (indicatorArea != null && indicatorInfo != null) {
			indicatorArea.setGravity(Gravity.CENTER);
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
				indicatorArea.setOrientation(LinearLayout.VERTICAL);
			else
				indicatorArea.setOrientation(LinearLayout.HORIZONTAL);
			// Rows and inputs are both cleared first, so repeated refreshes do not duplicate
			// entries. For example, values {5,10,20} produce three rows and three inputs.
			indicatorArea.removeAllViews();

			if (numberInputs != null)
				numberInputs.removeAllElements();
			else
				numberInputs = new Vector();

			int[] values = indicatorInfo.getValues();
			for (int i = 0; i < values.length; i++) {
				int val = 0;
				if (values != null && i < values.length)
					val = values[i];
				LinearLayout line = createLine(numberInputs, val);
				addLine(line);
			}
		}
	}
	
	/**
	 * Runs only for statuses other than 0 and 1. The status must be a valid index into
	 * descriptionArrays, and each string becomes its own inflated text row.
	 */
	private void fillFunctionDescriptions() {
		contentArea = (LinearLayout) findView(R.id.e_setparam_content);

		if (contentArea != null && indicatorInfo != null
				&& indicatorInfo.getStatus() != 0
				&& indicatorInfo.getStatus() != 1) {
			contentArea.removeAllViews();
			String[] descriptions = (String[]) descriptionArrays
					.get(indicatorInfo.getStatus());
			int numLines = descriptions.length;
			TextView[] lines = new TextView[numLines];
			for (int i = 0; i < numLines; i++) {
				LinearLayout newView = (LinearLayout) CStock.instance.getLayoutInflater()
						.inflate(R.layout.cstock_setparamfunction, null);
				lines[i] = (TextView) newView
						.findViewById(R.id.fun_content_text);
				lines[i].setTextColor(StockUtil.descColor);
				lines[i].setTextSize(13);
				lines[i].setText(descriptions[i]);
				contentArea.addView(newView);
			}
		}
	}

	private void styleBackButton() {
		if (rightButton != null) {
			rightButton.setTextColor(StockUtil.textColor);
			rightButton.setTextSize(15);
			rightButton.setText("返回");
			rightButton.setBackgroundResource(R.drawable.estock_btn_back);
			rightButton.setOnClickListener(new SetParamPageConfirmClickListener(this));
		}
	}

	/**
	 * The keyboard container is looked up only once.
	 */
	private void initKeyboard() {
		if (keyboardLayout == null)
			keyboardLayout = (LinearLayout) findView(R.id.cstock_login_frame_keyboard);
	}

	/**
	 * Holds 23 entries, with the last three pointing at the same array resource. The status value
	 * of a packet indexes this list directly.
	 */
	private void loadDescriptions() {

		int[] indDescriptionGroup = new int[] { R.array.array_ind_description_kma, // 均线
				R.array.array_ind_description_vma, // VMA
				R.array.array_ind_description_macd, // MACD
				R.array.array_ind_description_kdj, // KDJ
				R.array.array_ind_description_rsi, // RSI
				R.array.array_ind_description_wr, // WR
				R.array.array_ind_description_vr, // VR
				R.array.array_ind_description_zjlb,
				R.array.array_ind_description_ddbl,
				R.array.array_ind_description_dmi, // DMI
				R.array.array_ind_description_dma, // DMA
				R.array.array_ind_description_trix, // TRIX
				R.array.array_ind_description_brar, // BRAR
				R.array.array_ind_description_cr, // CR
				R.array.array_ind_description_emv, // EMV
				R.array.array_ind_description_cci, // CCI
				R.array.array_ind_description_roc, // ROC
				R.array.array_ind_description_mtm, // MTM
				R.array.array_ind_description_psy, // PSY
				R.array.array_ind_description_sar, // SAR
				R.array.array_ind_description_boll, // BOLL
				R.array.array_ind_description_boll, // ABJB
				R.array.array_ind_description_boll // LTSH
		};
		descriptionArrays = new ArrayList();
		for (int i = 0; i < indDescriptionGroup.length; i++) {
			descriptionArrays.add(this.getResources().getStringArray(
					indDescriptionGroup[i]));
		}
	}

	/**
	 * For status 0 and 1, the description embeds the packet count; other statuses get a fixed
	 * prompt.
	 */
	public final void refreshContent() {
		descriptionView = (TextView) findView(R.id.e_setparam_titledescription);
		if (descriptionView != null) {
			descriptionView.setTextColor(StockUtil.descColor);
			descriptionView.setTextSize(StockUtil.fontSize);
			if (indicatorInfo != null) {
				if (indicatorInfo.getStatus() == 1
						|| indicatorInfo.getStatus() == 0) {
					String description = "系统为您自动默认" + indicatorInfo.getCount()
							+ "根均线，您可以通过前面的“√”号来选择显示或者不显示，还可以通过点击下面“添加更多均线”按钮来添加另外的两根均线";
					descriptionView.setText(description);
				} else {
					descriptionView.setText("请在下列框中输入相应时间");
				}
			}
		}

		// Rows are built before the function button is handled, because hideFunctionButtonIfFull
		// reads numberInputs.size().
		fillIndicatorArea();

		functionButton = (TextView) findView(R.id.e_function_btn);
		if (indicatorInfo != null && functionButton != null) {
			functionButton.setTextSize(StockUtil.fontSize);
			functionButton.setTextColor(StockUtil.descColor);
			if (indicatorInfo.getStatus() == 7
					|| indicatorInfo.getStatus() == 8) {
				functionButton.setText(R.string.ind_function_des2);
			} else
				if (indicatorInfo.getStatus() == 0
						|| indicatorInfo.getStatus() == 1) {
					functionButton.setText(R.string.ind_kline_more);
					functionButton.setBackgroundResource(R.drawable.estock_btn_bg_silvery);
					functionButton.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.zoomouts, 0, 0, 0);
					functionButton
							.setOnClickListener(new SetParamPageAddClickListener(
									this));
					hideFunctionButtonIfFull(indicatorInfo.getStatus());
				} else {
					functionButton.setText(R.string.ind_function_des);
				}
		}

		fillFunctionDescriptions();

		hotlineIcon = (ImageView) findView(R.id.e_setparam_hotline_4008000562);
		if (hotlineIcon != null) {
			hotlineIcon.setOnClickListener(new CBlockPhoneClickListener(this));
		}

		// On screens shorter than 960 pixels, the upper section takes half the height; for
		// example, 800 gives 400. The section is given RelativeLayout parameters.
		if (StockUtil.getScreenHeight() < 960) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.e_setparam_up);
			linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1,
					StockUtil.getScreenHeight() / 2));
		}
	}

	/**
	 * The limit is five inputs for status 0 and four for status 1; for example, status 1 with four
	 * rows hides the button. Other statuses never hide it here.
	 */
	final void hideFunctionButtonIfFull(int indicatorStatus) {

		if (indicatorStatus == 0) {
			if (numberInputs.size() >= 5) {
				functionButton.setVisibility(View.GONE);
			}
		} else if (indicatorStatus == 1) {
			if (numberInputs.size() >= 4) {
				functionButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void updateTitle() {
		if (titleTextView != null)
			titleTextView.setText(titleText);
	}

	/**
	 * A missing packet or status 0 or 1 selects the second row layout; every other status uses the
	 * first.
	 */
	protected final LinearLayout createLine(Vector inputs, int initialValue) {

		if (indicatorInfo != null && indicatorInfo.getStatus() != 1
				&& indicatorInfo.getStatus() != 0) {
			return createParamRow(R.layout.cstock_setparamline, inputs,
					initialValue);
		} else {
			return createParamRow(R.layout.cstock_setparamline2, inputs,
					initialValue);
		}
	}

	/**
	 * The layout must exist before the keyboard lookup and content fill, and the back button is
	 * styled after the content.
	 */
	@Override
	public final void initView() {
		super.initView();

		buildLayout();
		initKeyboard();
		refreshContent();
		styleBackButton();
		updateTitle();
	}

	/**
	 * Rows are added only once fillIndicatorArea has found the area, and each addition schedules a
	 * scroll.
	 */
	protected final void addLine(LinearLayout line) {

		indicatorScroll = (ScrollView) findView(R.id.e_sViewzhibiao);

		if (line != null && indicatorArea != null) {
			indicatorArea.addView(line);
			handler.post(scrollRunnable);
		}
	}

	/**
	 * A null packet is stored but leaves the previous title unchanged.
	 */
	public final void setIndicator(IntListPacket indicatorInfo) {
		this.indicatorInfo = indicatorInfo;
		if (this.indicatorInfo != null) {
			titleText = this.indicatorInfo.getLabel();
			updateTitle();
		}
	}

	@Override
	public final void onRefresh(boolean flag) {
		super.onRefresh(flag);
		initKeyboard();
		refreshContent();
		styleBackButton();
	}

	@Override
	public final void onConfirm() {
		super.onConfirm();

		// An empty or non-digit entry is saved as 0; for example, "" becomes 0 and "12" becomes
		// 12. The new array's length follows the number of inputs, so rows added on the page
		// extend the packet.
		if (indicatorInfo != null && numberInputs != null) {
			int[] values = new int[numberInputs.size()];
			for (int i = 0; i < values.length; i++) {
				EditText numberInput = (EditText) numberInputs.elementAt(i);
				String valStr = numberInput.getEditableText().toString();
				if (valStr != null && valStr.length() > 0
						&& StockUtil.isDigits(valStr))
					values[i] = (Integer.valueOf(valStr)).intValue();
				else {
					values[i] = 0;
				}
			}
			indicatorInfo.setValues(values);
			StockUtil.setsDirty = true;
			CStock.instance.refreshStatus();
		}
	}

	@Override
	public final void onRefresh() {

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean copyFlag;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// With an edit box open, Back clears the keyboard area, drops the box and consumes the
			// key.
			if (editBox != null) {
				keyboardLayout.removeAllViewsInLayout();
				editBox = null;
				keyboardLayout.requestLayout();
				copyFlag = true;
				break;
			}
			// without an open edit box the back key falls through to the default handling
		default:
			copyFlag = super.onKeyDown(keycode, event);
			break;
		}
		return copyFlag;
	}

	/**
	 * Copies only from another parameter page whose base copy succeeds. It shares that page's
	 * packet and rebuilds the view from it.
	 */
	@Override
	public final boolean copyFrom(CBlock cblock) {
		boolean copyFlag = false;
		if ((cblock instanceof CBlockSetParamPage) && super.copyFrom(cblock)) {
			setIndicator(((CBlockSetParamPage) cblock).indicatorInfo);
			initView();
			BlockViews.hideMenuBar(this);
			BlockViews.hideScroll(this);
			copyFlag = true;
		}
		return copyFlag;
	}

	/**
	 * The title layout is inflated here, and rightButton is captured for styleBackButton.
	 */
	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.sywg_setparam_title);
			applyTitleBar(titleBar);
			rightButton = (TextView) titleBar.findViewById(R.id.title_right);
		}
	}

	@Override
	protected final void goBack() {
		if (CStockManager.instance != null)
			CStockManager.instance.goBackIfReady();
	}

}
