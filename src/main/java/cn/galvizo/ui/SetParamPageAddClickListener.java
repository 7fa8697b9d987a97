package cn.galvizo.ui;

import android.view.View;

/**
 * Click listener on {@link CBlockSetParamPage} that adds a new line. The
 * line's period comes from the array matching the indicator type, or is 30
 * when none applies.
 */
final class SetParamPageAddClickListener implements View.OnClickListener {
	final CBlockSetParamPage setParamPage;

	SetParamPageAddClickListener(CBlockSetParamPage setParamPage) {
		this.setParamPage = setParamPage;
	}

	@Override
	public final void onClick(View v) {
		// The default period of 30 applies when the indicator info is missing or the type's array
		// has no entry for the next position.
		int num = 30;
		if(setParamPage.indicatorInfo != null && setParamPage.numberInputs != null) {
			int size = setParamPage.numberInputs.size();
			// The next line's period is taken from the array at the current input count; for
			// example, 2 inputs use maPeriodsLong[2].
			if(setParamPage.indicatorInfo.getStatus() == 0 && size < setParamPage.maPeriodsLong.length)
				num = setParamPage.maPeriodsLong[size];
			else if(setParamPage.indicatorInfo.getStatus() == 1 && size < setParamPage.maPeriodsShort.length)
				num = setParamPage.maPeriodsShort[size];
		}
		setParamPage.addLine(setParamPage.createLine(setParamPage.numberInputs, num));
		// This calls indicatorInfo.getStatus() without a null check, unlike the guard above.
		setParamPage.hideFunctionButtonIfFull(setParamPage.indicatorInfo.getStatus());
	}
}
