/*
 * Gesture callbacks that move, clear or hit-test the cursor of a chart block. A double tap only
 * sets suppressTap. A later single tap can post a DelayedLongPressRunnable that runs after 500 ms
 * and reads this flag to choose between a hit test and triggerEnter. A scroll moves the selection
 * only while cursorIndex is zero or more.
 */
package cn.galvizo.ui;

import android.util.Log;
import android.view.MotionEvent;

/**
 * 手势监听实现类.
 * 
 */
final class CBlockPicGestureListener extends GoodsGestureListener {
	final CBlockPic pic;

	CBlockPicGestureListener(CBlockPic blockPic) {
		super(blockPic);
		pic = blockPic;
	}

	public final boolean onDoubleTap(MotionEvent e) {
		Log.d("[CBlockPic]", "{CBlockPic} onDoubleTap... ");
		// The delayed runnable posted from onSingleTapUp reads this flag; it makes that runnable
		// hit-test instead of calling triggerEnter.
		suppressTap = true;
		
		return true;
	}

	public final void onLongPress(MotionEvent e) {
		Log.d("[CBlockPic]", "{CBlockPic} onLongPress...");
		
		if (!(pic instanceof CBlockPicHis))
			pic.hitTest(e.getX(), e.getY());
		else {
			pic.hitTest(e.getX(), e.getY());
		}
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		Log.d("[CBlockPic]", "{CBlockPic} onScroll... ");

		if (pic.cursorIndex >= 0) {
			// The result of selectAt is returned as whether the scroll was handled.
			return pic.selectAt(e2.getX(), e2.getY(), true);
		}

		return false;
	}

	public final void onShowPress(MotionEvent e) {
		Log.d("[CBlockPic]", "{CBlockPic} onShowPress... ");
	}

	public final boolean onSingleTapUp(MotionEvent e) {
		Log.d("[CBlockPic]", "{onSingleTapUp} ... ");

		// CBlockPicHis and CBlockPicCur never post the delayed action; a tap on them only clears a
		// cursor that is showing.
		if ((pic instanceof CBlockPicHis) || (pic instanceof CBlockPicCur)) {
			// Uses cursorIndex >= 0, so a cursor at index 0 is cancelled here, like the >= 0
			// test in onScroll.
			if (pic.cursorIndex >= 0 && !pic.isDragging()) {
				pic.cursorIndex = -1; // 强制取消游标
				pic.hasCursor = false;
				pic.invalidate();
			}
		} else {
			// clickAt is tried first. The cursor is cleared only if clickAt returns false. The
			// delayed action is posted only if clickAt returns false and no cursor is showing.
			if (pic.clickAt(e.getX(), e.getY())) {
				pic.invalidate();
			} else if (pic.cursorIndex >= 0 && !pic.isDragging()) {
				pic.cursorIndex = -1; // 强制取消游标
				pic.hasCursor = false;
				pic.invalidate();
			} else if (pic.handler != null) {
				// 延迟处理，以便区分单击与双击
				pic.handler.postDelayed(new DelayedLongPressRunnable(this, e), 500);
			}
		}
		
		return true;
	}
}
