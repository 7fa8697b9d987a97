/*
 * Click listener for bitmap items in CGalleryMenuBar. It first has the bar highlight and scroll to
 * the clicked item, then forwards the click to the caller's listener if one was given. The scroll
 * flag is always true here.
 */
package com.galvizo.trade.widgets;

import android.view.View;
import android.view.ViewGroup;

final class BitmapMenuItemClickListener implements View.OnClickListener
{
    final CGalleryMenuBar menuBar;

    private final View.OnClickListener listener;

    private final boolean scrollOnClick;

    BitmapMenuItemClickListener(CGalleryMenuBar galmenubar, View.OnClickListener onclick)
    {
        this.menuBar = galmenubar;
        this.scrollOnClick = true;
        this.listener = onclick;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        if (scrollOnClick)
        {
            menuBar.highlightItem((ViewGroup) v);
        }

        if (listener != null)
        {
            listener.onClick(v);
        }
    }

}
