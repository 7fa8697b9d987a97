/*
 * Gesture callback for ymListView: a fast rightward fling over the dragged image removes the drag
 * view and re-lays out the children.
 */
package cn.galvizo.ctrl;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends
		GestureDetector.SimpleOnGestureListener {

	FlingListener(ymListView listview) {
		listView = listview;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean flag = false;
		// Any fling made while a drag image exists is reported as handled, even if it triggers
		// nothing.
		if (listView.dragImage != null) {
			// Velocity is in pixels per second, and a positive value means a rightward motion.
			if (velocityX > 1000.0F)
			{
				Rect rect = listView.tempRect;
				listView.dragImage.getDrawingRect(rect);
				// only a fling ending in the right third of the view counts
				if (e2.getX() > rect.right * 2 / 3)
				{
					listView.removeDragView();
					AdapterMarker marker = listView.removeListener;
					int index = listView.srcPosition;
					listView.relayoutChildren(true);
				}
			}
			flag = true;
		}
		return flag;
	}

	final ymListView listView;
}
