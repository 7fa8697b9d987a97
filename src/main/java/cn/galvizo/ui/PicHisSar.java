/*
 * SAR indicator for the history chart: one series drawn as dots, each colored by the sign of the
 * record's second value and clamped inside the current indicator area.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CTrlPicIndArea;

import java.io.DataOutputStream;

final class PicHisSar extends PicIndicator {
	final CBlockPicHis history;

	PicHisSar(CBlockPicHis block){
		super(block);
		this.history = block;
		
		this.count = 1;
		this.periodIndex = 19;
		this.title = "SAR(" + joinShorts(this.getParams()) + ")";
		this.labels[0] = "BB=";
	}
	@Override
	final void drawSeries(Canvas canvas, int startIndex, int endIndex) {
		// Records before this reference index are skipped; a negative index draws nothing.
		int start = this.getRefValue(0);

		if (start < 0) {
			return;
		}
		CTrlPicIndArea currentArea = this.history.currentIndicatorArea();
		float fBottom = 0;
		float bottomLimit = 0;
		float fTop = 0;
		// Without a current area all bounds stay 0, so each dot's y ends up at 0 or at 2 * radius.
		if(currentArea!=null){
			// fBottom and bottomLimit are equal, so clamping to either bound gives the same limit.
			fBottom=currentArea.getHeight()-1;
			bottomLimit=currentArea.getHeight()-1;
			fTop =currentArea.getTextHeight()+1;
		}

		Paint drawPaint = new Paint();
		drawPaint.setAntiAlias(false);
		float x2, y2;
		x2 = -1;
		y2 = -1;

		drawPaint.setStyle(Paint.Style.STROKE);
		for (int i = startIndex; i < endIndex; i++) {
			if (i < start) {
				continue;
			}
			float x1 = this.getXPosition(i - startIndex);
			long v = this.getItemValue(i, 0);
			long v2 = this.getItemValue(i, 1); 
			int color = v2>0?StockUtil.colorGreater:(v2<0?StockUtil.colorLess:StockUtil.colorFlat);
			// A zero value is skipped when the record's count exceeds a positive
			// mainIndicatorParam.
			if (v == 0 && this.history.dataList.elementAt(i).count > this.history.mainIndicatorParam
					&& this.history.mainIndicatorParam > 0) {
				continue;
			}

			float y1 = this.valueToY(v);

			if (x2 < 0 || y2 < 0) {
				if (i - startIndex > 0 && i > start) {
					x2 = this.getXPosition(i - startIndex - 1);
					y2 = this.valueToY(this.history.dataList.elementAt(i-1).volumes[0]);
				}
			}

			// 圆点半径，圆点不超出指标区域
			int radius = this.history.barWidth/2-1;
			// Half the bar width minus one, at least 1: a width of 9 gives radius 3, a width of 2
			// gives 1.
			if(radius<=0){
				radius=1;
			}
			// The circle spans y1 - 2 * radius to y1, so this keeps its top edge from rising above
			// fTop and its bottom from dropping below fBottom.
			if(y1-2*radius<fTop){
				y1=fTop+2*radius;
			}else if(y1>fBottom){
				y1=bottomLimit;
			}
			drawPaint.setColor(color);
			canvas.drawCircle(x1, y1 - radius, radius, drawPaint);

			x2 = x1;
			y2 = y1;
		}
		drawPaint.setStyle(Paint.Style.FILL);
	}

	/*
	 * 保存参数
	 */
	@Override
	final void writeData(DataOutputStream os) {
		
		try {
			writeShorts(os, this.getParams());
		} catch (Exception e) {
		}
	}
	@Override
	final void initLabels() {
		this.title = "SAR(" + joinShorts(this.getParams()) + ")";
	}
}
