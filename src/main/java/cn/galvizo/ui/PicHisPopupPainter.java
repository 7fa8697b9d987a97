/*
 * Paints the chart overlay. While dragging, it outlines the span between secondCursorIndex and
 * cursorIndex in orange and puts the notice bitmap on both edges. Otherwise, when the cursor is on
 * a record, it draws a translucent rounded box showing that record's time label, open, high, low
 * and close, plus the change against the previous close.
 */
package cn.galvizo.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CTrlPicPopArea;
import cn.galvizo.ctrl.PicDrawable;
import cn.galvizo.hy.main.R;

final class PicHisPopupPainter implements PicDrawable {
	final CBlockPicHis his;
	private final CTrlPicPopArea area;

	PicHisPopupPainter(final CBlockPicHis his, final CTrlPicPopArea area) {
		this.his = his;
		this.area = area;
	}

	@Override
	public final void draw(final Canvas canvas) {
		if (his.isDragging()) {
			CTrlPicPopArea area = this.area;
			Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint1.setColor(his.getResources().getColor(R.color.orange));
			float strokeWidth = his.getResources().getDimension(R.dimen.d2);
			paint1.setStrokeWidth(strokeWidth);
			// The left edge is the second cursor's x moved right by the stroke width. The right
			// edge is the cursor's x. The top starts below the text header.
			area.drawStyledRect(canvas, (float) his.indexToX(his.secondCursorIndex - his.scrollOffset) + strokeWidth, his.picArea.getTextHeight(), (float) his.indexToX(his.cursorIndex - his.scrollOffset), his.picArea.getHeight() - strokeWidth, Paint.Style.STROKE, paint1);
			if (his.noticeDrawable != null) {
				Bitmap bitmap = his.noticeDrawable.getBitmap();
				// Centres the bitmap vertically between the text header and the bottom, and
				// horizontally on each edge of the span.
				float bitmapTop = ((float) (his.picArea.getHeight() - strokeWidth + his.picArea.getTextHeight())) / 2.0F - (float) (bitmap.getHeight() / 2);
				float leftX = (float) his.indexToX(his.secondCursorIndex - his.scrollOffset) + strokeWidth - (float) (bitmap.getWidth() / 2);
				float rightX = (float) his.indexToX(his.cursorIndex - his.scrollOffset) - (float) (bitmap.getWidth() / 2);
				canvas.drawBitmap(bitmap, leftX, bitmapTop, paint1);
				canvas.drawBitmap(bitmap, rightX, bitmapTop, paint1);
			}
		} else {
			CTrlPicPopArea area = this.area;
			int count = his.dataList == null ? 0 : his.dataList.size();
			// The cursor must not lie left of scrollOffset and must index a record; otherwise the
			// popup is not drawn.
			if (his.cursorIndex >= his.scrollOffset && his.cursorIndex < count) {
				his.setTextSize(his.paint, 13.0F);
				// The box width is the left margin (minX minus clipRect.left) plus 24.
				float boxWidth = his.minX - his.clipRect.left + 24.0F;
				float boxLeft = his.minX;
				// A cursor in the left half of the range moves the box to the right edge. Example:
				// count 100 and scrollOffset 40 give a midpoint of 70, so cursor 55 puts the box
				// at maxX minus its width.
				if (his.cursorIndex < (count + his.scrollOffset) / 2) {
					float rightMid = his.maxX;
					boxLeft = rightMid - boxWidth - 1.0F;
				}
				float topY = 1.0F + ((his.picArea == null ? 0.0F : his.picArea.getTextHeight()) + area.getPaddingTop());
				// Six rows fit the open, high and low lines; when netValueMode is not 0, only
				// three rows are used.
				int textRows;
				if(his.netValueMode==0){
					textRows=6;
				}else{
					textRows=3;
				}
				his.paint.setAntiAlias(false);
				// The XOR flips bits of the alpha byte; an opaque colour with alpha 0xFF becomes
				// 0xC5, which is translucent.
				his.paint.setColor(StockUtil.popupBgColor ^ 0x3A000000);
				his.paint.setStyle(Paint.Style.FILL);
				// Each row is twice the text ascent, less 0.8, tall.
				canvas.drawRoundRect(new RectF(boxLeft, topY - 1.0F, boxLeft + boxWidth, ((-his.paint.ascent() - 0.8F) * 2.0F) * ((float) textRows) + topY), 6.0F, 6.0F, his.paint);
				his.paint.setColor(StockUtil.popupTextColor ^ 0x3A000000);
				his.paint.setStyle(Paint.Style.STROKE);
				canvas.drawRoundRect(new RectF(boxLeft, topY - 1.0F, boxLeft + boxWidth - 1.0F, ((-his.paint.ascent() - 0.8F) * 2.0F) * ((float) textRows) + topY), 6.0F, 6.0F, his.paint);
				his.paint.setStyle(Paint.Style.FILL);
				his.paint.setAntiAlias(true);
				float textY = topY - (his.paint.ascent() - 3.0F);
				if(his.period<100){
					StockUtil.drawTextAt(canvas,"日期",boxLeft+2.0F,textY,Paint.Align.LEFT,StockUtil.popupTextColor,13.0F,his.paint);
				}else {
					StockUtil.drawTextAt(canvas,"时间",boxLeft+2.0F,textY,Paint.Align.LEFT,StockUtil.popupTextColor,13.0F,his.paint);
				}
				textY -= his.paint.ascent() + 1.5F;
				HisRecord record = (HisRecord) his.dataList.elementAt(his.cursorIndex);
				// The low four decimal digits of the unsigned count choose the time label.
				StockUtil.drawTextAt(canvas, his.getPageLabel((int) ((record.count & 0xFFFFFFFFL) % 10000)), boxLeft + boxWidth - 1.0F, textY, Paint.Align.RIGHT, StockUtil.popupTextColor, 13.0F, his.paint);
				textY -= his.paint.ascent() + 1.5F;
				QuoteCell quoteCell = new QuoteCell(his.paint);
				quoteCell.digits = 13;
				quoteCell.market = his.goodsInfo.code;
				// The reference price is the previous record's close; the first record uses its
				// own minValue.
				if (his.cursorIndex > 0) {
					quoteCell.threshold = ((HisRecord) his.dataList.elementAt(his.cursorIndex - 1)).lastValue;
				} else {
					quoteCell.threshold = record.minValue;
				}
				quoteCell.type = 0;
				if(his.netValueMode==0){
					StockUtil.drawTextAt(canvas, "开盘", boxLeft + 2.0F, textY, Paint.Align.LEFT, StockUtil.popupTextColor, 13.0F, his.paint);
					textY -= his.paint.ascent() + 1.5F;
					// Going by the labels drawn, minValue is shown as the open, maxValue as the
					// high and sumValue as the low.
					quoteCell.value = record.minValue;
					quoteCell.draw(canvas, boxLeft + boxWidth - 1.0F, textY, Paint.Align.RIGHT);
					textY -= his.paint.ascent() + 1.5F;
					StockUtil.drawTextAt(canvas, "最高", boxLeft + 2.0F, textY, Paint.Align.LEFT, StockUtil.popupTextColor, 13.0F, his.paint);
					textY -=  (his.paint.ascent() + 1.5F);
					quoteCell.value = record.maxValue;
					quoteCell.draw(canvas, boxLeft + boxWidth - 1.0F, textY, Paint.Align.RIGHT);
					textY -=  (his.paint.ascent() + 1.5F);
					StockUtil.drawTextAt(canvas, "最低", boxLeft + 2.0F, textY, Paint.Align.LEFT, StockUtil.popupTextColor, 13.0F, his.paint);
					textY -=  (his.paint.ascent() + 1.5F);
					quoteCell.value = record.sumValue;
					quoteCell.draw(canvas, boxLeft + boxWidth - 1.0F, textY, Paint.Align.RIGHT);
					textY -=  (his.paint.ascent() + 1.5F);
				}
				StockUtil.drawTextAt(canvas, "收盘", boxLeft + 2.0F, textY, Paint.Align.LEFT, StockUtil.popupTextColor, 13.0F, his.paint);
				textY -=  (his.paint.ascent() + 1.5F);
				quoteCell.value = record.lastValue;
				quoteCell.draw(canvas, boxLeft + boxWidth - 1.0F, textY, Paint.Align.RIGHT);
				textY -=  (his.paint.ascent() + 1.5F);
				StockUtil.drawTextAt(canvas, "涨跌幅", boxLeft + 2.0F, textY, Paint.Align.LEFT, StockUtil.popupTextColor, 13.0F, his.paint);
				textY -=  (his.paint.ascent() + 1.5F);
				quoteCell.type = 42;
				if (quoteCell.threshold > 0) {
					// The change is in units of 0.01%. Example: close 1050 against reference 1000
					// gives 10000*50/1000 = 500, rounded away from zero before truncation.
					float change = 10000.0F * (record.lastValue - quoteCell.threshold) / quoteCell.threshold;
					// round half away from zero
					if (change < 0.0F) {
						change -= 0.5F;
					} else if (change > 0.0F) {
						change += 0.5F;
					}
					quoteCell.value = (int) change;
				} else {
					// Without a positive reference price, the change is shown as 0.
					quoteCell.value = 0L;
				}

				quoteCell.draw(canvas, boxLeft + boxWidth - 1.0F, textY, Paint.Align.RIGHT);
			}

		}
	}
}
