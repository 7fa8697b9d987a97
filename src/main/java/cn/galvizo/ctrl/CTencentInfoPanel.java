/*
 * A collapsible panel built from two children named by id attributes, a handle and a content view,
 * which it resizes and shifts while drawing to show an expanded or collapsed state. The
 * constructor reads styled attributes and derives the orientation and the collapsed size from the
 * screen height. onFinishInflate then finds both children, attaches the touch and click listeners
 * to the handle, and forces the collapsed layout. toggle moves state from READY to
 * ABOUT_TO_ANIMATE; dispatchDraw translates the canvas according to state, and onLayout records
 * the content size that the offsets are computed from. The listener, runnable and animation helper
 * objects each receive this panel and share its package-visible fields.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

/**
 * 腾讯信息面板
 */
public class CTencentInfoPanel extends LinearLayout
{
	PanelListener listener;
	/**
	 * Expanded flag that toggle copies from pendingExpanded and that updateHandleDrawables uses to
	 * pick the open or closed drawables.
	 */
	boolean expanded = false;
	/**
	 * Values 0, 1 and 4 make the panel vertical; values 0 and 2 make the collapse shift in
	 * dispatchDraw negative.
	 */
	int slideMode = 0;
	int duration = 0;
	boolean dragEnabled = false;
	private int handleId = 0;
	private int contentId = 0;
	View handle = null;
	private View content = null;
	Drawable closedBackground = null, openBackground = null;
	Drawable closedIcon = null, openIcon = null;
	float translateX = 0, translateY = 0;
	float dragOffset = 0;
	PanelState state = null;
	Interpolator interpolator = null;
	GestureDetector gestureDetector = null;
	/**
	 * Last content size seen by onLayout; the 320 height applies only until the first layout.
	 */
	int contentWidth = 0, contentHeight = 320;
	int orientation = HORIZONTAL;
	/**
	 * When sizeFraction is above 0, it fixes the panel's own extent to that share of the parent
	 * and lets setExpandedLayout resize the content. offsetFraction sets the collapsed size as a
	 * share of the screen height.
	 */
	private float sizeFraction = 0, offsetFraction = 0;
	private PanelGestureListener gestureListener = null;
	boolean inFrameLayout = false;
	/**
	 * The state that setExpandedLayout last requested. toggle makes it the current expanded value,
	 * and onMeasure applies sizeFraction only while it is true.
	 */
	private boolean pendingExpanded = true;
	/**
	 * Collapsed extent of the content along the orientation: the screen-based size minus the
	 * handle's size.
	 */
	int collapsedHeight = 0, collapsedWidth = 0;
	
