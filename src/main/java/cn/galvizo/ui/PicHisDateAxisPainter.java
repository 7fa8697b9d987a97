/*
 * Draws the date axis under the history chart. It walks the records from scrollOffset onward and
 * derives a date key for each one. Wherever the key changes, it draws a vertical grid line and a
 * label. A label may not overlap the previous label's span or run past the right edge of the
 * bottom time area, and the first label that would pass that edge ends the loop.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.PicDrawable;

final class PicHisDateAxisPainter implements PicDrawable {
	final CBlockPicHis his;

	PicHisDateAxisPainter(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void draw(final Canvas canvas) {
		float top = his.picArea.getPaddingTop();

		int dataSize = his.dataList == null ? 0 : his.dataList.size();
		int lastKey = 0;
		int lastGroup = 0;
		float minTextX = his.minX;
		Paint paint2 = new Paint();
		his.setTextSize(paint2, 11.0F);
		// Grid lines closer together than the width of a five-character sample label at size 11,
		// plus one pixel, are not drawn.
		int minGap = (int) paint2.measureText("08/20") + 1;
		float lastLineX = his.indexToX(0);
		int i = his.scrollOffset;

		while (true) {
			if (i >= dataSize) {
				return;
			}

			HisRecord record = (HisRecord) his.dataList.elementAt(i);
			float px = his.indexToX(i - his.scrollOffset);
			int key;
			// Periods below 100 use count/100. Larger periods use the unsigned count divided by
			// 10000. Example: key 1234 gives group 12 and prints "12/34" when group 12 is new,
			// else "34".
			if (his.period < 100) {
				key = record.count / 100;
			} else {
				key = (int) ((record.count & 0xFFFFFFFFL) / 10000);
			}

			if (lastKey != key && px >= minTextX) {
				paint2.setColor(StockUtil.gridColor);
				paint2.setAntiAlias(false);
				float textX = px + 1.0F;
				int group = key / 100;
				String text;
				// the leading part is shown only when it changes
				if (lastGroup != group) {
					text = String.valueOf(group) + '/' + StockUtil.padLeft(key % 100, 2);
				} else {
					text = StockUtil.padLeft(key % 100, 2);
				}

				int textWidth = (int) paint2.measureText(text) + 1;
				// Because this is a break and not a skip, no later label is drawn either.
				if (textWidth + textX >= (float) his.bottomTimeArea.getRight()) {
					break;
				}

				paint2.setAntiAlias(true);
				paint2.setColor(StockUtil.popupTextColor);
				paint2.setTextAlign(Paint.Align.LEFT);
				float centerY =
					(float) (his.bottomTimeArea.getHeight() - his.bottomTimeArea.getPaddingBottom() + his.getPaddingTop());
				float textY = (centerY - paint2.ascent()) / 2.0F;
				// A label whose line would be too close to the last drawn line is skipped.
				// minTextX, lastGroup and lastKey still advance as if it had been drawn.
				if (px - lastLineX >= (float) minGap) {
					lastLineX = px;
					canvas.drawLine(px, top + 1.0F, px,
							(float) (his.picArea.getBottom() - his.picArea.getPaddingBottom()),
							paint2);
					canvas.drawText(text, textX, textY, paint2);
				}

				minTextX = textX + (float) textWidth;
				lastGroup = group;
				lastKey = key;
			}

			++i;
		}
	}
}
