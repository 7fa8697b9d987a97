/*
 * Builds the system settings tab page ("系统设置"), with three tabs titled 注册, 设置 and 其它. layoutPages
 * puts these titles into tabTitles before the base lays out the pages. initView rebuilds the title
 * bar from cstock_title, then calls updateTitle and shows the subtitle bar. onClick sends the
 * back, stock-query, share and message buttons to CStockManager or to base-class actions.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.system.CBlockSystemGroup;

//系统设置Tab标签页面显示类
public class SwCBlockSystemGroup extends CBlockSystemGroup implements View.OnClickListener {

  protected LinearLayout titleTextContent; //标题容器

  protected LinearLayout titleLogoContent; //标题logo容器

  protected ImageButton stockQueryButton; //查询股票按钮

  protected ImageButton shareButton; //分享

  protected View msgButton;

  protected TextView titleText; //标题

  protected TextView leftView;

  protected TextView msgView;

  /**
   * Copied into tabTitles by layoutPages; the base class builds the tabs from that field.
   */
  private String[] tabTitles2 = {"注册", "设置", "其它"};


  public SwCBlockSystemGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwCBlockSystemGroup(Context context) {
    super(context);
  }

  @Override
  public final void initView() {
    super.initView();
    initTitle();
    // initTitle clears the title bar, so it must run after the base initView; anything the base
    // placed there is replaced.
    updateTitle();
    if (subTitleBar != null) {
      subTitleBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void clearViews() {
    super.clearViews();
  }

  public final boolean isShowTitle() {
    return true;
  }

  @Override
  protected final void layoutPages() {
    // This must come before super.layoutPages so that the base lays out these three tabs and not
    // its own.
    tabTitles = tabTitles2;
    super.layoutPages();
  }

  @Override
  protected final void bindPages() {
    super.bindPages();
  }

  @Override
  public void onClick(View v) {
    if (v.equals(leftView)) {
      CStockManager.instance.goBackIfReady();
    }
    else if (v.equals(stockQueryButton)) {
      openStockQuery();
    }
    else if (v.equals(shareButton)) {
      openShare();
    }
    else if (v.equals(msgButton)) {
      // The message button shows CStockManager's current block again.
      showBlock(CStockManager.instance.currentBlock);
    }
  }

  @Override
  protected final void initTitle() {
    if (titleBar == null) {
      return;
    }
    // The bar is cleared and cstock_title inflated again, so calling this twice does not duplicate
    // the title views.
    titleBar.removeAllViews();
    titleBar.invalidate();
    titleBar.inflateLayout(R.layout.cstock_title);
    applyTitleBar(titleBar);
    titleTextContent = (LinearLayout) titleBar.findViewById(R.id.title_textcontent);
    titleLogoContent = (LinearLayout) titleBar.findViewById(R.id.title_logo_content);
    stockQueryButton = (ImageButton) titleBar.findViewById(R.id.title_cxgp);
    stockQueryButton.setOnClickListener(this);
    shareButton = (ImageButton) titleBar.findViewById(R.id.title_share);
    shareButton.setOnClickListener(this);
    msgButton = titleBar.findViewById(R.id.title_msg);
    msgButton.setOnClickListener(this);
    titleText = (TextView) titleTextContent.findViewById(R.id.title_text);
    titleText.setText(R.string.txt_system);
    //消息
    msgView = new TextView(this.getContext());
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    msgView.setLayoutParams(lp);
    msgView.setGravity(Gravity.BOTTOM);
    msgView.setBackgroundResource(R.drawable.sywg_msg);
    if (titleLogoContent != null) {
      titleLogoContent.addView(msgView);
    }
  }
}