	public CTencentInfoPanel(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.infoPanel);	
		// Attributes are read by index within the infoPanel styleable: 0 is the duration in ms
		// (default 750), 1 the slide mode, 4 drag, 5 the size fraction, 6 to 9 the drawables, 2
		// and 3 the child ids, and 10 the offset fraction.
		duration = a.getInteger(0, 750);
		slideMode = a.getInteger(1, 1);
		dragEnabled = a.getBoolean(4, false);
		sizeFraction = a.getFraction(5,0,1,0);
		// A fraction outside 0 to 1 disables the size feature, just as leaving it unset does.
		if (sizeFraction < 0 || sizeFraction > 1)
		{
			sizeFraction = 0;
		}
		closedBackground = a.getDrawable(6);
		openBackground = a.getDrawable(7);
		closedIcon = a.getDrawable(8);
		openIcon = a.getDrawable(9);
		handleId = a.getResourceId(2,0);
		IllegalArgumentException e = null;
		if (handleId == 0)
		{
			e = new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer "
					+ "to a valid child.");
		}
		contentId = a.getResourceId(3, 0);
		if (contentId == 0)
		{
			e = new IllegalArgumentException(a.getPositionDescription() + ": The content attribute is required and must refer "
					+ "to a valid child.");
		}
		offsetFraction = a.getFraction(10,0,1,0);
		// The TypedArray is recycled before any exception is thrown for a missing child id.
		a.recycle();
		if (e != null)
		{
			throw e;
		}
		if (slideMode == 0
				|| slideMode == 1 
				|| slideMode == 4)
		{
			orientation = VERTICAL;
		}
		else
		{
			orientation = HORIZONTAL;
		}
		this.setOrientation(orientation);
		//根据屏幕高度设置收起时的大小
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = ((Activity)getContext());
		WindowManager wmanager = act.getWindowManager();
		// Metrics come from the Activity's default display, so the context must be an Activity.
		wmanager.getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		// The collapsed size is the screen height times offsetFraction, e.g. 1280 x 0.25 = 320.
		// Horizontal panels use the same height-based product for collapsedWidth.
		if (orientation == VERTICAL)
		{
			if (openBackground == null)
			{
				collapsedHeight = (int)(height*offsetFraction);
			} else {
				if (offsetFraction > 0) {
					collapsedHeight = (int)(height*offsetFraction);
				}
			}
		} else {
			if (openBackground == null || offsetFraction > 0) {
				collapsedWidth = (int)(height*offsetFraction);
			}
		}
		// The panel starts READY so that toggle is accepted, and long press is disabled on the
		// gesture detector.
		state = PanelState.READY;
		gestureListener = new PanelGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		//子视图不按基线对齐
		this.setBaselineAligned(false);
	}

	static float clamp(float value, int min, int max)
	{
		// Limits value to the range min..max, e.g. clamp(150, 0, 100) gives 100 and clamp(-5, 0,
		// 100) gives 0.
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Apply the handle background and icon that match the expanded state.
	 */
	static void updateHandleDrawables(CTencentInfoPanel panel)
	{
		// A background is applied only when the drawable for the current state exists. The icon
		// goes on the handle itself if it is a TextView, otherwise on the handle's first child
		// when that child is a TextView.
		if (panel.expanded && panel.openBackground != null)
		{
			panel.handle.setBackgroundDrawable(panel.openBackground);
			if(panel.handle!=null && panel.handle instanceof TextView && panel.openIcon != null){
				((TextView)panel.handle).setCompoundDrawablesWithIntrinsicBounds(panel.openIcon, null, null, null);
			}
			else if(panel.handle!=null && panel.handle instanceof ViewGroup && panel.openIcon != null){
				View v = ((LinearLayout)panel.handle).getChildAt(0);
				if(v instanceof TextView){
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(panel.openIcon, null, null, null);
				}
			}
		}
		else if (!panel.expanded && panel.closedBackground != null)
		{
			panel.handle.setBackgroundDrawable(panel.closedBackground);
			if(panel.handle!=null && panel.handle instanceof TextView && panel.closedIcon != null){
				((TextView)panel.handle).setCompoundDrawablesWithIntrinsicBounds(panel.closedIcon, null, null, null);
			}
			else if(panel.handle!=null && panel.handle instanceof ViewGroup && panel.closedIcon != null){
				View v = ((LinearLayout)panel.handle).getChildAt(0);
				if(v instanceof TextView){
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(panel.closedIcon, null, null, null);
				}
			}
		}
		if (panel.listener != null)
		{
			if (panel.expanded) {
				PanelListener current = panel.listener;
			} else {
				PanelListener current = panel.listener;
			}
		}
	}

	/**
	 * Start toggling the panel between expanded and collapsed.
	 *
	 * @return False if the panel is not ready (e.g. already in transition),
	 * true otherwise.
	 */
	public final boolean toggle()
	{
		// Don't respond if the panel is in transition, or if we're listening
		// for flings
		if (state != PanelState.READY)
		{
			return false;
		}
		state = PanelState.ABOUT_TO_ANIMATE;
		// The panel takes the state that setExpandedLayout last requested. When that state was
		// collapsed, the content is switched to its full size at once, while dispatchDraw keeps it
		// drawn at the collapsed spot during ABOUT_TO_ANIMATE.
		expanded = pendingExpanded;
		if (!expanded) {
			setExpandedLayout(true);
		}
		return true;
	}

	/**
	 * Resize the content view for the expanded or collapsed state.
	 */
	protected final boolean setExpandedLayout(boolean expand) {
		// Without a positive sizeFraction, the content keeps its size and only pendingExpanded
		// changes. Expanding fills the parent along the orientation; collapsing uses
		// collapsedHeight or collapsedWidth.
		if (sizeFraction > 0) {
			ViewGroup.LayoutParams params = content.getLayoutParams();
			if (expand) {
				if (orientation == VERTICAL) {
					params.height = LayoutParams.FILL_PARENT;
				} else {
					params.width = LayoutParams.FILL_PARENT;
				}
			} else {
				if (orientation == VERTICAL) {
					params.height = collapsedHeight;
				} else {
					params.width = collapsedWidth;
				}
			}
			content.setLayoutParams(params);
		}
		// Returns the value just stored, i.e. the requested state.
		return (pendingExpanded = expand);
	}

	protected void dispatchDraw(Canvas canvas) {
		int offset;
		// Content that toggle has just enlarged, but that is not yet expanded in state, is drawn
		// shifted by the size it gained. For example, contentHeight 320 with collapsedHeight 80
		// shifts it 240 px, down or right unless slideMode is 0 or 2.
		if (state == PanelState.ABOUT_TO_ANIMATE && !expanded) {
			if (orientation == VERTICAL) {
				offset = (contentHeight - collapsedHeight);
			} else {
				offset = (contentWidth - collapsedWidth);
			}

			if (slideMode == 2 || slideMode == 0) {
				offset = -offset;
			}

			if (orientation == VERTICAL) {
				canvas.translate(0, offset);
			} else {
				canvas.translate(offset, 0);
			}
		}

		// While the panel is in TRACKING or FLYING state, all drawing follows translateX and
		// translateY.
		if (state == PanelState.TRACKING || state == PanelState.FLYING)
		{
			canvas.translate(translateX, translateY);
		}

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		ViewParent parent = getParent();
		if (parent != null && parent instanceof FrameLayout) {
			inFrameLayout = true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Look up our two children based on the given resource IDs
		//获取内置视图的引用
		handle = findViewById(handleId);
		// A missing child fails inflation with the resource entry name of the expected id.
		if (handle == null)
		{
			String id = getResources().getResourceEntryName(handleId);
			throw new RuntimeException("Your CTencentInfoPanel must have a child View whose id attribute is "
					+ "'R.id."+id+"'");
		}
		// Touches and clicks on the handle drive the panel, and the content is made clickable so
		// that touches on it are consumed rather than passed through.
		handle.setOnTouchListener(touchListener);
		handle.setOnClickListener(clickListener);
		content = findViewById(contentId);
		if (content == null)
		{
			String id = getResources().getResourceEntryName(contentId);
			throw new RuntimeException("Your CTencentInfoPanel must have a child View whose id attribute is "
					+ "'R.id."+id+"'");
		}

		if (slideMode != 0)
		{
			int mode = slideMode;
		}
		// The handle starts with the open background and icon when an open background is given.
		if (openBackground != null)
		{
			handle.setBackgroundDrawable(openBackground);
			if(handle!=null && handle instanceof TextView && openIcon != null){
				((TextView)handle).setCompoundDrawablesWithIntrinsicBounds(openIcon, null, null, null);
			}
			else if(handle!=null && handle instanceof ViewGroup && openIcon != null){
				View v = ((LinearLayout)handle).getChildAt(0);
				if(v instanceof TextView){
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(openIcon, null, null, null);
				}
			}
		}
		content.setClickable(true);
		if (orientation == VERTICAL)
		{
			// The handle's current size is taken off the collapsed extent.
			collapsedHeight -= handle.getHeight();
		} else {
			collapsedWidth -= handle.getWidth();
		}
		// Force the panel layout to its starting position
		setExpandedLayout(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The content's laid-out size is kept for the collapse offset in dispatchDraw.
		contentWidth = content.getWidth();
		contentHeight = content.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the expanded layout is requested and sizeFraction is set, the panel is measured
		// exactly at that share of the parent's current size, e.g. a 600-pixel parent with
		// fraction 0.5 gives 300. Otherwise the given specs pass through unchanged.
		if (sizeFraction > 0 && pendingExpanded) {
			View parent = (View) getParent();
			if (parent != null) {
				if (orientation == VERTICAL) {
					heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getHeight() * sizeFraction),
							MeasureSpec.EXACTLY);
				} else {
					widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getWidth() * sizeFraction),
							MeasureSpec.EXACTLY);
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The handle listeners and helper objects are built in field initializers, so they exist
	 * before onFinishInflate attaches them; each one holds a reference to this panel.
	 */
	View.OnTouchListener touchListener = new PanelTouchListener(this);

	View.OnClickListener clickListener = new PanelClickListener(this);

	Runnable pendingRunnable = new PanelFlingRunnable(this);
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

}
