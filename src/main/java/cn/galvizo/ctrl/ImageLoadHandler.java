/*
 * Image callback bound to one ImageView of a ymScrollImage; the drawable is applied only while the
 * view's tag still equals the requested URL, so a reused view keeps out a late image meant for
 * another address.
 */
package cn.galvizo.ctrl;

import android.widget.ImageView;

import cn.galvizo.network.request.ImageCallback;

final class ImageLoadHandler 
	implements ImageCallback
{

	ImageLoadHandler(ymScrollImage imagescroller, ImageView imageview)
	{
		owner = imagescroller;
		imageView = imageview;
	}

	/** 图片取到：视图还显示这个地址时换上它 */
	public final void imageLoaded(android.graphics.drawable.Drawable drawable, String url)
	{
		if (url.equals(imageView.getTag()))
			imageView.setImageDrawable(drawable);
	}

	private final ImageView imageView;
	final ymScrollImage owner;
}
