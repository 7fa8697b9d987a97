/*
 * Toggles one group's rows in the group list, keeping the state in owner.groupExpanded[index] and
 * the arrow in expandIcon.
 */
package cn.galvizo.uandme;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

final class ExpandToggleListener implements View.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	private final int index;
	private final TextView expandIcon;
	private final int count;
	private final LinearLayout container;
	private final LinearLayout[] detailViews;
	private final LinearLayout[] titleViews;
	
	ExpandToggleListener( CBlockBeforeEnterUMe owner, int index, TextView expandIcon,
			int count, LinearLayout container, LinearLayout[] detailViews, LinearLayout[] titleViews)
	{
		
		this.owner = owner;
		this.index = index;
		this.expandIcon = expandIcon;
		this.count = count;
		this.container = container;
		this.detailViews = detailViews;
		this.titleViews = titleViews;
	}

	public final void onClick(View view) {

		if (!owner.groupExpanded[index])
		{
			owner.groupExpanded[index] = true;
			expandIcon.setBackgroundResource(R.drawable.ucstar_noextend);
			int i = 0;
			while (true)
			{
				if (i >= count * 2)
					return;
				// Removing at index 2 again and again deletes the run of views that starts after
				// the first two children; with count 3 it removes six views.
				container.removeViewAt(2);
				++i;
			}
		}

		owner.groupExpanded[index] = false;
		expandIcon.setBackgroundResource(R.drawable.ucstar_extend);
		int j = 0;
		while (true)
		{
			if (j >= count)
				return;
			// Entries 1 through count are appended in detail-then-title pairs, so both arrays need
			// at least count + 1 entries.
			container.addView(detailViews[(j + 1)]);
			container.addView(titleViews[(j + 1)]);
			++j;
		}
	}
}
