/*
 * Holds a button's title, click listener and background drawable id. The constructor stores the
 * given title and listener and always uses the red-style drawable.
 */
package com.galvizo.trade.table;

import android.view.View;

import cn.galvizo.hy.main.R;

public final class ButtonItem
{
    public int backgroundResId;

    public String text;

    public View.OnClickListener listener;

    public ButtonItem(String buttontitle, View.OnClickListener buttonlistener)
    {
        backgroundResId = 0;
        text = null;
        listener = null;

        text = buttontitle;
        backgroundResId = R.drawable.ctrade_btn_redstyle;
        listener = buttonlistener;
    }

}
