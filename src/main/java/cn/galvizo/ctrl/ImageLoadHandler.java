package cn.galvizo.ctrl;

import android.widget.ImageView;

import cn.galvizo.network.request.ImageCallback;

/**
 * Image callback bound to one ImageView of the owner.
 */
final class ImageLoadHandler 
	implements ImageCallback
{

	ImageLoadHandler(ymScrollImage imagescroller, ImageView imageview)
	{
		owner = imagescroller;
		imageView = imageview;
	}

	private final ImageView imageView;
	final ymScrollImage owner;
}
