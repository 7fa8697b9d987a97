package cn.galvizo.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.StockUtil;

/**
 * Click listener for an indicator label on {@link CBlockSetParamHome}:
 * opens the page of the label at {@code buttonIndex}, highlights the label
 * and resets the color of the previously selected one.
 */
final class SetParamHomeButtonClickListener implements View.OnClickListener {
	final CBlockSetParamHome setParamHome;

	private final int buttonIndex;
	private final int[] pageIds;

	SetParamHomeButtonClickListener(CBlockSetParamHome setParamHome, int buttonIndex, int[] pageIds) {
		this.setParamHome = setParamHome;
		this.buttonIndex = buttonIndex;
		this.pageIds = pageIds;
	}

	@Override
	public final void onClick(View v) {
		// The page opens before the highlight and selection state are updated.
		setParamHome.openPage(buttonIndex);
		StockUtil.clickCount++;
		// The recolor runs only from the second click on, and only when a different page was
		// selected before.
		if(StockUtil.clickCount > 1 && StockUtil.selectedId != pageIds[buttonIndex]) {
			setParamHome.titleLabel = (TextView) setParamHome.findView(StockUtil.selectedId);
			setParamHome.titleLabel.setTextColor(Color.BLACK);
			// The newly chosen label gets orange 0xFFAE10.
			setParamHome.indicatorLabels[buttonIndex].setTextColor(Color.rgb(0xff, 0xae, 0x10));

		}
		// A label is made unclickable once it is selected, so selectedId changes only on its first
		// click.
		if(setParamHome.indicatorLabels[buttonIndex].isClickable()){
			setParamHome.indicatorLabels[buttonIndex].setClickable(false);
			StockUtil.selectedId = pageIds[buttonIndex];
		}
		// An int can never exceed Integer.MAX_VALUE, so this branch never runs; clickCount wraps
		// negative on overflow.
		if(StockUtil.clickCount > Integer.MAX_VALUE){
			StockUtil.clickCount = 0;
		}
	}

}
