/*
 * Image carousel that builds one page per CategoryItem, loads each item's image URL into its page,
 * and shows the pages in a ViewPager with a block indicator. setImageItems does all the work. It
 * needs the layout holding c_imgpager and c_imgindicator already inside this view, and an Activity
 * context, since it casts the context to Activity and CStock. Pages without an http URL get the
 * bundled placeholder. The pager height follows the tallest placeholder or, failing that, half the
 * screen height. Touch events are also fed to a gesture detector before normal intercept handling.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.network.request.ImageLoader;
import cn.galvizo.ui.CBlockPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ymScrollImage extends RelativeLayout {
	protected Vector imageItems = new Vector();
	
	protected ViewPager pager;
	protected ImageLoader imageLoader;	
	private List pageViews;
	protected CBlockPageIndicator indicator = null;
	
	private LayoutInflater inflater;
	protected int currentIndex;
	private StaticPagerAdapter adapter;
	/**
	 * Fallback page layouts, three pages, used when no items are given.
	 */
	protected final static int[] pageLayouts = new int[] {
			R.layout.cstock_scrollimageone,
			R.layout.cstock_scrollimageone, 
			R.layout.cstock_scrollimageone,
	};

	protected final static int[] defaultImages = new int[] {
			R.drawable.scroll1,
			R.drawable.scroll1,
			R.drawable.scroll1,
		};
	
	
	/**
	 * Shared by every instance; replaced by half the screen height when the pages give no
	 * placeholder height, and used to size the pager after a loaded image is rescaled.
	 */
	protected static int defaultHeight = 188;
	
	
	
	protected Channel clickListener = null;
	
	protected GestureDetector gestureDetector = null;
	protected ScrollGestureListener gestureListener = null;
		
	public ymScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		imageLoader=new ImageLoader();
		pageViews = new ArrayList();
		
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
		
	}
	
	public ymScrollImage(Context context) {
		super(context);
		
		imageLoader=new ImageLoader();
		pageViews = new ArrayList();
		
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
	}

	/**
	 * Sets the first default image as the view's background and returns that bitmap's pixel
	 * height, or 0 for a null view or missing bitmap, so the caller can size the pager.
	 */
	private int applyPlaceholder(ImageView imageView) {
		if (imageView == null)
			return 0;

		imageView.setBackgroundResource(defaultImages[0]);
		BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(
				defaultImages[0]);
		Bitmap bitmap = (bd == null) ? null : bd.getBitmap();

		return (bitmap == null ? 0 : bitmap.getHeight());
	}
	
	/**
	 * Casts to CStock whenever the context is an Activity; any other context gives null.
	 */
	private CStock getStockActivity()
	{
		Context context = this.getContext(); 
		if(context instanceof Activity)
			return (CStock)context;
		else
			return null;
	}
	
	public final void setClickListener(final Channel clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Rebuilds every page from the given items, clearing the pages built by an earlier call.
	 */
	public final void setImageItems(Vector imageitems) {
		imageItems = imageitems;
		
		int nCount = imageItems==null?0:imageItems.size();
		// One page layout per item; a null or empty vector keeps the three static layouts.
		int[] pageLayouts = null;
		if (nCount>0)
		{
			pageLayouts = new int[nCount];
			
			for(int i=0;i<nCount;i++)
				pageLayouts[i] = R.layout.cstock_scrollimageone;
		}
		
		if (pageLayouts==null)
			pageLayouts = ymScrollImage.pageLayouts;
		
		Vector items = imageItems;
		
		pager = (ViewPager) this.findViewById(R.id.c_imgpager);
		
		
		indicator = (CBlockPageIndicator) findViewById(R.id.c_imgindicator);
		indicator.disableCentering();
		if (items!=null && items.get(0)!=null)
			indicator.setIndicatorText(((CategoryItem)items.get(0)).getTitle());
		
		int height = 0;
		inflater = ((Activity)this.getContext()).getLayoutInflater();
		ImageView view;
		this.pageViews.clear();
		for (int i = 0; i < pageLayouts.length; ++i) {
			ViewGroup item = (ViewGroup) 
				this.inflater.inflate(pageLayouts[i], null);
			view = (ImageView) item.findViewById(R.id.e_scrollimageone);
			// A missing item at an index gets the placeholder.
			if (items == null || items.get(i) == null) {
				height = Math.max(height,
						ymScrollImage.this.applyPlaceholder(view));
			} else {
				String image = ((CategoryItem)items.get(i)).getImageUrl();
				
				// Only URLs containing http are loaded; anything else gets the placeholder.
				if(image != null && image.contains("http"))
				{
						if (view != null) {
							view.setTag(image);
							getStockActivity();
							// Only a non-null drawable returned here is scaled and shown in this
							// method; on null nothing more is done for this page here.
							Drawable drawable = imageLoader.loadDrawable(image, new ImageLoadHandler(this, view));
							
							if(drawable != null){
								Bitmap bitmap = ((drawable == null) ? null: ((BitmapDrawable) drawable).getBitmap());
								if(bitmap != null){
									float w = bitmap.getWidth();
									float h = bitmap.getHeight();
									int width = getWidth();
									// The scale fits the bitmap to this view's width and keeps its
									// aspect; e.g. a 400-wide bitmap in an 800-wide view gives
									// 2.0.
									float rate = (float)(width/w*1.0);  
									Matrix matrix = new Matrix();  
									matrix.postScale(rate, rate);
									
									bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)w,(int)h, matrix, true);
									
									if(view != null && bitmap != null){
										// With a parent, the image view is replaced by a new
										// ImageView with the same id and the scaled bitmap as
										// background; without one, the bitmap is set on the view
										// directly.
										ViewParent parent = view.getParent();
										if(parent != null){
											ViewGroup viewGroup = (ViewGroup)parent;
											viewGroup.removeView(view);
											ImageView imageView1 = new ImageView(getContext());
											LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.FILL_PARENT);
											imageView1.setLayoutParams(layParam);
											imageView1.setId(view.getId());
											imageView1.setBackgroundDrawable(new BitmapDrawable(bitmap));
											viewGroup.addView(imageView1);
										}
										else{
											view.setImageBitmap(bitmap);
										}
										
										// When this view's width differs from the bitmap's, the
										// pager is sized to defaultHeight.
										if(width != w){
											int defHeight = defaultHeight;
											ViewPager pager = this.pager;
											if (pager != null) {
												ViewGroup.LayoutParams para = pager.getLayoutParams();
												para.height = defHeight;
												pager.setLayoutParams(para);
												pager.requestLayout();
											}
										}
									}
								}
							}
						}
				}
				else{
					height = Math.max(height,
							ymScrollImage.this.applyPlaceholder(view));
				}
			}
			
			this.pageViews.add(item);
			
			// height only grows, so this fallback to half of the screen height applies only while
			// every page so far has added 0, as a loaded image does.
			if(height == 0){
				
				height = getStockActivity().getScreenHeight() / 2;
				ymScrollImage.defaultHeight = height;
			}
		}
		
		// The pager takes the largest height found.
		if (height > 0) {
			ViewPager pager = this.pager;
			ViewGroup.LayoutParams para = pager.getLayoutParams();
			para.height = height;
			pager.setLayoutParams(para);
		}

		
		// The adapter is built after all pages exist; the indicator is then bound to the pager and
		// given a listener that sees the same items.
		this.adapter = new StaticPagerAdapter(this.pageViews);
		this.pager.setAdapter(this.adapter);
		
		this.pager.requestLayout();
		
		
		indicator = (CBlockPageIndicator) this.findViewById(R.id.c_imgindicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new PageChangeListener(this,items));
		
		// A click anywhere on the carousel goes to ItemClickHandler with the items.
		this.setOnClickListener(new ItemClickHandler(this,items));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
		
		
		// The detector's result is ignored; RelativeLayout still decides interception as usual.
		if (gestureDetector != null)
				gestureDetector.onTouchEvent(event);
		
		return super.onInterceptTouchEvent(event);
		
	}
	
}
