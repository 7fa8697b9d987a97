package cn.galvizo.ui;

import android.view.View;

/**
 * Click listener of {@link CBlockSetParam} that hides the input, saves the
 * parameters and dismisses the dialog.
 */
final class SetParamConfirmClickListener implements View.OnClickListener {
	final CBlockSetParam setParam;

	SetParamConfirmClickListener(CBlockSetParam setParam) {
		this.setParam = setParam;
	}

	@Override
	public final void onClick(View v) {
		// Input is hidden before saving, and saving happens before the dialog closes.
		setParam.hideEditBox();
		setParam.saveParams();
		// The dialog may be null; the parameters are saved either way.
		if(setParam.dialog != null)
			setParam.dialog.dismiss();
		
		// Clears the pressed state the click left on the button.
		v.setPressed(false);
	}
}
