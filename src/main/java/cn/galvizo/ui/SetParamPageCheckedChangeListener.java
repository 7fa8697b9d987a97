package cn.galvizo.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Checked-change listener for a line's checkbox on
 * {@link CBlockSetParamPage}: when unchecked, removes the line and its edit
 * and shows the function button again while there is room for more lines.
 */
final class SetParamPageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final CBlockSetParamPage setParamPage;

	private final LinearLayout rowLayout;
	private final EditText edit;

	SetParamPageCheckedChangeListener(CBlockSetParamPage setParamPage, LinearLayout rowLayout, EditText edit) {
		this.setParamPage = setParamPage;
		this.rowLayout = rowLayout;
		this.edit = edit;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only unchecking removes a line; checking does nothing.
		if(isChecked)
			return;
		// Without the indicator area nothing is removed, and numberInputs stays unchanged.
		if(setParamPage.indicatorArea != null) {
			setParamPage.indicatorArea.removeView(rowLayout);
			setParamPage.numberInputs.removeElement(edit);
			// Type 0 allows up to 5 inputs and type 1 up to 4. The button reappears once the count
			// drops below the limit; other types never restore it.
			if(setParamPage.indicatorInfo.getStatus() == 0){
				if(setParamPage.numberInputs.size() < 5)
					setParamPage.functionButton.setVisibility(View.VISIBLE);
			}else if(setParamPage.indicatorInfo.getStatus() == 1){
				if(setParamPage.numberInputs.size() < 4)
					setParamPage.functionButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
