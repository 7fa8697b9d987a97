/*
 * Builds a title bar by inflating a layout into this LinearLayout and keeping references to its
 * title text, buttons and a generated skip label. It also keeps a message-count badge in step with
 * the static StockUtil.messageCount. inflateLayout must run first: until then every child
 * reference is null and most other methods do nothing. While inflated, the bar holds a broadcast
 * receiver registered on its context; inflateLayout replaces it and clearViews unregisters it.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import com.galvizo.receive.MessageReceive;

public class CTitleBar extends LinearLayout
{
	public ViewGroup container = null;
	MessageReceive receiver;

	private ImageButton stockButton = null;

	private TextView titleText = null;

	private LinearLayout cxgpContent = null;
	
	private ImageButton shareButton = null;
	/**
	 * 跳过
	 */
	private TextView skipView = null;

	/**
	 * Android throws IllegalArgumentException for a receiver not registered with this context, so
	 * that case is only logged; the field is cleared either way, so a second call does nothing.
	 */
	private void unregisterMessageReceiver(){
		if(receiver != null){
			try{
				this.getContext().unregisterReceiver(receiver);
			}catch(IllegalArgumentException e){
				System.out.println("zk........unregisterReceiver has some problem");
			}
			receiver = null;	
		}
			
	}

	public CTitleBar(Context context) {
		super(context);
		this.inflateLayout(R.layout.cstock_title);
	}

	public CTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflateLayout(R.layout.cstock_title);
	}

	/**
	 * The share button is made INVISIBLE, keeping its space, while the content group is made GONE.
	 * This lets the skip label appended by inflateLayout show in its place.
	 */
	public final void showSkipButton() {
		if (shareButton != null) {
			shareButton.setVisibility(View.INVISIBLE);
		}

		if (cxgpContent != null) {
			cxgpContent.setVisibility(View.GONE);
		}
		
		if (skipView != null) {
			skipView.setVisibility(View.VISIBLE);
			skipView.setOnClickListener(new TitleBarFirstClickListener(this));

		}
	}

	/**
	 * Nothing is built unless the context is an Activity, whose LayoutInflater is used. The view
	 * is inflated against this bar for its layout params but not attached, and is added explicitly
	 * once the skip label is appended.
	 */
	public final void inflateLayout(int layout) {
		this.removeAllViews();

		Activity host = null;
		Context context=this.getContext();
		if ( context instanceof Activity) {
			host = (Activity) context;
		} 

		if (host != null) {
			LayoutInflater inflater = host.getLayoutInflater();
			View view = inflater.inflate(layout, this, false);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			container = (ViewGroup) view;

			stockButton = (ImageButton) view.findViewById(R.id.title_cxgp);

			shareButton = (ImageButton) view.findViewById(R.id.title_share);
			
			titleText = (TextView) view.findViewById(R.id.title_text);

			cxgpContent = (LinearLayout) view.findViewById(R.id.title_cxgpcontent);
			
			int titleBarStyle = StockUtil.titleBarStyle;
			int titleBarMode = StockUtil.titleBarMode;
			
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			skipView = new TextView(getContext(), null, R.attr.subtitle_style_one);
			skipView.setText(" 跳过 ");
			skipView.setLayoutParams(textParams);
			skipView.setGravity(Gravity.CENTER);
			skipView.setTextSize(15);
			skipView.setMaxLines(1);
			skipView.setPadding(0, 0, 0, 0);

			skipView
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.subtitle_one));
			skipView.setVisibility(View.GONE);

			if(view instanceof ViewGroup) {
				((ViewGroup)view).addView(skipView);
			}
			
			if(stockButton!=null){
				stockButton.setClickable(true);
			}
			
			addView(view);

			// Unregistering first keeps repeated inflateLayout calls from leaving an earlier
			// receiver registered beside the new one.
			unregisterMessageReceiver();
			if (receiver == null) {
				receiver = new TitleBarReceiver(this);
				final IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.galvizo.receive.MessageReceive");
				getContext().registerReceiver(receiver, intentFilter);
			}
			
			// Replays the count shared through StockUtil, so a freshly inflated bar shows the same
			// badge; "-1" counts as no value.
			if (StockUtil.messageCount != null && !StockUtil.messageCount.equals("-1")) {
				setMessageCount(0, StockUtil.messageCount);
			}
		}
	}

	/**
	 * 设置消息数量
	 */
	public final void setMessageCount(int seq, String cp) {
		// Only sequence 0 is handled. A value that does not parse, such as "abc", is still stored
		// but leaves the badge as it was. "5" shows a bold 5 on the red point, while "0" or "-2"
		// clears the text and background.
		if (seq == 0) {
			int count;
			try {
				count = Integer.valueOf(cp);
			} catch (Exception e) {
				StockUtil.messageCount = cp;
				View v = findViewById(R.id.title_msg);
				if (v != null) {
					TextView text = (TextView) v.findViewById(R.id.title_msg_text);
					if (text != null) {
					}
				}
				return;
			}
			
			{
				StockUtil.messageCount = cp;
				View v = findViewById(R.id.title_msg);
				if (v != null) {
					TextView text = (TextView)v.findViewById(R.id.title_msg_text);
					if (text != null && count > 0) {
						text.getPaint().setFakeBoldText(true);
						text.setText("" + count);

						// The red point is set only when no background exists, so repeated updates
						// keep the drawable already there.
						if(text.getBackground()==null){
							text.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_red_point));
						}
					} else if (text != null) {
						text.setText("");
						text.setBackgroundDrawable(null);
					}
				}
			}
		}
	
	}

	/**
	 * 显示标题栏
	 */
	public final void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public final void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * After this, setTitle does nothing until inflateLayout runs again.
	 */
	public final void clearViews() {
		System.out.println(this.getContext()+"---qm------" + receiver);
		
		unregisterMessageReceiver();
		
		if (titleText != null) {
			if (container != null) {
				container.removeAllViewsInLayout();
			}
		}
		this.removeAllViews();
		this.removeAllViewsInLayout();
		container = null;
		titleText = null;
		stockButton = null;
	}

	public final void addSpecialButton() {
		// Requires inflateLayout to have run, since titleText is used without a check; only the
		// title "特色说明" triggers the swap.
		if (titleText.getText().equals("特色说明")) {

			TextView logoView = new TextView(this.getContext());

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.rightMargin = 2;
			logoView.setBackgroundResource(R.drawable.logo);
			logoView.setVisibility(View.VISIBLE);
			logoView.setLayoutParams(textParams);

			logoView.setOnClickListener(new TitleBarSecondClickListener(this));

			if (container != null) {
				// Replaces the child at position 0 of the inflated root with a logo view handled
				// by TitleBarSecondClickListener.
				container.removeViewAt(0);
				container.addView(logoView, 0);
			}
		}
		
	}
}
