package cn.galvizo.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Item-selected listener for the indicator spinner of {@link CBlockSetParam}:
 * shows the parameter rows of the selected indicator and fills them with
 * the stored values.
 *
 * <p>Indicators below index 9 keep three values each; from index 9 on they
 * keep four values each, starting at offset 27.</p>
 */
final class SetParamItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final CBlockSetParam setParam;

	SetParamItemSelectedListener(CBlockSetParam setParam) {
		this.setParam = setParam;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Any open keyboard is removed before the rows are refilled for the new indicator.
		if(setParam.editBox != null) {
			setParam.removeView(setParam.editBox);
		}
		TextView t = (TextView) view;

		if(t != null) {
			t.setTextSize(13);
			t.setGravity(Gravity.CENTER);
		}
		// The index is stored first, because both the row count and the value offset depend on it.
		setParam.indicatorIndex = position;
		setParam.showParamRows(setParam.paramCounts[setParam.indicatorIndex]);
		for(int i = 0; i < setParam.paramCounts[setParam.indicatorIndex]; i++) {
			// Below index 9 each indicator owns three slots at index*3; for example, index 2 reads
			// slots 6 to 8.
			if(setParam.indicatorIndex < 9) {
				if(i == 0){
					setParam.num1Edit.setText(setParam.paramValues[((setParam.indicatorIndex)*3) + i] + "");
					setParam.num1Edit.setSelection(setParam.num1Edit.getText().length());
				}else if(i == 1){
					setParam.num2Edit.setText(setParam.paramValues[((setParam.indicatorIndex)*3) + i] + "");
					setParam.num2Edit.setSelection(setParam.num2Edit.getText().length());
				}else if(i == 2){
					setParam.num3Edit.setText(setParam.paramValues[((setParam.indicatorIndex)*3) + i] + "");
					setParam.num3Edit.setSelection(setParam.num3Edit.getText().length());
				}else if(i == 3){
					setParam.num4Edit.setText(setParam.paramValues[((setParam.indicatorIndex)*3) + i] + "");
					setParam.num4Edit.setSelection(setParam.num4Edit.getText().length());
				}
			}else if(setParam.indicatorIndex >= 9){
				if(i == 0){
					setParam.num1Edit.setText(setParam.paramValues[((setParam.indicatorIndex-9)*4) + 27 + i] + "");
					setParam.num1Edit.setSelection(setParam.num1Edit.getText().length());
				}else if(i == 1){
					setParam.num2Edit.setText(setParam.paramValues[((setParam.indicatorIndex-9)*4) + 27 + i] + "");
					setParam.num2Edit.setSelection(setParam.num2Edit.getText().length());
				}else if(i == 2){
					setParam.num3Edit.setText(setParam.paramValues[((setParam.indicatorIndex-9)*4) + 27 + i] + "");
					setParam.num3Edit.setSelection(setParam.num3Edit.getText().length());
				}else if(i == 3){
					setParam.num4Edit.setText(setParam.paramValues[((setParam.indicatorIndex-9)*4) + 27 + i] + "");
					setParam.num4Edit.setSelection(setParam.num4Edit.getText().length());
				}
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
