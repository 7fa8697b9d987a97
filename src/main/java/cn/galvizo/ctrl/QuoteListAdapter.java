/*
 * Builds quote-list rows from RowData maps. Each row is a horizontal LinearLayout with a fixed
 * left part (name, code, price) and a movable part made of grid cells. Row children are inflated
 * only when the context is an Activity. Their views are cached in a QuoteRowHolder tag on first
 * bind, and every bind refills text and colors from the row's keys. When a sync scroll view is
 * set, each row's movable part is scrolled to that view's horizontal offset, so the columns of all
 * rows line up with it.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.ArrayList;
import java.util.Vector;

public final class QuoteListAdapter extends BaseAdapter {
	/**
	 * Source of the horizontal offset that each row's movable part copies on every bind.
	 */
	private LinearLayout syncScrollView;
	/**
	 * Selects the fixed layout and multiplies its width: the fixed part is columnWidth *
	 * layoutType wide.
	 */
	private int layoutType;
	/**
	 * When true, the name fits one line and the code is shown; when false, the name may take up to
	 * two lines and the code view is hidden.
	 */
	protected boolean singleLine;
	public Context context;
	public ArrayList rows = new ArrayList();
	public int columnWidth = 60;
	public int rowLayoutId = R.layout.funds_list_movable_items16;

	public QuoteListAdapter(Context context, ArrayList rows,
			int columnWidth, int rowLayoutId) {
		this.context = context;
		this.rows = rows;
		this.columnWidth = columnWidth;
		this.rowLayoutId = rowLayoutId;
		this.layoutType = 1;
		this.singleLine = true;
	}

	public final void setLayoutType(int i) {
		layoutType = i;
	}

	protected final void setSyncScrollView(LinearLayout linearlayout) {
		syncScrollView = linearlayout;
	}

	@Override
	public final int getCount() {
		return rows.size();
	}

	@Override
	public final Object getItem(int i) {
		return rows.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		QuoteRowHolder holder;
		LinearLayout rowLayout;
		Vector gridViews;
		float textSize;
		if (view == null) {
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (context instanceof Activity) {
				LinearLayout fixedLayout;
				// layoutType 2 uses funds_list_fix_items_2; any other value uses
				// funds_list_fix_items_1.
				if (layoutType == 2)
					fixedLayout = (LinearLayout) ((Activity) context)
							.getLayoutInflater().inflate(
									R.layout.funds_list_fix_items_2, viewgroup,
									false);
				else
					fixedLayout = (LinearLayout) ((Activity) context)
							.getLayoutInflater().inflate(
									R.layout.funds_list_fix_items_1, viewgroup,
									false);
				LinearLayout movableLayout = (LinearLayout) ((Activity) context)
						.getLayoutInflater().inflate(rowLayoutId, viewgroup,
								false);
				rowLayout.addView(fixedLayout);
				rowLayout.addView(movableLayout);
				// A newly built row starts at the shared scroll offset, so it lines up at once
				// even after the columns have been scrolled.
				if (syncScrollView != null) {
					int scrollX = syncScrollView.getScrollX();
					if (movableLayout.getScrollX() != scrollX)
						movableLayout.scrollTo(scrollX, 0);
				}
			}
		} else {
			rowLayout = (LinearLayout) view;
			// A recycled row keeps the offset from its previous use, so it is re-synced; child 1
			// is the movable part added at creation.
			if (syncScrollView != null) {
				int scrollX = syncScrollView.getScrollX();
				View movableView = rowLayout.getChildAt(1);
				if (movableView.getScrollX() != scrollX)
					movableView.scrollTo(scrollX, 0);
			}
		}
		// The tag is null only on a row's first bind; later binds reuse the cached views.
		holder = (QuoteRowHolder) rowLayout.getTag();
		if (holder == null) {
			QuoteRowHolder newHolder = new QuoteRowHolder(this);
			gridViews = newHolder.gridViews;
			if (gridViews != null)
				gridViews.clear();
			context.getResources().getDimensionPixelOffset(
					R.dimen.listrow_height);
			LinearLayout fixedLayout = (LinearLayout) rowLayout.getChildAt(0);
			if (fixedLayout != null) {
				newHolder.nameView = (TextView) fixedLayout
						.findViewById(R.id.name);
				newHolder.codeView = (TextView) fixedLayout
						.findViewById(R.id.code);
				newHolder.priceView = (TextView) fixedLayout
						.findViewById(R.id.price);
				// For example, columnWidth 60 and layoutType 2 give a fixed part 120 px wide; -2
				// is WRAP_CONTENT for the height.
				fixedLayout.setLayoutParams(new LinearLayout.LayoutParams(
						columnWidth * layoutType, -2));
			}
			LinearLayout movableLayout = (LinearLayout) rowLayout.getChildAt(1);
			if (movableLayout != null) {
				int childCount = movableLayout.getChildCount();
				// Every child of the movable layout must be a TextView; each one is sized to a
				// single column width and stored in order, so cell k is the k-th child.
				for (int child = 0; child < childCount; child++) {
					TextView textview = (TextView) movableLayout.getChildAt(child);
					textview.setLayoutParams(new LinearLayout.LayoutParams(
							columnWidth, -2));
					gridViews.add(textview);
				}
			}
			rowLayout.setTag(newHolder);
			holder = newHolder;
		}
		gridViews = holder.gridViews;
		RowData rowdata = (RowData) getItem(i);
		String name = rowdata.getString("column0_one");
		// getInt gives -1 for a missing color, which as ARGB is opaque white.
		int nameColor = rowdata.getInt("column0_onecolor");
		TextView nameView = holder.nameView;
		if (nameView != null) {
			// A missing map, a missing key and a null value all count as info id 0.
			Long zero = new Long(0L);
			Long infoId;
			if (rowdata.values != null)
				infoId = (Long) rowdata.values.get("column0_infoid");
			else
				infoId = zero;
			if (infoId == null)
				infoId = zero;
			// A positive info id appends a yellow star through HTML and shrinks the name to 13.5;
			// otherwise the name is plain text at size 14.
			if ((infoId != null) && (infoId.longValue() > 0L) && (name != null)) {
				nameView
						.setText(Html.fromHtml((new StringBuilder(String
								.valueOf(name.trim()))).append(
								"<font color=#ffff00>*</font>").toString()));
				textSize = 13.5F;
			} else {
				nameView.setText(name);
				textSize = 14F;
			}
			nameView.setTextSize(textSize);
			nameView.setTextColor(nameColor);
			if (singleLine)
				nameView.setSingleLine(true);
			else {
				nameView.setSingleLine(false);
				nameView.setMaxLines(2);
			}
		}
		String code = rowdata.getString("column0_two");
		int codeColor = rowdata.getInt("column0_twocolor");
		TextView codeView = holder.codeView;
		// The code text is set only in single-line mode; in multi-line mode the code view is
		// hidden with GONE.
		if (!(codeView == null) && singleLine) {
			codeView.setTextColor(codeColor);
			codeView.setText(code);
		} else if (!singleLine) {
			codeView.setVisibility(View.GONE);
		}
		TextView priceView = holder.priceView;
		if (priceView != null) {
			String price = rowdata.getString("column0_three");
			int priceColor = rowdata.getInt("column0_threecolor");
			priceView.setTextColor(priceColor);
			priceView.setText(price);
		}
		int gridCount = gridViews.size();
		int columnCount = rowdata.columnCount;
		// Cells are filled from the keys cgrid_column0, cgrid_column1 and so on, with colors under
		// the same key plus "color". Columns past the cached cell count are skipped: columnCount
		// 12 with 8 cells fills cells 0 to 7.
		for (int column = 0; column < columnCount; column++) {
			if (column >= gridCount)
				continue;
			TextView cell = (TextView) gridViews.get(column);
			if (cell != null) {
				cell.setTextSize(14F);
				String key = (new StringBuilder("cgrid_column"))
						.append(column).toString();
				cell.setText(rowdata.getString(key));
				int cellColor = rowdata.getInt((new StringBuilder(key)).append("color")
						.toString());
				cell.setTextColor(cellColor);
			}
		}
		return rowLayout;
	}
}
