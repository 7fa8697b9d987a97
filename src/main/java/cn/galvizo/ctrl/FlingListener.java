package cn.galvizo.ctrl;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends
		GestureDetector.SimpleOnGestureListener {

	FlingListener(ymListView listview) {
		listView = listview;
	}

	/**
	 * Returns true whenever there is content to fling over, whether or not the gesture triggered
	 * anything.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean flag = false;
		if (listView.contentView != null) {
			// Only a fast rightward fling (over 1000 px per second on x) is acted on.
			if (velocityX > 1000.0F)
			{
				Rect rect = listView.drawingRect;
				listView.contentView.getDrawingRect(rect);
				// only a fling ending in the right third of the view counts
				if (e2.getX() > rect.right * 2 / 3)
				{
					listView.onRightFling();
					AdapterMarker marker = listView.adapterMarker;
					int index = listView.currentIndex;
					ymListView.access$1900(listView);
				}
			}
			flag = true;
		}
		return flag;
	}

	final ymListView listView;
}
