/*
 * Shows a form where the user enters phone numbers to recommend the app to friends, sends them
 * with the user's account as request 1903, and shows the result for each number. bindBlock creates
 * every view once, and buildLayout then places them in the block, so bindBlock must run first or
 * buildLayout leaves the block empty. phoneNumbers drives both the request type and the request
 * body. writeRequest and readResponse set and clear requestSent. readResponse builds a message
 * from the reply and posts it to the UI thread through the handler.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockRecommend extends CBlock {
	protected ScrollView scrollView = null;
	protected LinearLayout container = null;
	protected TextView hintText = null;
	protected TextView tipText = null;
	protected EditText phoneInput = null;
	protected LinearLayout buttonRow = null;
	protected TextView confirmButton = null;
	protected TextView contactButton = null;
	private LinearLayout bottomPanel;
	/**
	 * Holds the numbers to send, as Strings. While it is empty, getDataType returns 0, so no
	 * request is made.
	 */
	Vector phoneNumbers = new Vector();
	/**
	 * Static, so every instance shares it. When it is non-null, buildLayout puts it back into
	 * phoneInput and gives that field focus.
	 */
	static CharSequence savedInput;
	/** 推荐请求已写出 */
	boolean requestSent = false;

	public CBlockRecommend(Context ctx) {
		super(ctx);
		titleText = "推荐好友";
	}

	public CBlockRecommend(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		titleText = "推荐好友";
	}

	@Override
	public final void updateTitle() {
		if (titleTextView != null) {
			titleTextView.setText(getResources().getString(R.string.txt_recommend2friend));
		}
	}

	@Override
	public final int getRequestLength() {
		int tot = 0;
		for (int i = 0; i < phoneNumbers.size(); i++) {
			// The total must match what writeRequest emits: each phone string, then the account
			// string, then 4 bytes for the count int. With two numbers of 11 bytes each and a
			// 6-byte account, StockUtil.byteLength decides each string's size, plus 4.
			tot += StockUtil.byteLength((String) phoneNumbers.elementAt(i));
		}
		// This adds the account string and the count int that writeRequest writes before the
		// numbers.
		tot += StockUtil.byteLength(StockUtil.userAccount) + 4;
		return tot;
	}

	@Override
	public final short getDataType() {
		// Once a reply has been read, or before a number is accepted, type 0 is reported instead
		// of the request type 1903.
		if (hasData || phoneNumbers.isEmpty()) {
			return 0x0000;
		}
		return 1903;
	}

	@Override
	public final void initView() {
		// super.initView runs first so the base views exist before the toolbar and layout are
		// filled in. buildLayout depends on views made earlier by bindBlock.
		super.initView();
		updateToolbar();
		buildLayout();
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}

	@Override
	public final boolean updateToolbar() {
		boolean result = false;
		// Returns false without changes when the layout has no cstock_subtitle view.
		CSubTitleBar subTitle = (CSubTitleBar) findView(R.id.cstock_subtitle);
		if (subTitle != null) {
			subTitle.clearItems();
			TextView item = createSubTitleItem("系统功能");
			item.setOnClickListener(new RecommendFocusListener(this));
			subTitle.addItem(item);
			item = createSubTitleItem("推荐好友");
			item.setOnClickListener(new RecommendInviteListener(this));
			subTitle.addItem(item);
			subTitle.setPadding(0, 1, 0, 1);
			subTitle.layoutItems();
			result = true;
		}
		return result;
	}

	@Override
	public final void showEditBox(EditText editCtrl, int maxLen, int filter) {
		hideEditBox();
		// The edit box is created and wired once, then reused. Its key and confirm listeners are
		// attached only at creation.
		if (editBox == null) {
			editBox = ymEditBox.create(getContext(), maxLen, false);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
					-2);
			// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM. In landscape, rule 0 (LEFT_OF) also
			// places the box left of the menu bar.
			if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				lp.addRule(12, R.id.frame);
			} else {
				lp.addRule(12, R.id.frame);
				lp.addRule(0, R.id.c_menubar);
			}
			editBox.setLayoutParams(lp);
			editBox.setOnKeyListener(new RecommendKeyListener(this));
			editBox.setConfirmListener(new RecommendClickListener(this));
		}
		if (editBox != null) {
			editBox.setEditText(editCtrl, filter);
		}
		// The box is added even when it already existed, so hideEditBox above must detach it
		// first or addView would receive a view that still has a parent.
		keyboardLayout.addView(editBox);
	}

	@Override
	public final void writeRequest(DataOutputStream outStream) {
		// Exceptions are swallowed, so a failed write leaves requestSent false.
		try {
			// The field order (account, count, then each number) is what getRequestLength sizes. Change
			// both together.
			StockUtil.writeString(outStream, StockUtil.userAccount);
			// The count int comes before the strings. For example, two numbers are written as 2,
			// then both numbers in list order.
			int tot = phoneNumbers.size();
			outStream.writeInt(tot);
			for (int i = 0; i < tot; i++) {
				StockUtil.writeString(outStream,
						(String) phoneNumbers.elementAt(i));
			}
			requestSent = true;
		} catch (Exception ee) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream inStream,
			HttpSocketThread theThread) {
		// s stays null when the thread is already finished or parsing throws. The message task is
		// posted with null in both cases.
		String s = null;
		try {
			// This is cleared before parsing, so a reply that fails to parse still clears it.
			requestSent = false;
			if (!theThread.finished) {
				// The reply holds a skipped int and a text line, then three skipped ints and an
				// entry count.
				inStream.readInt();
				String con = StockUtil.readString(inStream);
				s = con + "\n推荐结果:\n";
				inStream.readInt();
				inStream.readInt();
				inStream.readInt();
				// Each entry is a phone string, a skipped int and a result string. It adds one
				// line "推荐<phone>: <result>". With a count of 2 there are two such lines.
				int totFile = inStream.readInt();
				for (int i = 0; i < totFile; i++) {
					String phone = StockUtil.readString(inStream);
					inStream.readInt();
					String result = StockUtil.readString(inStream);
					s += "推荐" + phone + ": " + result + "\r\n";
				}
				// After this, getDataType returns 0, so the request is not sent again.
				hasData = true;
				theThread.finished = true;
			}
		} catch (Exception e) {
			s = null;
		}
		if (s != null) {
			// Removing carriage returns leaves only \n as line breaks in the posted message.
			s = s.replace("\r", "");
		}
		handler.post(new RecommendMessageTask(this, s));
		// Always returns true, even when parsing failed.
		return true;
	}

	public final void clear() {
		// clear() is what actually runs the base release. onRelease() is overridden empty, so a
		// generic release call keeps this block's state.
		super.onRelease();
	}

	@Override
	public final void onRelease() {
	}

	@Override
	public final boolean copyFrom(CBlock srcBlock) {
		// Only another CBlockRecommend is accepted. After the base copy succeeds, bindBlock
		// creates this instance's own views and takes the source's parentBlock.
		boolean result = false;
		if (srcBlock instanceof CBlockRecommend) {
			if (super.copyFrom(srcBlock)) {
				bindBlock(srcBlock.parentBlock);
				result = true;
			}
		}
		return result;
	}

	@Override
	public final void buildLayout() {
		// Every call starts from an empty block. If scrollView is still null, the block stays
		// empty apart from its vertical orientation.
		removeAllViews();
		setOrientation(VERTICAL);
		if (scrollView != null) {
			// Detaching the old children first lets the same view objects be added again without
			// "already has a parent" errors.
			scrollView.removeAllViews();
			if (container != null) {
				container.removeAllViews();
			}
			if (hintText != null) {
				hintText.setTextSize(StockUtil.fontSize);
				hintText.setText("请输入您想推荐好友的手机号码，按确定键推荐。");
				container.addView(hintText);
			}
			if (phoneInput != null) {
				// Each buildLayout call adds one more RecommendInputWatcher to the same field.
				// bindBlock adds the RecommendTextWatcher only once, when the field is created.
				phoneInput.addTextChangedListener(new RecommendInputWatcher(
						this));
				if (savedInput != null) {
					phoneInput.setText(savedInput);
					phoneInput.requestFocus();
				}
				container.addView(phoneInput);
			}
			if (tipText != null) {
				tipText.setTextSize(StockUtil.fontSize);
				tipText.setText("\n正确输入手机号码后，我们将发送一条短信至对方手机，推荐其使用蓝鲸行情软件。\n");
				container.addView(tipText);
			}
			// Two columns of weight 1 split the row width equally, and each centres one button.
			LinearLayout col = new LinearLayout(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			col.setGravity(Gravity.CENTER_HORIZONTAL);
			col.setLayoutParams(lp);
			LinearLayout col2 = new LinearLayout(getContext());
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			col2.setGravity(Gravity.CENTER_HORIZONTAL);
			col2.setLayoutParams(lp);
			if (buttonRow != null) {
				// 重建时先从上次的两列中取下按钮
				for (int i = 0; i < buttonRow.getChildCount(); i++) {
					((ViewGroup) buttonRow.getChildAt(i)).removeAllViews();
				}
				buttonRow.removeAllViews();
				if (confirmButton != null) {
					col.addView(confirmButton);
				}
				if (contactButton != null) {
					col2.addView(contactButton);
				}
				buttonRow.addView(col);
				buttonRow.addView(col2);
				container.addView(buttonRow);
			}
			// 积分规则与积分查询
			if (bottomPanel != null) {
				container.addView(bottomPanel);
			}
			// A ScrollView takes a single child, so all content goes through container.
			scrollView.addView(container);
			addView(scrollView);
			updateTitle();
			// Title text and the hidden menu and scroll bars are set after the views are attached.
			BlockViews.setTitleBarText(CBlockRecommend.this, R.string.txt_return);
			BlockViews.hideMenuBar(CBlockRecommend.this);
			BlockViews.hideScroll(CBlockRecommend.this);
			setPadding(10, 10, 10, 10);
			setBackgroundColor(getResources().getColor(R.color.system_bg));
		}
	}

	/**
	 * Creates each view only when its field is null. Repeated calls only replace parentBlock and
	 * keep the existing views and listeners.
	 */
	public final void bindBlock(CBlock source) {
		parentBlock = source;
		if (container == null) {
			container = new LinearLayout(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(lp);
			container.setOrientation(VERTICAL);
		}
		if (scrollView == null) {
			scrollView = new ScrollView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(lp);
		}
		if (hintText == null) {
			hintText = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hintText.setLayoutParams(lp);
			hintText.setTextColor(Color.BLACK);
		}
		if (phoneInput == null) {
			// The cast requires the block's context to be an Activity. Any other context throws
			// ClassCastException.
			phoneInput = (EditText) ((Activity) getContext())
					.getLayoutInflater().inflate(R.layout.edt_input, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Limits the field to 16 characters.
			phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					16) });
			phoneInput.setLayoutParams(lp);
			registerEditText(phoneInput);
			phoneInput.setOnTouchListener(new RecommendTouchListener(this));
			phoneInput.addTextChangedListener(new RecommendTextWatcher(this));
		}

		if (tipText == null) {
			tipText = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tipText.setLayoutParams(lp);
			tipText.setTextColor(Color.BLACK);
		}

		if (confirmButton == null) {
			confirmButton = new TextView(getContext());
			confirmButton.setText("确定");
			confirmButton.setTextColor(StockUtil.titleColor);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			confirmButton.setLayoutParams(lp);
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setBackgroundResource(R.drawable.estock_btn_bg_orange);
			confirmButton.setTextSize(17);
			confirmButton.setOnClickListener(new RecommendPhoneClickListener(
					this));
		}

		if (contactButton == null) {
			contactButton = new TextView(getContext());
			contactButton.setText("电话薄");
			contactButton.setTextColor(StockUtil.titleColor);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contactButton.setLayoutParams(lp);
			contactButton.setGravity(Gravity.CENTER);
			contactButton
					.setBackgroundResource(R.drawable.estock_btn_bg_orange);
			contactButton.setTextSize(17);
			contactButton.setOnClickListener(new RecommendShareListener(this));
		}

		if (buttonRow == null) {
			buttonRow = new LinearLayout(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonRow.setLayoutParams(lp);
			buttonRow.setOrientation(HORIZONTAL);
		}

		// The bottom panel is inflated and wired here and added below the buttons by buildLayout.
		if (bottomPanel == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getLayoutInflater();
			bottomPanel = (LinearLayout) inflater.inflate(
					R.layout.cstock_recommenddown, null);
			// Each child of the inflated panel is optional. A missing id just skips that view's
			// setup.
			TextView recommenddes = (TextView) bottomPanel
					.findViewById(R.id.recommend_rules_des);
			if (recommenddes != null) {
				recommenddes.setTextSize(StockUtil.fontSize);
			}

			TextView querydes = (TextView) bottomPanel
					.findViewById(R.id.recommend_query_des);
			if (querydes != null) {
				querydes.setTextSize(StockUtil.fontSize);
			}

			TextView memo = (TextView) bottomPanel
					.findViewById(R.id.recommend_rules);
			if (memo != null) {
				memo.setTextSize(17);
				memo.setOnClickListener(new RecommendMemoListener(
						CBlockRecommend.this));
			}

			TextView award = (TextView) bottomPanel
					.findViewById(R.id.recommend_query);
			if (award != null) {
				award.setTextSize(17);
				award.setOnClickListener(new RecommendAwardListener(
						CBlockRecommend.this));
			}
		}

	}
}
