/*
 * List view that lets the user drag a row by its handle view and drop it elsewhere, reporting
 * index changes to a listener. onInterceptTouchEvent starts a drag on a down event inside the
 * handle and shows a bitmap snapshot of the row in a floating window. onTouchEvent then moves that
 * window, works out the target position, resizes rows to open a gap and scrolls near the edges. On
 * up or cancel the floating view is removed and relayoutChildren restores row heights. Row size,
 * gap size, handle id, background colour and mode come from the dragListView styled attributes.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import cn.galvizo.hy.main.R;

public class ymListView extends ListView {
	private IndexChangeListener dragListener;
	private MarkerInterface dropListener;
	AdapterMarker removeListener;
	
	/**
	 * Read from attribute index 4: 0 enables the fling detector, and 1 or 2 choose the release
	 * side that also re-sets the adapter; stays -1 without attributes.
	 */
	private int dragMode = -1;
	
	/**
	 * Normal row height in pixels, applied to every visible child when rows are restored; 0 if the
	 * attribute is absent.
	 */
	private int itemHeight = -1;
	/**
	 * Height given to the row acting as the drop gap; defaults to itemHeight.
	 */
	private int spacerHeight = -1;
	private int handleId = -1;
	private Bitmap dragBitmap;
	/**
	 * dragPosition is the position the dragged row currently targets, srcPosition the one it was
	 * picked up from.
	 */
	private int dragPosition;
	int srcPosition;
	/**
	 * Distance from the row's top to the touch point, so the floating image keeps the same grip as
	 * it follows the finger.
	 */
	private int dragPointOffset;
	
	ImageView dragImage;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	
	/**
	 * List-local Y thresholds; above upperBound or below lowerBound the list scrolls during a
	 * drag.
	 */
	private int upperBound;
	private int lowerBound;
	private int listHeight;
	
	private int dragBackgroundColor = 0;
	Rect tempRect = new Rect();
	
	private final int touchSlop;
	
	private GestureDetector gestureDetector;
	/**
	 * Raw screen Y minus list-local Y at touch down, used to place the floating window in screen
	 * coordinates.
	 */
	private int offsetY;
	
	
	public ymListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ymListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.getTouchSlop();
		
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					R.styleable.dragListView, 0, 0);
	
			itemHeight = array.getDimensionPixelSize(0, 0);
			spacerHeight = array.getDimensionPixelSize(1, itemHeight);
			handleId = array.getResourceId(2, -1);
			dragBackgroundColor = array
					.getColor(3, 0);
			dragMode = array.getInt(4, -1);
	
			array.recycle();
		}
	}
	
	/**
	 * Detaches the floating image from the window manager and recycles its bitmap; each part is
	 * null-checked, so a second call does nothing.
	 */
	final void removeDragView() {
		if (dragImage != null) {
			WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
			windowManager.removeView(dragImage);
			dragImage.setImageDrawable(null);
			dragImage = null;
		}
		
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}
	
	/**
	 * Walks the children, resetting each to itemHeight and making it visible, which undoes the gap
	 * and hidden source row left by a drag. When it runs past the last child it calls
	 * layoutChildren and retries the same index, stopping only when that still yields no view.
	 * With isFlag true, each time children run out it first re-sets the same adapter and restores
	 * the scroll position of the first visible row.
	 */
	void relayoutChildren(boolean isFlag) {
		int i = 0;
		View view;
		while (true) {
			view = getChildAt(i);
			if (view == null) {
				if (isFlag) {
					int firstPosition = getFirstVisiblePosition();
					int topPosition = getChildAt(0).getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(firstPosition, topPosition);
				}
				
				layoutChildren();
				view = getChildAt(i);
				if (view == null) {
					break;
				}
			}
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = itemHeight;
			view.setLayoutParams(layoutParams);
			view.setVisibility(android.view.View.VISIBLE);
			++i;
		}
	}
	
	public final void setDragListener(IndexChangeListener removeMarkerListener) {
		dragListener = removeMarkerListener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent evt) {
		// The fling detector is created lazily, only once removeListener is set and the mode is 0.
		if (removeListener != null && gestureDetector == null) {
			if (dragMode == 0) {
				gestureDetector = new GestureDetector(new FlingListener(this));
			}
		}
		
		if (dragListener != null || dropListener != null) {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) evt.getX();
				int y = (int) evt.getY();
				int itemPosition = pointToPosition(x, y);
				if (itemPosition != -1) {
					// pointToPosition returns an adapter position; subtracting the first visible
					// position turns it into a child index.
					ViewGroup item = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());
					if (item == null) {
						return false;
					}
					dragPointOffset = y - item.getTop();
					// Raw Y minus local Y is the list's top on screen; e.g. raw 500 and local 200
					// give 300.
					offsetY = (int) evt.getRawY() - y;
					View handle = item.findViewById(handleId);
					Rect rect = tempRect;
					rect.left = handle.getLeft();
					rect.right = handle.getRight();
					rect.top = handle.getTop();
					rect.bottom = handle.getBottom();
					
					// start dragging only when the touch is inside the drag handle
					if (rect.left < x && x < rect.right
							&& rect.top < dragPointOffset && dragPointOffset < rect.bottom) {
						item.setDrawingCacheEnabled(true);
						Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
						if (bitmap != null) {
							// Any previous floating view is removed first, so only one is attached
							// at a time.
							removeDragView();
							windowParams = new WindowManager.LayoutParams();
							windowParams.gravity = 48;
							windowParams.x = 0;
							// The window's Y is the row's top on screen: touch Y minus grip offset
							// plus the list's screen offset.
							windowParams.y = y - dragPointOffset + offsetY;
							windowParams.height = -2;
							windowParams.width = -2;
							windowParams.flags = 408;
							windowParams.format = -3;
							windowParams.windowAnimations = 0;
							windowParams.gravity = 51;
							
							ImageView imageView = new ImageView(getContext());
							imageView.setBackgroundColor(dragBackgroundColor);
							imageView.setBackgroundDrawable(getContext().getResources()
									.getDrawable(R.drawable.shape3));
							imageView.setImageBitmap(bitmap);
							dragBitmap = bitmap;
							windowManager = (WindowManager) getContext().getSystemService("window");
							windowManager.addView(imageView, windowParams);
							dragImage = imageView;
						}
						dragPosition = itemPosition;
						srcPosition = dragPosition;
						listHeight = getHeight();
						int slop = touchSlop;
						// upperBound is the smaller of a point just above the touch and a fifth of
						// the height, and lowerBound the larger of a point just below it and two
						// fifths. E.g. height 1000, y 600 and slop 8 give 200 and 608.
						upperBound = Math.min(y - slop, listHeight / 5);
						lowerBound = Math.max(slop + y, listHeight * 2 / 5);
						// Returning true claims the gesture, so later events reach onTouchEvent.
						return true;
					}
					// A touch outside the handle clears dragImage, which onTouchEvent reads as no
					// drag in progress.
					dragImage = null;
				}
				break;
			}
			default:
				break;
			}
		}
		
		return super.onInterceptTouchEvent(evt);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag;
		
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		
		// Without a listener or a floating image, events get normal list handling.
		if ((dragListener == null && dropListener == null) || dragImage == null) {
			flag = super.onTouchEvent(ev);
		} else {
			flag = true;
			int action = ev.getAction();
			switch (action) {
			case  MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect rect = tempRect;
				// The image's bounds are read before removeDragView drops the image.
				dragImage.getDrawingRect(rect);
				removeDragView();
				
				// Mode 1 released right of three quarters of the image width, or mode 2 left of
				// one quarter, also re-sets the adapter; otherwise rows are only restored. E.g.
				// with left 0 and width 400, mode 1 needs x above 300.
				if (dragMode == 1 && ev.getX() > rect.left + rect.width() * 3 / 4) {
					relayoutChildren(true);
					break ;
				} else if (dragMode == 2 && ev.getX() < rect.left + rect.width() / 4) {
					relayoutChildren(true);
					break ;
				}
				
				relayoutChildren(false);
				break;
				
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				
				if (dragMode == 1) {
					windowParams.alpha = 1.0F;
				} else if (dragMode == 2) {
					windowParams.alpha = 1.0F;
				}
				
				// The floating image follows the finger at the same grip offset.
				windowParams.y = y - dragPointOffset + offsetY;
				windowManager.updateViewLayout(dragImage, windowParams);
				int height = dragImage != null ? dragImage.getHeight() : 0;
				
				// The hit point is the dragged image's centre moved up by the grip offset and half
				// a row, taken at the middle of the first row horizontally; e.g. y 300, image
				// height 100, offset 40 and half row 50 give hitY 260.
				int newPosition = y + height / 2;
				int hitX = getPaddingLeft() + 5;
				int halfChildHeight = 0;
				
				if (getChildAt(0) != null) {
					halfChildHeight = getChildAt(0).getHeight() / 2;
					hitX = getPaddingLeft() +  getChildAt(0).getWidth() / 2;
				}
				
				int hitY = newPosition - dragPointOffset - halfChildHeight;
				Rect rect1 = tempRect;
				// Scans children from last to first for the one containing the hit point; if none
				// does, newPosition becomes -1.
				int i = getChildCount() - 1;
				while (true) {
					if (i >= 0) {
						View view1 = getChildAt(i);
						view1.getHitRect(rect1);
						
						if (rect1.contains(hitX, hitY)) {
							newPosition = getFirstVisiblePosition() + i;
							break ;
						}
						--i;
						continue;
					}
					newPosition = -1;
					break;
				}
				
				if (newPosition >= 0) {
					// A hit on a row at or before the source position targets the position one
					// further down.
					if (newPosition <= srcPosition) {
						++newPosition;
					}
				} else if (hitY < 0) {
					newPosition = 0;
				}
				
				if (newPosition >= 0) {
					// The gap is rebuilt on the first down event or whenever the target changes,
					// after dragListener is told the old and new positions.
					if (action == MotionEvent.ACTION_DOWN || newPosition != dragPosition) {
						if (dragListener != null) {
							dragListener.onIndexChanged(dragPosition, newPosition);
						}
						dragPosition = newPosition;
						int spacerIndex = dragPosition - getFirstVisiblePosition();
						// Below the source, the gap goes on the row after the target, because the
						// source row still holds a slot above it.
						if (dragPosition > srcPosition) {
							++spacerIndex;
						}
						
						
						// The source row is made invisible (4) while over its own slot and
						// otherwise collapsed to 1 pixel; the gap row gets spacerHeight unless the
						// target is the last item, and other rows go back to itemHeight.
						View view = getChildAt(srcPosition - getFirstVisiblePosition());
						int index = 0;
						int childHeight;
						int visibility;
						while (true) {
							View view2 = getChildAt(index);
							if (view2 == null)  break; 
							childHeight = itemHeight;
							if (view2.equals(view)) {
								if (dragPosition == srcPosition) {
									visibility = 4;
								} else {
									visibility = 0;
									childHeight = 1;
								}
							} else {
								if (index == spacerIndex && dragPosition < getCount() - 1) {
									childHeight = spacerHeight;
								}
								visibility = 0;
							}
							
							ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
							layoutParams.height = childHeight;
							view2.setLayoutParams(layoutParams);
							view2.setVisibility(visibility);
							
							++index;
						}
						
						layoutChildren();
					}
				
					// Once the finger passes a third of the height, the thresholds widen to the
					// list's thirds, replacing the tighter starting ones.
					if (y >= listHeight / 3) {
						upperBound = listHeight / 3;
					}
					if (y <= listHeight * 2 / 3) {
						lowerBound = listHeight * 2 / 3;
					}
					
					int offset = 0;
					// Below lowerBound it scrolls 4 pixels per move, or 16 in the lower half of
					// that zone, and above upperBound it uses the matching negative steps. E.g.
					// height 900 and lowerBound 600: y 700 gives 4, y 800 gives 16.
					if (y > lowerBound) {
						offset = y > (listHeight + lowerBound) / 2 ? 16 : 4;
					}
					else if (y < upperBound) {
						offset = y < upperBound / 2 ? -16 : -4;
					}				

					if (offset != 0) {
						// Scrolling re-anchors the row at the list's middle, shifted by the step;
						// if the middle misses a row, a point one divider plus 64 pixels lower is
						// used.
						int newpos = pointToPosition(0, listHeight / 2);
						if (newpos == -1) {
							newpos = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
						}

						View child = getChildAt(newpos - getFirstVisiblePosition());
						if (child != null) {
							int top = child.getTop();
							int tp = top - offset;
							setSelectionFromTop(newpos, tp);
						}
					}
				}
				
				break;
				
			default:
				break;
			}
		}
		
		return flag;
	}
}
