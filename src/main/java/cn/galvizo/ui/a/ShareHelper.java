package cn.galvizo.ui.a;

/**
 * 微博分享的状态：是否已登录新浪微博、腾讯微博，以及待分享的文字。
 */
public final class ShareHelper
{
	public static boolean sinaLoggedIn = false;
	public static boolean tencentLoggedIn = false;
	/** 待分享的文字 */
	public static String shareText = "";
}
