/*
 * Toggles the checked flag of one search result when its radio image is clicked, then repaints the
 * image to match. The position is fixed at construction, and the adapter makes a new listener for
 * each row it renders.
 */
package cn.galvizo.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.galvizo.hy.main.R;

final class SearchCheckClickListener implements View.OnClickListener {
    SearchCheckClickListener(SearchListAdapter listAdapter, int position, ImageView checkBox) {
        owner = listAdapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    final SearchListAdapter owner;
    public void onClick(View buttonView) {
        if (owner.owner.stocks[position] != null) {
            // Locked ids keep their current state, but the image is still redrawn from that state
            // below.
            if (!owner.owner.isSelectionLocked(owner.owner.stocks[position].id)) {
                owner.owner.stocks[position].checked = !owner.owner.stocks[position].checked;
                buttonView.setSelected(owner.owner.stocks[position].checked);
            }
        }
        int drawableid = R.drawable.btn_radio_off;
        if (owner.owner.stocks[position] != null && owner.owner.stocks[position].checked) {
            drawableid = R.drawable.btn_radio_on;
        }

        Drawable drawable = owner.owner.getResources().getDrawable(drawableid);
        checkBox.setBackgroundDrawable(drawable);
    }

    private final ImageView checkBox;

    private final int position;
}
