/*
 * Header view for a pull-to-refresh list: it inflates a layout holding a label, an arrow image and
 * a progress bar, and switches them between pulling, release, refreshing and reset looks. The
 * owner calls showPullingState, showReleaseState and showRefreshing as the gesture changes. Each
 * pull or release change flips the arrow by 180 degrees in 150 ms. resetState shows the arrow
 * again and hides the spinner once a refresh is done.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

public final class PullToRefreshHeader extends FrameLayout {

	private final TextView textView;
	private final ImageView arrowImage;
	private final ProgressBar progressBar;

	/**
	 * Both rotations pivot on the arrow's centre and use setFillAfter, so the arrow stays turned
	 * after the animation ends; flipUp turns it from 0 to -180 degrees and flipDown turns it back.
	 */
	private final Animation flipUp;
	private final Animation flipDown;

	private String pullText;
	private String releaseText;
	private String refreshingText;
	
	public PullToRefreshHeader(Context context, int arrowDirection,
			String releaseText, String pullText, String refreshingText) {
		super(context);

		final ViewGroup header = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.pull_to_refresh_header1, this);
		textView = (TextView) header
				.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) header
				.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) header
				.findViewById(R.id.pull_to_refresh_progress);

		LinearInterpolator lin = new LinearInterpolator();
		flipUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(lin);
		flipUp.setDuration(150);
		flipUp.setFillAfter(true);

		flipDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(lin);
		flipDown.setDuration(150);
		flipDown.setFillAfter(true);

		this.pullText = pullText;
		this.releaseText = releaseText;
		this.refreshingText = refreshingText;

		// Direction 2 selects the up arrow; any other value falls back to the down arrow.
		switch (arrowDirection) {
		case 2:
			arrowImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			arrowImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	public final void resetState() {
		textView.setText(pullText);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public final void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/**
	 * The new text is shown at once as well as kept for later pulling and reset states.
	 */
	public final void setPullText(String text) {
		this.pullText = text;
		if (this.textView != null)
			this.textView.setText(text);
	}

	public final void showReleaseState() {
		textView.setText(releaseText);

		arrowImage.clearAnimation();
		arrowImage.startAnimation(flipUp);
	}

	public final void showRefreshing() {
		textView.setText(refreshingText);

		// Clearing the flip before hiding the arrow means that when resetState shows it again, it
		// appears unrotated.
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public final void showPullingState() {
		textView.setText(pullText);

		arrowImage.clearAnimation();
		arrowImage.startAnimation(flipDown);
	}
}
