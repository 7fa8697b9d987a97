/*
 * Adapter for a Gallery-style menu that cycles twelve icon-and-label entries over a very large
 * position range. Each position maps to an entry by modulo, so the entries repeat along the strip.
 * Every getView call builds a new TextView with the icon above the label and does not reuse the
 * recycled view. The constructor reads a background resource id from the menuStyle attributes.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

public final class MenuAdapter extends BaseAdapter
{

	public MenuAdapter(Context context)
	{
		this.context = context;
		TypedArray typedarray = context.obtainStyledAttributes(
				R.styleable.menuStyle);
		// Reads attribute index 0 of menuStyle, falling back to 0 when it is absent; the
		// TypedArray is recycled right after, as the platform requires.
		backgroundResId = typedarray.getResourceId(0, 0);
		typedarray.recycle();
	}

	@Override
	public final int getCount()
	{
		// 0x3fffffff is 1073741823, so positions run far past twelve and keep wrapping onto the
		// same entries.
		return 0x3fffffff;
	}

	@Override
	public final Object getItem(int i)
	{
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i)
	{
		return (long) i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		// For example, position 13 gives 13 % 12 = 1, the second icon and label; icons and labels
		// must have equal length to stay paired.
		int iconId = ((Integer) icons[i % icons.length]).intValue();
		String label = labels[i % labels.length];
		Context ctx = context;
		Object activity = null;
		// An Activity's inflater applies the menutext layout; any other context gets a plain
		// TextView with default styling.
		if (ctx instanceof Activity)
			activity = (Activity) ctx;
		TextView textview;
		if (activity != null)
			textview = (TextView) ((Activity) activity).getLayoutInflater()
					.inflate(R.layout.menutext, null);
		else
			textview = new TextView(ctx);
		textview.setLayoutParams(new Gallery.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setGravity(Gravity.CENTER);
		// The icon goes in the top drawable slot, above the label text.
		textview.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		textview.setTextSize(13F);
		textview.setText(label);
		return textview;
	}

	private Context context;
	private int backgroundResId;
	/**
	 * Parallel to labels: entry k of each array forms one menu item.
	 */
	public static Integer icons[] =
	{ Integer.valueOf(R.drawable.wdzx), Integer.valueOf(R.drawable.zdpm),
			Integer.valueOf(R.drawable.dpfx), Integer.valueOf(R.drawable.bkjc),
			Integer.valueOf(R.drawable.wtjy), Integer.valueOf(R.drawable.jhy),
			Integer.valueOf(R.drawable.zjll), Integer.valueOf(R.drawable.qhsc),
			Integer.valueOf(R.drawable.hylc), Integer.valueOf(R.drawable.zjlx),
			Integer.valueOf(R.drawable.khfw), Integer.valueOf(R.drawable.xtsz) };
	public static String labels[] =
	{ "\u6211\u7684\u81EA\u9009", "\u6DA8\u8DCC\u6392\u540D", "\u5927\u76D8\u5206\u6790",
			"\u677F\u5757\u76D1\u6D4B", "\u59D4\u6258\u4EA4\u6613", "\u91D1\u5B8F\u6E90",
			"\u6700\u8FD1\u6D4F\u89C8", "\u671F\u8D27\u5E02\u573A", "\u8D44\u7BA1\u4EA7\u54C1",
			"\u8D44\u91D1\u6D41\u5411", "\u5BA2\u6237\u670D\u52A1", "\u7CFB\u7EDF\u8BBE\u7F6E" };
	
}
