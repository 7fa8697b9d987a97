/*
 * Static helpers that act on CBlock views, finding each view by its resource id through findView.
 * They open a login block linked back to the manager's current block, hide parts of a block, put a
 * text back button into the title bar, and move a block into an alert dialog. The hide helpers and
 * showAsDialog do nothing when the block is null, and the hide helpers also do nothing when the
 * view is missing.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.hy.main.R;

/**
 * UI元素的各类操作.
 * 
 */
public final class BlockViews {
	public static void showLogin(int actionId, int progressId, int flags) {
		// The login block takes an array of notice ids; here it holds only the one progress id.
		int[] noticeIds = new int[1];
		noticeIds[0] = progressId;

		final CBlockLogin login = (CBlockLogin) CBlock.createBlock(R.layout.cstock_login);
		// The manager's current block is stored as the previous block before the login block is
		// shown, so it still points at what was on screen.
		login.setPreviousBlock(CStockManager.instance.currentBlock);
		login.setTitleResId(actionId);
		login.setNoticeIds(noticeIds); // 设置登录过程的提示
		login.prepare();
		login.setFlags(flags);
		CBlock.showBlock(login);
	}
	
	public static void hideMenuBar(CBlock block) {
		if (block != null) {
			ViewGroup menubar = (ViewGroup)block.findView(R.id.c_menubar);
			if (menubar != null) {
				menubar.setVisibility(View.GONE);
			}
		}
	}
	
	public static void setTitleBarText(CBlock block, int resId) {
		CTitleBar titlebar = (CTitleBar) block.findView(R.id.cstock_title);
		ViewGroup bar = (ViewGroup) titlebar.getChildAt(0);
		// The old first child of the inner bar is removed and the new button is added at index 0,
		// so the button takes that slot.
		bar.removeViewAt(0);
		// 创建返回按钮
		if (bar != null) {
			TextView titleBarButton = new TextView(block.getContext());
			titleBarButton.setLayoutParams(new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.WRAP_CONTENT,
		            LinearLayout.LayoutParams.WRAP_CONTENT));
			titleBarButton.setBackgroundResource(R.drawable.ctrade_btn_back);
			titleBarButton.setText(resId);
			titleBarButton.setGravity(Gravity.CENTER);
			titleBarButton.setTextColor(Color.WHITE);
			// ConfirmClick makes the new button go back to the block before this one.
			titleBarButton.setOnClickListener(new ConfirmClick());
			bar.addView(titleBarButton, 0);
		}	
	}
	
	public static void hideScroll(CBlock block) {
		if (block != null) {
			View scroll = block.findView(R.id.c_scroll);
			if (scroll != null) {
				scroll.setVisibility(View.GONE);
			}
		}
	}
	
	public static void showAsDialog(CBlock block) {
		if (block != null) {
			// A view can have only one parent, so the block is taken out of its old parent before
			// it becomes the dialog's view; adding a view that still has a parent throws.
			if (block.getParent() != null) {
				((ViewGroup) block.getParent()).removeView(block); // 从原父视图中移除
			}
			
			block.setBackgroundDrawable(block.getResources().getDrawable(R.drawable.ymhq_shape_corners_content));
			
			AlertDialog dialog = new AlertDialog.Builder(
					block.getContext()).setPositiveButton(
					"关闭", new BlockDialogCloseListener()).create();
			
			// Zero spacing on all four sides lets the block fill the dialog's content area.
			dialog.setView(block, 0, 0, 0, 0);
			dialog.show();
		}
	}
}
