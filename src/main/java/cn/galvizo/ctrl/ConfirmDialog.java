/*
 * Shows a caller-supplied view as an untitled dialog whose window is a square of 80% of the
 * screen's shorter side. Its message text and OK/Cancel buttons are found in that view by the
 * ad_msg, ad_OK and ad_Cancel ids during onCreate.
 */
package cn.galvizo.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

/**
 * 自定义的confirmDialog，按屏幕较短边设置窗口大小
 */
public final class ConfirmDialog extends AlertDialog {
	private int margin = 15;
	private TextView messageView;
	private Button okButton, cancelButton;
	private View contentView;

	public ConfirmDialog(Context context, View view) {
		super(context);
		contentView = view;
		// Must come before setContentView runs in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * The buttons and message view are only assigned in onCreate, so these setters and setMessage
	 * work only once the dialog has been created, for example after show().
	 */
	public final void setCancelListener(View.OnClickListener l) {
		cancelButton.setOnClickListener(l);
	}

	public final void setOkListener(View.OnClickListener l) {
		okButton.setOnClickListener(l);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);

		Context context = this.getContext();
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int width;
		if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
			width = displayMetrics.widthPixels;
		} else {
			width = displayMetrics.heightPixels;
		}

		// For a 1080 x 1920 screen the shorter side is 1080, giving an 864 x 864 window and
		// 67-pixel horizontal button padding.
		getWindow().getAttributes().height = (int) (width*0.8);
		getWindow().getAttributes().width = (int) (width*0.8);

		messageView = ((TextView) findViewById(R.id.ad_msg));
		okButton = ((Button) findViewById(R.id.ad_OK));
		cancelButton = ((Button) findViewById(R.id.ad_Cancel));
		int paddingH = (int) (width * 0.0625f);

		okButton.setPadding(paddingH, 3, paddingH, 3);
		cancelButton.setPadding(paddingH, 3, paddingH, 3);
	}

	@Override
	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
