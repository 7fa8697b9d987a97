/*
 * Provides an indicator-parameter editor: a spinner of indicators plus up to four labelled number
 * fields, all inflated by buildLayout when the block is constructed. initParams copies the shared
 * 75-slot table StockUtil.indicatorValues into the private paramValues buffer, selects the spinner
 * entry for the given id and styles the labels. saveParams writes the visible fields for
 * indicatorIndex into that buffer, copies the whole buffer back to the shared table and asks the
 * history chart block to rebuild its statistics. showParamRows fills only as many field rows as
 * the current indicator uses. initParams needs the widgets from buildLayout, so it works only when
 * the block was built on an Activity context.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.hy.main.R;

public class CBlockSetParam extends CBlock {

	protected int defaultParamIndex = 7;

	/**
	 * Position of the indicator being edited. It indexes paramCounts and selects the offset
	 * saveParams writes to in paramValues.
	 */
	protected int indicatorIndex = 0;

	/**
	 * Parameter count for each indicator position, parallel to indicatorIds (21 entries each). It
	 * bounds the loop in saveParams.
	 */
	int[] paramCounts = { 3, 2, 3, 3, 2, 1, 1, 1, 2, 2, 3, 2, 1, 4, 2, 3, 1, 2, 2, 2, 1 };

	/**
	 * Indicator ids in spinner order, so an array position equals a spinner position. initParams
	 * maps an id to a position, and getSelectedIndicatorId maps a position back to an id.
	 */
	private short[] indicatorIds = { (short)(0x7fff), 2, 3, 4, 5, 6, 7, 8,
			10, 13, 14, 15, 16, 17, 20, 22, 23, 24, 26, 21, 25 };

	/**
	 * Working copy of the shared table. Indicators 0–8 take three slots each (0–26), and
	 * indicators 9–20 take four slots each starting at 27, which fills exactly 75 slots.
	 */
	int[] paramValues = new int[75];

	protected Dialog dialog = null;

	protected TextView titleView = null;

	protected TextView paramSelectLabel = null;

	protected Spinner selectBox = null;

	protected LinearLayout selectStrLayout = null;

	protected TextView num1Label = null;

	protected EditText num1Edit = null;

	protected TextView num2Label = null;

	protected EditText num2Edit = null;

	protected TextView num3Label = null;

	protected EditText num3Edit = null;

	protected TextView num4Label = null;
	protected EditText num4Edit = null;

	/**
	 * Row containers that showParamRows empties and refills with their label and edit box.
	 */
	protected LinearLayout num1Content = null;

	protected LinearLayout num2Content = null;

	protected LinearLayout num3Content = null;

	protected LinearLayout num4Content = null;

	/**
	 * buildLayout runs in both constructors so the widgets exist before initParams dereferences
	 * them.
	 */
	public CBlockSetParam(Context context) {
		super(context);
		buildLayout();
	}

	public CBlockSetParam(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		buildLayout();
	}

	@Override
	public final void initView() {

	}

	/**
	 * Nothing is drawn here; the inflated child views render the content.
	 */
	@Override
	protected final void drawContent(Canvas canvas) {
	}

	/**
	 * Any box already shown is removed first so it is never added twice. The ymEditBox is created
	 * once with full width and wrapped height and then reused. The confirm listener is replaced on
	 * every call.
	 */
	@Override
	public final void showEditBox(EditText edittext, int i, int j) {
		hideEditBox();
		if (editBox == null) {
			editBox = ymEditBox.create(getContext(), i, false);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					-1, -2);
			editBox.setLayoutParams(layoutparams);
		}
		editBox.setConfirmListener(new SetParamConfirmClickListener(this));
		if (editBox != null)
			editBox.setEditText(edittext, j);
		addView(editBox);
	}

	/**
	 * Only detaches the box; the instance is kept for the next showEditBox.
	 */
	@Override
	protected final void hideEditBox() {
		if (editBox != null)
			removeView(editBox);
	}

	@Override
	public final void onRefresh() {

	}

	/**
	 * Each field is registered with the base block and gets its own touch-listener class. If
	 * getContext() yields null, nothing is inflated and every widget field stays null.
	 */
	public final void buildLayout() {
		setOrientation(LinearLayout.VERTICAL);
		subtitle = "";
		Activity activity = (Activity) getContext();
		if (activity != null) {
			LayoutInflater layoutinflater = activity.getLayoutInflater();
			View view = layoutinflater.inflate(R.layout.cstock_setparam, null);
			paramSelectLabel = (TextView) view
					.findViewById(R.id.e_paramselecttv);
			selectStrLayout = (LinearLayout) view
					.findViewById(R.id.e_selectstr);
			selectBox = (Spinner) view.findViewById(R.id.e_selbox);
			num1Label = (TextView) view.findViewById(R.id.e_paramnum1tv);
			num1Edit = (EditText) view.findViewById(R.id.e_paramnum1edt);
			registerEditText(num1Edit);
			num1Edit.setOnTouchListener(new SetParamTouchListener(this));
			num2Label = (TextView) view.findViewById(R.id.e_paramnum2tv);
			num2Edit = (EditText) view.findViewById(R.id.e_paramnum2edt);
			registerEditText(num2Edit);
			num2Edit.setOnTouchListener(new SetParamFirstFieldTouchListener(this));
			num3Label = (TextView) view.findViewById(R.id.e_paramnum3tv);
			num3Edit = (EditText) view.findViewById(R.id.e_paramnum3edt);
			registerEditText(num3Edit);
			num3Edit.setOnTouchListener(new SetParamSecondFieldTouchListener(this));
			num4Label = (TextView) view.findViewById(R.id.e_paramnum4tv);
			num4Edit = (EditText) view.findViewById(R.id.e_paramnum4edt);
			registerEditText(num4Edit);
			num4Edit.setOnTouchListener(new SetParamThirdFieldTouchListener(this));
			num1Content = (LinearLayout) view
					.findViewById(R.id.e_paramnum1content);
			num2Content = (LinearLayout) view
					.findViewById(R.id.e_paramnum2content);
			num3Content = (LinearLayout) view
					.findViewById(R.id.e_paramnum3content);
			num4Content = (LinearLayout) view
					.findViewById(R.id.e_paramnum4content);
			addView(view);
		}
	}

	/**
	 * parentBlock is cleared, and the shared table is snapshotted into paramValues so edits stay
	 * local until saveParams.
	 */
	public final void initParams(short indicatorId, Dialog d) {
		parentBlock = null;
		dialog = d;
		titleText = "设置指标参数　　　";
		for (int j = 0; j < 75; j++)
			paramValues[j] = StockUtil.indicatorValues[j];
		// If no id matches, k stays 0 and the spinner shows the first entry.
		int k = 0;
		for (int j = 0; j < indicatorIds.length; j++) {
			if (indicatorId != indicatorIds[j]) {
				continue;
			}
			k = j;
			break;
		}

		if (titleView != null) {
			titleView.setTextSize(StockUtil.fontSize);
			titleView.setTextColor(StockUtil.textColor);
			titleView.setText(titleText);
		}
		// Labels use a size three points below StockUtil.fontSize.
		paramSelectLabel.setText("参数名:");
		paramSelectLabel.setTextSize(StockUtil.fontSize - 3);
		paramSelectLabel.setTextColor(StockUtil.textColor);

		num1Label.setText("参数1:");
		num1Label.setTextSize(StockUtil.fontSize - 3);
		num1Label.setTextColor(StockUtil.textColor);

		num2Label.setText("参数2:");
		num2Label.setTextSize(StockUtil.fontSize - 3);
		num2Label.setTextColor(StockUtil.textColor);

		num3Label.setText("参数3:");
		num3Label.setTextSize(StockUtil.fontSize - 3);
		num3Label.setTextColor(StockUtil.textColor);

		num4Label.setText("参数4:");
		num4Label.setTextSize(StockUtil.fontSize - 3);
		num4Label.setTextColor(StockUtil.textColor);

		if (selectBox != null) {
			selectBox.setSelection(k);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectBox
					.getLayoutParams();
			// The spinner height is set to the first label's current height, which is 0 if the
			// label has not been laid out yet.
			if (layoutParams != null && num1Label != null)
				layoutParams.height = num1Label.getHeight();
			selectBox.setLayoutParams(layoutParams);
			selectBox
					.setOnItemSelectedListener(new SetParamItemSelectedListener(this));
		}
		// The save menu entry is titled here but starts disabled.
		menuTitle = "保存";
		menuEnabled = false;
	}

	@Override
	public final void onHide() {

	}

	/**
	 * Assumes the spinner holds one item per indicatorIds entry, in the same order.
	 */
	public final int getSelectedIndicatorId() {
		return indicatorIds[selectBox.getSelectedItemPosition()];
	}

	/**
	 * The settings are marked dirty before any field is read.
	 */
	public final void saveParams() {
		StockUtil.setsDirty = true;
		String s = null;
		// The stride is 3 below position 9 and 4 from 9 on. For example, position 2, second field:
		// 2*3+1 = 7. Position 13, fourth field: 27+(13-9)*4+3 = 46.
		for (int j = 0; j < paramCounts[indicatorIndex]; j++) {
			int k = 2;
			if (indicatorIndex < 9)
				k = 3;
			else if (indicatorIndex >= 9)
				k = 4;
			if (j == 0) {
				if (num1Edit.getText() != null)
					s = num1Edit.getText().toString();
			} else if (j == 1) {
				if (num2Edit.getText() != null)
					s = num2Edit.getText().toString();
			} else if (j == 2) {
				if (num3Edit.getText() != null)
					s = num3Edit.getText().toString();
			} else if (j == 3) {
				if (num4Edit.getText() != null)
					s = num4Edit.getText().toString();
			}
			// An empty field is skipped, so its slot keeps the value copied in by initParams.
			if (s != null && s.length() != 0 && indicatorIndex < 9) {
				paramValues[indicatorIndex * k + j] = Integer.valueOf(s)
						.intValue();
			} else if (s != null && s.length() != 0 && indicatorIndex >= 9) {
				paramValues[27 + (indicatorIndex - 9) * k + j] = Integer
						.valueOf(s).intValue();
			}
		}

		// The whole buffer is published, including slots of indicators not edited here.
		for (int j = 0; j < 75; j++)
			StockUtil.indicatorValues[j] = paramValues[j];

		// The chart rebuilds its statistics only if it can be found by its id.
		CBlockPicHis cblockpichis = (CBlockPicHis) findView(R.id.c_blockpichis);
		if (cblockpichis != null)
			cblockpichis.recreateStatsHelper();

	}

	/**
	 * removeAllViews detaches the shared label and edit first, because re-adding a view that still
	 * has a parent would throw. For example, paramCount 2 fills rows 1 and 2 and leaves rows 3 and
	 * 4 empty.
	 */
	public final void showParamRows(int paramCount) {

		if (num1Content != null) {
			num1Content.removeAllViews();
			if (paramCount > 0) {
				num1Content.addView(num1Label);
				num1Content.addView(num1Edit);
			}
		}

		if (num2Content != null) {
			num2Content.removeAllViews();
			if (paramCount >= 2) {
				num2Content.addView(num2Label);
				num2Content.addView(num2Edit);
			}
		}
		if (num3Content != null) {
			num3Content.removeAllViews();
			if (paramCount >= 3) {
				num3Content.addView(num3Label);
				num3Content.addView(num3Edit);
			}
		}
		if (num4Content != null) {
			num4Content.removeAllViews();
			if (paramCount >= 4) {
				num4Content.addView(num4Label);
				num4Content.addView(num4Edit);
			}
		}

		// For counts 1–3, removeView is also called on this block for the unused containers. A
		// count of 0 or 4 or more removes nothing here.
		switch (paramCount) {
		case 1:
			if (num2Content != null)
				this.removeView(num2Content);
			if (num3Content != null)
				this.removeView(num3Content);
			if (num4Content != null)
				this.removeView(num4Content);
			break;
		case 2:
			if (num3Content != null)
				this.removeView(num3Content);
			if (num4Content != null)
				this.removeView(num4Content);
			break;
		case 3:
			if (num4Content != null)
				this.removeView(num4Content);
			break;
		default:
			break;
		}
	}
}
