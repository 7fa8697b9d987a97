/*
 * Shows the registration details screen of the system settings: the phone number, device number
 * and registration time, all read from static StockUtil fields. initView calls refreshContent, so
 * the values come straight from memory and no request is sent. initTitle sets the title text and
 * wires the query and share buttons to onClick. Tapping the clear-info text opens a confirmation
 * dialog whose two buttons are handled by RegisterResetListener and DismissDialogListener.
 * loadData is empty, so reload is the way to run the base class loading.
 */
package com.galvizo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

import java.io.DataInputStream;
import java.io.DataOutputStream;

//系统设置之注册信息界面显示类
public class SwCBlockRegisterInfo extends CBlock implements View.OnClickListener {
  private ImageButton shareButton;

  private ImageButton cxgpButton;

  private TextView regPhoneView;

  private TextView clearInfoView; //清除注册信息，重新登录

  // 已注册；清除后需要刷新
  boolean isRegistered = true;
  boolean needRefresh = false;


  public SwCBlockRegisterInfo(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwCBlockRegisterInfo(Context context) {
    super(context);
  }


  @Override
  protected final void initTitle() {
    super.initTitle();
    // A block with no title bar keeps cxgpButton and shareButton null, and onClick then never
    // matches them.
    if (titleBar != null) {
      TextView titleText = (TextView) titleBar.findViewById(R.id.title_text);
      String str = getResources().getString(R.string.system_reg_info_title);
      titleText.setText(str);
      cxgpButton = (ImageButton) titleBar.findViewById(R.id.title_cxgp);
      cxgpButton.setOnClickListener(this);
      shareButton = (ImageButton) titleBar.findViewById(R.id.title_share);
      shareButton.setOnClickListener(this);
    }
  }

  @Override
  public final void initView() {
    super.initView();
    // The fields are filled right after the base view is built, so they show on first display.
    refreshContent();
  }

  @Override
  public final short getDataType() {
    return super.getDataType();
  }

  @Override
  public final short getIoType() {
    return super.getIoType();
  }

  @Override
  public final int getRequestLength() {
    return super.getRequestLength();
  }

  @Override
  public final void loadData() {
  }

  @Override
  public final void writeRequest(DataOutputStream out) {
    super.writeRequest(out);
  }

  @Override
  public final void refreshContent() {
    TextView regPhone = (TextView) this.findView(R.id.tv_reg_phone);
    TextView regNum = (TextView) this.findView(R.id.tv_regnum);
    TextView regtime = (TextView) this.findView(R.id.tv_regtime);

    regPhone.setTextColor(Color.BLACK);
    regNum.setTextColor(Color.BLACK);
    regtime.setTextColor(Color.BLACK);

    // Looked up again on every refresh so that onClick compares against the view currently on
    // screen.
    clearInfoView = (TextView) this.findView(R.id.tv_clear_info);
    clearInfoView.setTextColor(Color.BLACK);
    clearInfoView.setOnClickListener(this);


    String phone = "注册手机号:";
    phone += StockUtil.phoneNumber;
    String regnum = "注册设备号:";
    regnum += StockUtil.accountName;

    regPhone.setText(phone);
    regNum.setText(regnum);

    // The time line is written only when a time is known; otherwise regtime keeps whatever text
    // the layout gives it.
    if (!StockUtil.registerTime.equals("")) {
      String time = "注册时间:";
      time += StockUtil.registerTime;
      regtime.setText(time);
    }
  }

  @Override
  public final boolean readResponse(DataInputStream in, HttpSocketThread pThread) {
    return super.readResponse(in, pThread);
  }

  public final void reload() {
    // Calls super.loadData because this class's own loadData override does nothing.
    super.loadData();
  }

  @Override
  public void onClick(View v) {
    if (v.equals(regPhoneView)) {
      CStockManager.instance.goBackIfReady();
    } else if (v.equals(cxgpButton)) {
      openStockQuery();
    } else if (v.equals(shareButton)) {
      openShare();
    } else if (v.equals(clearInfoView)) {//清除注册信息
      // Both button listeners receive this block; builder.show() builds and shows the dialog, so
      // nothing happens until the user picks one.
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
      builder.setTitle("温馨提示").setMessage("是否确定清除注册信息重新登录？").
          setPositiveButton("确定", new RegisterResetListener(SwCBlockRegisterInfo.this)).
          setNegativeButton("取消", new DismissDialogListener(SwCBlockRegisterInfo.this)).
          create();
      builder.show();
    }
  }
}
