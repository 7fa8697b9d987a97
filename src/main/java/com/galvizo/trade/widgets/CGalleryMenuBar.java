/*
 * Builds a horizontally scrolling menu bar from an inflated layout and lets callers append icon,
 * bitmap or text items, each backed by one inflated item view. initViews must run first, because
 * it finds the content row and scroll view and creates the vectors that the add methods fill.
 * items, marks and itemIds stay index-aligned, with one entry per add call, so highlightItem and
 * selectItem can paint each item's mark by list index. A click on an item goes through its wrapper
 * listener, which calls highlightItem and then the caller's listener; clickItem replays that path
 * by index.
 */
package com.galvizo.trade.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.Vector;

public class CGalleryMenuBar extends RelativeLayout
{
    public CGalleryMenuBar(Context context)
    {
        super(context);
    }

    public CGalleryMenuBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CGalleryMenuBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 获取屏幕尺寸
     *
     * @return
     */
    private int[] getScreenSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // The context is cast to Activity, so the bar must be created with an Activity context, or
        // a ClassCastException is thrown here.
        Display d = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        d.getMetrics(metrics);
        // Element 0 is the width and element 1 is the height, in pixels.
        return new int[]
        { metrics.widthPixels, metrics.heightPixels };
    }

    private ImageView naviLeft = null;

    private ImageView naviRight = null;

    private LinearLayout content = null;

    private HorizontalScrollView scrollView = null;

    /**
     * Must run before any add or click method, because they use content and the vectors created
     * here. Calling it again clears the item vectors and removes the item views from the kept
     * layout, whose cached child views are reused.
     */
    public final void initViews()
    {
        // The flag is true only before content has been found, and it decides whether the inflated
        // layout is attached. Later calls inflate a fresh layout but keep the views found the
        // first time, so the new layout is never added.
        boolean first = (content == null);
        ViewGroup vg = (ViewGroup) inflate(getContext(), R.layout.ctrade_gallerymenubar, null);
        if (vg != null)
        {
            // The bar spans the parent's full width and is as tall as its contents.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            vg.setLayoutParams(l);

            // 左右导航按钮
            if (naviLeft == null)
            {
                naviLeft = (ImageView) vg.findViewById(R.id.menubar_navileft);
            }

            if (naviRight == null)
            {
                naviRight = (ImageView) vg.findViewById(R.id.menubar_naviright);
            }

            // 滚动内容区
            if (content == null)
            {
                content = (LinearLayout) vg.findViewById(R.id.menubar_content);
            }

            if (scrollView == null)
            {
                scrollView = (HorizontalScrollView) vg.findViewById(R.id.menubar_scroll);
            }

            if (items == null)
            {
                items = new Vector();
            }
            else
            {
                // When items already exists, the item views are removed from the kept content row
                // so that the row and the vectors start empty together.
                items.clear();
                content.removeAllViews();
            }

            if (marks == null)
            {
                marks = new Vector();
            }
            else
            {
                marks.clear();
            }

            if (itemIds == null)
            {
                itemIds = new Vector();
            }
            else
            {
                itemIds.clear();

            }
            
        }
        if (first)
        {
            addView(vg);
        }
    }
    
    /**
     * 其它地方只要知道菜单的索引就可以也激活一次菜单,就像真的点击一样
     * @param index
     */
    public final void clickItem(int index)
    {
    	// An index outside the added items is ignored. The index is a list position, not an id
    	// given to an add method.
    	if ((index >= 0) && (index < items.size()))
    	{
    		ViewGroup vg = (ViewGroup)items.get(index);
    		// performClick runs the item's wrapper listener, so the highlight, the scroll and the
    		// caller's listener happen as if the user had tapped.
    		vg.performClick();
    	}
    }

    // 菜单项容器对象
    private Vector items = null;

    // 菜单项标记容器对象
    private Vector marks = null;

    // 条目与ID的一一对应
    private Vector itemIds = null;

    /**
     * Created on the first icon or bitmap add; read only by setIconSize.
     */
    private Vector iconViews = null;

    /**
     * Created on the first text add; read only by setIconSize.
     */
    private Vector titleViews = null;

    /**
     * 设置图标大小
     *
     * @param w
     * @param h
     */
    public final void setIconSize(int w, int h)
    {
        // 文本
        if (titleViews != null)
        {
            // Only views added so far are resized; items added afterwards keep their layout size.
            // Text views get the same width and height as icons.
            for (int i = 0; i < titleViews.size(); i++)
            {
                // The cast assumes the title's parent in the item layout is a LinearLayout, or it
                // throws.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((TextView) titleViews.get(i)).getLayoutParams();
                lp.height = h;
                lp.width = w;
                ((TextView) titleViews.get(i)).setLayoutParams(lp);
            }
        }

        // 图标
        if (iconViews != null)
        {
            for (int i = 0; i < iconViews.size(); i++)
            {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ImageView) iconViews.get(i)).getLayoutParams();
                lp.height = h;
                lp.width = w;
                ((ImageView) iconViews.get(i)).setLayoutParams(lp);
            }
        }
    }

    /**
     * 添加一个图标项目
     *
     * @param position
     * @param drawableid
     * @param onclick
     */
    public final void addIconItem(int position, int drawableid, final View.OnClickListener onclick)
    {
        ViewGroup itemmenu = (ViewGroup) inflate(getContext(), R.layout.ctrade_gallerymenu_item, null);

        // Each item wraps its content in both directions.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        itemmenu.setPadding(1, 1, 1, 1);
        itemmenu.setLayoutParams(l);
        itemmenu.setClickable(true);
        // The wrapper highlights and scrolls to this item before calling the caller's listener,
        // which may be null.
        itemmenu.setOnClickListener(new IconMenuItemClickListener(this, onclick));

        ImageView icon = (ImageView) itemmenu.findViewById(R.id.menuitem_title_icon);
        icon.setBackgroundResource(drawableid);

        LinearLayout mark = (LinearLayout) itemmenu.findViewById(R.id.menuitem_mark);

        // items and marks must grow together so that their indexes keep pointing at the same item.
        items.add(itemmenu);
        marks.add(mark);

        // 记录ID
        itemIds.add(position);
        content.addView(itemmenu);

        if (iconViews == null)
        {
            iconViews = new Vector();
        }
        iconViews.add(icon);
    }

    /**
     * 添加一个图标对象
     *
     * @param position
     * @param bitmap
     * @param onclick
     */
    public final void addBitmapItem(int position, Bitmap bitmap, final View.OnClickListener onclick)
    {
        ViewGroup itemmenu = (ViewGroup) inflate(getContext(), R.layout.ctrade_gallerymenu_item, null);

        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        itemmenu.setPadding(1, 1, 1, 1);
        itemmenu.setLayoutParams(l);
        itemmenu.setClickable(true);
        // The wrapper highlights and scrolls to this item before calling the caller's listener,
        // which may be null.
        itemmenu.setOnClickListener(new BitmapMenuItemClickListener(this, onclick));

        ImageView icon = (ImageView) itemmenu.findViewById(R.id.menuitem_title_icon);
        // The bitmap becomes the icon's background, so it is stretched to the icon view's size.
        icon.setBackgroundDrawable(new BitmapDrawable(bitmap));

        LinearLayout mark = (LinearLayout) itemmenu.findViewById(R.id.menuitem_mark);

        items.add(itemmenu);
        marks.add(mark);

        // 记录ID
        itemIds.add(position);
        content.addView(itemmenu);

        if (iconViews == null)
        {
            iconViews = new Vector();
        }
        iconViews.add(icon);
    }

    /**
     * 添加文本菜单
     *
     * @param position
     * @param text
     * @param onclick
     */
    public final void addTextItem(int position, String text, final View.OnClickListener onclick)
    {
        ViewGroup itemmenu = (ViewGroup) inflate(getContext(), R.layout.ctrade_gallerymenu_item, null);

        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        itemmenu.setPadding(1, 1, 1, 1);
        itemmenu.setLayoutParams(l);
        itemmenu.setClickable(true);
        // The wrapper highlights and scrolls to this item before calling the caller's listener,
        // which may be null.
        itemmenu.setOnClickListener(new TextMenuItemClickListener(this, onclick));

        TextView title = (TextView) itemmenu.findViewById(R.id.menuitem_title_str);
        title.setText(text);

        LinearLayout mark = (LinearLayout) itemmenu.findViewById(R.id.menuitem_mark);

        items.add(itemmenu);
        marks.add(mark);

        // 记录ID
        itemIds.add(position);
        content.addView(itemmenu);

        if (titleViews == null)
        {
            titleViews = new Vector();
        }
        titleViews.add(title);
    }

    /**
     * 选中其中一个条目
     *
     * @param target
     */
    public final void highlightItem(ViewGroup target)
    {
        // A null target changes nothing. A view that was never added leaves every mark gray but
        // still scrolls.
        if (target != null)
        {
            for (int index = 0; index < items.size(); index++)
            {
                ViewGroup item = (ViewGroup) items.get(index);
                // The matching item's mark gets ctrade_shape3 and every other mark is set to gray,
                // so at most one item shows as selected.
                if (item.equals(target))
                {
                    ((ViewGroup) marks.get(index)).setBackgroundResource(R.drawable.ctrade_shape3);
                }
                else
                {
                    ((ViewGroup) marks.get(index)).setBackgroundColor(Color.GRAY);
                }
            }

            // 屏幕宽度超出480部分的一半
            int offset = (getScreenSize()[0] - 480) / 2;

            // With a 720-pixel-wide screen the offset is (720 - 480) / 2 = 120, so a target whose
            // left edge is at 500 scrolls to 500 - 194 - 120 = 186. A 480-pixel screen gives an
            // offset of 0, and a narrower one gives a negative offset that moves the scroll
            // further right. The vertical scroll is kept.
            scrollView.smoothScrollTo(target.getLeft() - 194 - offset, scrollView.getScrollY());
        }
    }

    /**
     * 选择其中一个条目
     *
     * @param position
     *            条目索引号
     */
    public final void selectItem(int position)
    {
        // Does nothing if initViews has not run or no item has been added.
        if (items != null && items.size() != 0)
        {
            ViewGroup target = null;
            for (int index = 0; index < items.size(); index++)
            {
                // position is compared with the list index. A value outside the range paints every
                // mark gray, leaves target null and does not scroll.
                if (position == index)
                {
                    target = (ViewGroup) items.get(index);
                    ((ViewGroup) marks.get(index)).setBackgroundResource(R.drawable.ctrade_shape3);
                }
                else
                {
                    ((ViewGroup) marks.get(index)).setBackgroundColor(Color.GRAY);
                }
            }

            if (target != null)
            {
                // 屏幕宽度超出480部分的一半
                int offset = (getScreenSize()[0] - 480) / 2;
                // Uses the same scroll rule as highlightItem, but no click listener runs.
                scrollView.smoothScrollTo(target.getLeft() - 194 - offset, scrollView.getScrollY());
            }
        }
    }
}
