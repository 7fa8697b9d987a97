/*
 * Shows a scrolling text memo whose text is either handed to setupBlock or fetched with a binary
 * request and reply. setupBlock picks the title and button labels from the block type. When the
 * given text is empty, setupBlock stores that type in msgId, and getRequestLength, getDataType,
 * getIoType, writeRequest and readResponse all branch on the same msgId and subType tests.
 * readResponse stores the parsed text in message and posts a MemoRefreshTask to handler.
 * refreshViews creates the content TextView if needed and calls bindViews, which places it in the
 * scroll view and styles the title, button and header views. Once hasData is set, the request
 * length and data type are zero.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.hy.main.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockMemo extends CBlock {
	protected String title = "操 盘 手";
	/**
	 * Stays 0 unless setupBlock gets empty text; 0 means the block sends no request (isCacheReady
	 * returns true and getDataType returns 0).
	 */
	int msgId = 0;
	int subType = 0;
	/**
	 * Set from the msg argument of setupBlock; it chooses the title, button labels and the system
	 * or payment page layout in bindViews.
	 */
	int blockType;
	private String message = null;
	/**
	 * firstText and secondText are copied from readResponse's locals at its end, so they are null
	 * for any branch that does not set them.
	 */
	String firstText;
	String secondText;
	short resultCode;
	short extraResultCode;

	protected void onPrepare() {
	}

	public CBlockMemo(Context context) {
		super(context);
	}

	public CBlockMemo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}

	protected TextView titleView = null;
	protected ScrollView scrollView = null;
	private TextView contentView = null;
	protected TextView actionView = null;

	/**
	 * Creates the content view only once; later calls reuse it, so its click listener is attached
	 * a single time.
	 */
	private void initContentView() {
		if (contentView == null) {
			contentView = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(lp);
			contentView.setTextSize(StockUtil.fontSize);
			contentView.setLinksClickable(true);
			contentView.setOnClickListener(new MemoEmptyClickListener(this));
		}
	}

	/**
	 * Can run many times: the scroll view is emptied before contentView is added again, because an
	 * Android view may have only one parent.
	 */
	@Override
	public final void bindViews() {
		if (scrollView != null) {
			scrollView.removeAllViews();
		}
		// For types 2, 103 and 200 titleView is not looked up and keeps its earlier value, which
		// starts as null.
		if (blockType != 2 && blockType != 103 && blockType != 200) {
			titleView = (TextView) findViewById(R.id.c_memo_title);
		}
		if (titleView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleView.setTextColor(StockUtil.titleColor);
			titleView.setTextSize(StockUtil.fontSize);
			titleView.setLayoutParams(lp);
			titleView.setText(title);
		}
		scrollView = (ScrollView) findView(R.id.e_scrolltextview);
		if (contentView != null && scrollView != null) {
			scrollView.removeAllViews();
			scrollView.addView(contentView);

			contentView.setTextColor(StockUtil.textColor);
			contentView.setLinkTextColor(StockUtil.linkColor);
			contentView.setText(message);
		}
		// The button is looked up and given its retry listener once, but its label is reset on
		// every call for types 1/207 and 3/208.
		if (regOrPwdButton == null) {
			regOrPwdButton = (TextView) findViewById(R.id.e_regorpwd);
			if (regOrPwdButton != null) {
				regOrPwdButton.setSelected(true);
				regOrPwdButton.setTextColor(StockUtil.textColor);
				regOrPwdButton.setTextSize(StockUtil.fontSize);
				regOrPwdButton.setOnClickListener(new MemoRetryClickListener(
						this));
			}
		}
		if (regOrPwdButton != null) {
			if (blockType == 1 || blockType == 207) {
				regOrPwdButton.setText("马上注册");
			} else if (blockType == 3 || blockType == 208) {
				regOrPwdButton.setText("查询密码");
			}
		}
		if (actionView != null) {
			actionView.setOnClickListener(new MemoOpenUrlListener(this));
			addView(actionView);
		}

		// System and payment pages get padding, a system background, a title bar string, and page
		// text in headerText. For example, type 202 uses txt_recharge in the title bar and
		// txt_yearcard_description in the header. Type 206 uses txt_return and, having no header
		// case of its own, falls to title_name.
		if (blockType == 201 || blockType == 202 || blockType == 203
				|| blockType == 204 || blockType == 205 || blockType == 206
				|| blockType == 104 || blockType == 105 || blockType == -5) {
			if (scrollView != null) {
				scrollView.setPadding(10, 10, 10, 10);
			}
			setBackgroundColor(getResources().getColor(
					R.color.system_bg));
			int id;
			switch (blockType) {
			case -5:
			case 104:
			case 105:
				id = R.string.txt_system;
				break;
			case 201:
			case 203:
			case 204:
			case 205:
				id = R.string.txt_otherpayment;
				break;
			case 202:
				id = R.string.txt_recharge;
				break;
			case 206:
				id = R.string.txt_return;
				break;
			default:
				id = R.string.txt_return;
			}

			BlockViews.setTitleBarText(this, id);
			BlockViews.hideMenuBar(this);
			BlockViews.hideScroll(this);

			scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			contentView.setTextColor(Color.BLACK);
			titleView.setVisibility(View.GONE);
			if (headerText != null) {
				TextView tv = headerText;
				Resources r = getResources();
				switch (blockType) {
				case -5:
					id = R.string.txt_about;
					break;
				case 104:
					id = R.string.txt_useragreement;
					break;
				case 105:
					id = R.string.txt_softdescription;
					break;
				case 201:
					id = R.string.txt_payonsms;
					break;
				case 202:
					id = R.string.txt_yearcard_description;
					break;
				case 203:
					id = R.string.txt_payonpost;
					break;
				case 204:
					id = R.string.txt_payonbank;
					break;
				case 205:
					id = R.string.txt_payonnet;
					break;
				default:
					id = R.string.title_name;
				}

				tv.setText(r.getString(id));
			}
		}
	}

	@Override
	public final void refreshViews() {
		super.refreshViews();

		// The content view must exist before bindViews, which only adds it to the scroll view when
		// it is non-null.
		initContentView();
		if (contentView != null) {
			contentView.setText(message);
		}

		bindViews();
	}

	@Override
	public final int getRequestLength() {
		// Once hasData is set no request body is sent; this length must match the bytes
		// writeRequest writes for the same msgId and subType.
		if (hasData)
			return 0;
		// The extra 4 bytes are the msgId int that writeRequest writes before the account or
		// customer string.
		if (msgId == 600 || msgId == 601) {
			if (msgId == 600 && StockUtil.accountType > 0)
				return StockUtil.byteLength(StockUtil.stockAccount) + 4;
			return StockUtil.byteLength(StockUtil.customerId) + 4;
		}
		// For 102 the 4 bytes are two shorts; for 0 they are the lone msgId int.
		if (msgId == 102 || msgId == 0)
			return 4;
		if (msgId == -1 && subType == 201)
			return StockUtil.byteLength(StockUtil.stockAccount);
		// Covers 8-byte bodies: channelId plus msgId for 209–222, or msgId plus subType or the
		// zero int.
		return 8;
	}

	@Override
	public final short getDataType() {
		if (msgId == 0 || hasData)
			return 0;
		if (msgId == 600 || msgId == 601)
			return 1301;
		if (msgId == 207 || msgId == 208)
			return 3301;
		// This range runs to 223 while writeRequest encodes only up to 222, so msgId 223 falls
		// through to the default branch when writing.
		if (msgId >= 209 && msgId <= 223)
			return 9901;
		if (msgId == 102)
			return 24001;
		if (msgId == -1 && subType == 201)
			return 201;
		return 1101;
	}

	@Override
	public final short getIoType() {
		// Returns 2 for the registration/password queries and the score payment, and 0 in every
		// other case, logged in or not.
		if (msgId == 207 || msgId == 208
				|| (msgId == -1 && subType == 201)) {
			return 2;
		}
		if (!StockUtil.loggedIn)
			return 0;
		else
			return 0;
	}

	@Override
	public final void writeRequest(DataOutputStream dos) {
		try {
			// The branch order here must stay in step with getRequestLength, getDataType and
			// readResponse, since each picks its layout from the same msgId and subType tests.
			if (msgId == -1 && subType == 201) {
				StockUtil.writeString(dos, StockUtil.stockAccount);
			} else if (msgId >= 209 && msgId <= 222) {
				dos.writeInt(StockUtil.channelId);
				dos.writeInt(msgId);
			} else if (msgId == 102) {
				// The version check sends channelId and the constant 10 as two shorts.
				dos.writeShort(StockUtil.channelId);
				dos.writeShort(10);
			} else {
				// The reply to this default path must echo msgId as its first int; readResponse
				// compares them.
				dos.writeInt(msgId);
				if (msgId == 600
						&& StockUtil.accountType > 0) {
					StockUtil.writeString(dos, StockUtil.stockAccount);
				} else if (msgId == 600 || msgId == 601) {
					StockUtil.writeString(dos, StockUtil.customerId);
				}
				else if (msgId == 207 || msgId == 208) {
					dos.writeInt(0);
				} else if (msgId != 0)
					dos.writeInt(subType);
				// requestPending is set only on the default path; readResponse clears it for every
				// path except msgId 102.
				requestPending = true;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread t) {
		// These locals shadow the fields. They are copied into the fields at the end, so a failed
		// or skipped read leaves zeros and nulls there.
		short extraResultCode = 0;
		short resultCode = 0;
		String value = null;
		String extraValue = null;

		try {
			if (msgId == -1 && subType == 201) {
				resultCode = dis.readShort();
				// A result code of 0 marks the score as paid; the server text is shown whatever
				// the code.
				if (resultCode == 0) {
					StockUtil.scorePaid = true;
				}
				message = StockUtil.readString(dis);
				value = message;

				requestPending = false;
				t.finished = true;
				hasData = true;
			} else if (msgId >= 209 && msgId <= 223) {
				// For this range message is left unchanged; only firstText, secondText and
				// extraResultCode receive the reply.
				extraResultCode = dis.readShort();
				extraValue = StockUtil.readString(dis);
				value = StockUtil.readString(dis);

				requestPending = false;
				t.finished = true;
				hasData = true;
			} else if (msgId == 102) {
				int newVer = 0;
				// A zero flag byte means no version data follows. For example, with major 3, minor
				// 2 and patch 5, newVer is 30205, which sets hasUpdate, and the text shows v1.2.5
				// because major is reduced by 2.
				if (dis.readByte() != 0) {
					short major = dis.readShort();
					short minor = dis.readShort();
					short patch = dis.readShort();
					// 版本号编码为 主版本*10000 + 次版本*100 + 修订号
					newVer = major * 10000 + minor * 100 + patch;
					extraValue = StockUtil.readString(dis);
					message = StockUtil.readString(dis);
					message = "目前服务器已有更新版本v" + (major - 2) + "." + minor
							+ "." + patch + "，" + message;
					value = message;
				}
				// Only a version above 30100 sets hasUpdate; when the flag byte is zero newVer
				// stays 0, so the up-to-date text replaces any message.
				if (newVer > 30100) {
					StockUtil.hasUpdate = true;
				} else {
					StockUtil.hasUpdate = false;
					message = "您的版本已是最新版本。";
					value = message;
				}

				t.finished = true;
				hasData = true;
			} else {
				int id = dis.readInt();
				// If the echoed id differs, message is kept but the block is still marked finished
				// and holding data.
				if (id == msgId) {
					String text;
					if (id == 600 || id == 601) {
						// For expiry queries an int is skipped before the text. value stays null,
						// so firstText is null here.
						dis.readInt();
						text = StockUtil.readString(dis);
					} else if (blockType != 207 && blockType != 208) {
						text = StockUtil.readString(dis);
						value = text;
					} else {
						String mobile0 = StockUtil.readString(dis);
						String mobile1 = StockUtil.readString(dis);
						extraValue = mobile0;

						// With one number empty, the text names the other; with both empty it is
						// empty; equal numbers are named once, and different numbers are joined
						// with 或.
						if (mobile0.length() == 0 | mobile1.length() == 0) {
							if (mobile0.length() != 0)
								text = "欢迎使用星辰投资手机软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到"
										+ mobile0
										+ "（不收取服务费,只收取基本通信费，由移动或联通收取）， 获取密码后，您可用手机号和密码进行登录。";
							else if (mobile1.length() != 0)
								text = "欢迎使用星辰投资手机软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到"
										+ mobile1
										+ "（不收取服务费,只收取基本通信费，由移动或联通收取）， 获取密码后，您可用手机号和密码进行登录。";
							else
								text = "";
						} else if (mobile0.equals(mobile1)) {
							text = "欢迎使用星辰投资手机软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到"
									+ mobile0
									+ "（不收取服务费,只收取基本通信费，由移动或联通收取）， 获取密码后，您可用手机号和密码进行登录。";
						} else {
							text = "欢迎使用星辰投资手机软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到"
									+ mobile0
									+ "或"
									+ mobile1
									+ "（不收取服务费,只收取基本通信费，由移动或联通收取）， 获取密码后，您可用手机号和密码进行登录。";
						}

						// Subclasses receive both numbers as read, including empty ones.
						onCredentialsReady(mobile0, mobile1);
						value = text;
					}

					if (text != null) {
						// Example: "a\r\n\r\nb" becomes "a\n\n\n\nb" and then "a\n\nb", since one
						// replace pass joins non-overlapping pairs only.
						message = text.replace("\r", "\n");
						message = message.replace("\n\n", "\n");
						message = message.replace("-'年卡缴费'-", "-");
					}
				}

				requestPending = false;
				t.finished = true;
				hasData = true;
			}
		} catch (Exception e) {
		}

		firstText = value;
		secondText = extraValue;
		this.extraResultCode = extraResultCode;
		this.resultCode = resultCode;

		// Parsing runs off the UI thread, so the view refresh is posted to handler instead of
		// being done here.
		handler.post(new MemoRefreshTask(this));

		// Returns true even when the read threw, and the refresh is still posted.
		return true;
	}
	
	/**
	 *  读取到接收短信A的电话号码之后调用
	 * @param mobile0 短信A接收号码
	 * @param mobile1 短信A接收号码
	 */
	protected void onCredentialsReady(String mobile0, String mobile1) {
	}

	@Override
	public final boolean isCacheReady() {
		// A block built with ready text never asks for data.
		if (msgId == 0)
			return true;

		// A stockAccount or customerId that is set but not logged in lets this request be skipped.
		if (!StockUtil.loggedIn
				&& ((StockUtil.customerId != null && StockUtil.customerId.length() != 0)
				|| (StockUtil.stockAccount != null && StockUtil.stockAccount.length() != 0)))
			return true;

		return false;
	}

	/**
	 * value must be non-null because its length is read. Non-empty text is shown at once and marks
	 * the block as holding data. Otherwise msg becomes msgId so the block fetches its text, and
	 * msgId is left unchanged in the first case.
	 */
	public final void setupBlock(CBlock parent, int msg, int sub, String value) {
		this.parentBlock = parent;
		cached = false;
		subType = sub;
		blockType = msg;

		if (blockType == 1 || blockType == 207) {
			title = "软件注册";
		} else if (blockType == 2) {
			title = "用户登录";
		} else if (blockType == 3 || blockType == 208) {
			title = "查询密码";
		} else if (blockType == 100) {
			title = "警告";
		} else if (blockType == 101) {
			title = "温馨提示";
		} else if (blockType == 102) {
			title = "软件升级";
		} else if (blockType == 103) {
			title = "关于";
		} else if (blockType == 104) {
			title = "软件协议";
		} else if (blockType == 105) {
			if (subType == 116)
				title = "快捷键说明";
			else
				title = "软件帮助";
		} else if (blockType == 200) {
			title = "网络错误";
		} else if (blockType >= 201 && blockType <= 205) {
			if (blockType == 202)
				title = "购买年卡";
			else
				title = StockUtil.payTypes[blockType - 201];
		} else if (blockType == 206) {
			title = "积分说明";
		} else if (blockType == 500 || blockType == 501) {
			title = "充值";
		} else if (blockType == 502) {
			title = "神州行充值";
		} else if (blockType == 600 || blockType == 601) {
			title = "查询到期日";
		} else if (blockType == 700) {
			title = "添加券商";
		} else if (blockType == 800) {
			title = "自选股";
		} else {
			title = "温馨提示";
		}

		if (blockType == 200)
			okText = "重试";
		else if (blockType == 800 && subType >= 8001 && subType <= 8003) {
			okText = "保存";
		} else
			okText = "确认";

		if (blockType == 102 || blockType == 200)
			cancelText = "取消";
		else if (blockType == 800 && subType >= 8001 && subType <= 8003) {
			cancelText = "取消";
		} else
			cancelText = "";

		initContentView();
		message = value;
		if (value.length() > 0) {
			contentView.setText(message);
			bindViews();
			hasData = true;
		} else {
			msgId = msg;
		}
	}

	@Override
	public final boolean copyFrom(CBlock from) {
		if (from instanceof CBlockMemo && super.copyFrom(from)) {
			CBlockMemo memo = (CBlockMemo) from;
			// setupBlock treats the source msgId as the block type, so title and blockType are
			// copied afterwards to restore the source's values.
			setupBlock(memo.parentBlock, memo.msgId, memo.subType, memo.message);
			savedState = memo.savedState;
			title = memo.title;
			blockType = memo.blockType;
			return true;
		}

		return false;
	}

	private TextView regOrPwdButton;
	/** 系统、缴费页正文上方的说明 */
	protected TextView headerText = null;
	/** 内容取自缓存 */
	boolean cached = false;
	/** 确认、取消按钮的文字 */
	protected String okText = "";
	protected String cancelText = "";
	/** 复制块时带过去的状态 */
	protected Object savedState = null;

	/** 不显示内容（需要登录时） */
	final void showEmptyView() {
		message = "";
		initContentView();
		contentView.setText(message);
		bindViews();
	}

}
