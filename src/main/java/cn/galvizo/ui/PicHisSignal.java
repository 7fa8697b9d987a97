/*
 * Seven-line signal indicator for the history chart that also marks zones where record values meet
 * fixed thresholds. drawSeries first draws each line through the local drawLine. It then walks the
 * visible records once, extending four runs of qualifying records and drawing a rectangle when a
 * run ends. valueToY maps values through the block's timeAxis into the current indicator page's
 * area. writeData saves a single byte.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CTrlPicIndArea;
import cn.galvizo.hy.main.R;

import java.io.DataOutputStream;

final class PicHisSignal extends ObvSeries {
	final CBlockPicHis history;

	PicHisSignal(CBlockPicHis block){
		super(block);
		this.history = block;
		this.hasValue = true;
		this.count = 7;
		this.periodIndex = 22;
		initLabels();
	}

	@Override
	final float valueToY(long v) {
		CTrlPicIndArea area = (this.history.indicatorPager == null ? null
				: (CTrlPicIndArea) this.history.indicatorAreas.get(this.history.indicatorPager.getCurrentItem()));
		float y1 = 0;
		float y2 = 0;
		if (area != null) {
			y1 = area.getTextHeight();
			y2 = area.getHeight();
		}
		// timeAxis[0] maps to ytop and timeAxis[2] to ybottom, both inset by 8000 / timeAxis[0] of
		// the usable height. For example, text height 20, height 220 and an axis from 100000 to 0
		// give an inset of 16, ytop 36 and ybottom 204, and 50000 maps to 120. The result is
		// clamped to 10 pixels beyond those edges.
		float h = y2 - y1;
		float ytop = y1 + (this.history.timeAxis[0] <= 0 ? 0 : 8000.0F * h) / this.history.timeAxis[0];
		float ybottom = y2 - (this.history.timeAxis[0] <= 0 ? 0 : 8000.0F * h) / this.history.timeAxis[0];

		float y = (v - this.history.timeAxis[2]) * ytop + (this.history.timeAxis[0] - v) * ybottom;
		if ((this.history.timeAxis[0] - this.history.timeAxis[2]) == 0) {
			y = ytop;
		} else {
			y /= (this.history.timeAxis[0] - this.history.timeAxis[2]);
		}

		if (y < ytop - 10) {
			y = ytop - 10;
		} else if (y > ybottom + 10) {
			y = ybottom + 10;
		}

		return y;

	}

	@Override
	final void drawLabel(Canvas canvas, float x, float y, int index, short adjustFactor) {
		drawLegend(canvas, x, y, index, adjustFactor, this.getColors());

	}

	@Override
	final void drawSeries(Canvas canvas, int startIndex, int endIndex) {
		int[] colors = { 0xFF8C8A8C, 0xFFFFFF00, 0xFFFF009C, 0xFF3165CE, 0xFF00FF00, 0xFF9C659C,
				0xFFFF659C };

		for (int j = 0; j < this.count; j++) {

			this.drawLine(canvas, j, startIndex, endIndex, colors[j]);

		}
		CTrlPicIndArea currentArea = this.history.currentIndicatorArea();

		float areaBottom = 0;
		float areaTop = 0;
		if (currentArea != null) {
			areaBottom = currentArea.getBottom() - 1;
			areaTop = currentArea.getTextHeight() + 1;
		}
		// Each run keeps its first and last record index, with -1 meaning none is open. A run
		// closes on a non-qualifying record that is two or more past its last member or is the
		// list's final record, so one-record gaps are bridged: hits at 10, 11 and 13 form one run
		// from 10 to 13. A run still open when the loop stops at endIndex is not drawn.
		int kTong1Start = -1;
		int kTong1End = -1;
		int kTong2Start = -1;
		int kTong2End = -1;

		int ziJinStart = -1;
		int ziJinEnd = -1;

		int ziJinOutStart = -1;
		int ziJinOutEnd = -1;
		Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		for (int i = startIndex; i < endIndex; i++) {
			HisRecord hr = this.history.dataList.elementAt(i);
			// Since i - 1 > 0, records before index 2 are never examined.
			if (i - 1 > 0 && i - 1 < this.history.dataList.size()) {
				HisRecord hrPre = this.history.dataList.elementAt(i - 1);
				// 满足任一条件的K线并入当前区间，区间结束时画出
				if (hr.volumes[2] < 12000 && hr.volumes[1] < 8000 && (hr.volumes[0] < 7200 || hrPre.volumes[0] < 5000)
						&& (hr.volumes[1] > hrPre.volumes[1] || hr.volumes[0] > hrPre.volumes[0])) {
					if (ziJinOutStart < 0) {
						ziJinOutStart = i;
					}
					ziJinOutEnd = i;
				}
				else if (hr.volumes[2] < 8000 && hr.volumes[1] < 7000 && hr.volumes[0] < 15000
						&& hr.volumes[0] > hrPre.volumes[0]) {
					if (ziJinOutStart < 0) {
						ziJinOutStart = i;
					}
					ziJinOutEnd = i;
				}
				else if (hr.volumes[2] < 10000 && hr.volumes[1] < 7000 && hr.volumes[0] < 1000) {
					if (ziJinOutStart < 0) {
						ziJinOutStart = i;
					}
					ziJinOutEnd = i;
				} else {
					if (ziJinOutStart >= 0 && (((i - ziJinOutEnd) >= 2) || i == this.history.dataList.size() - 1)) {
						// An outflow run is filled with colorLess from one bar before it to one
						// bar after it, between value 0 and the area bottom.
						float x1 = this.getXPosition(ziJinOutStart - startIndex - 1);
						float y1 = valueToY(0) + 1;
						float x2 = this.getXPosition(ziJinOutEnd - startIndex + 1);
						float y2 = areaBottom;
						// A rectangle less than 1 pixel tall is given the d2 dimension as its
						// height.
						if (Math.abs(y2 - y1) < 1) {
							if (y2 > y1) {
								y1 = y2 - this.history.getResources().getDimension(R.dimen.d2);
							} else {
								y2 = y1 - this.history.getResources().getDimension(R.dimen.d2);
							}
						}
						StockUtil.fillRect(canvas, x1, y1, x2, y2, StockUtil.colorLess, drawPaint);

						ziJinOutEnd = -1;
						ziJinOutStart = -1;
					}
				}

				if (hrPre.volumes[1] > 85000 && hrPre.volumes[0] > 85000 && hrPre.volumes[2] > 65000
						&& isCrossed(hrPre, hr, 2, 0)) {
					if (kTong1Start < 0) {
						kTong1Start = i;
					}
					kTong1End = i;
				}

				if (i - 2 > 0 && i - 2 < this.history.dataList.size()) {
					HisRecord hrPrePre = this.history.dataList.elementAt(i - 2);
					if (hrPrePre != null && hrPre != null && hr != null) {
						if (hr.volumes[2] < 15000 && hrPre.volumes[2] < 15000 && hr.volumes[1] < 18000
								&& hr.volumes[0] > hrPre.volumes[0] && isCrossed(hr, hrPre, 0, 2) && hr.volumes[0] > hr.volumes[1]
								&& (hrPre.volumes[0] < 5000 || hrPrePre.volumes[0] < 5000)
								&& (hr.volumes[1] >= hr.volumes[2] || hrPre.volumes[0] < 1000)) {
							if (ziJinStart < 0) {
								ziJinStart = i;
							}

							ziJinEnd = i;
						} else {
							int barx = this.history.barWidth / 2;

							if (ziJinStart >= 0 && (((i - ziJinEnd) >= 2) || i == this.history.dataList.size() - 1)) {
								float x1 = this.getXPosition(ziJinStart - startIndex) - barx;
								float y1 = valueToY(8000);
								float x2 = this.getXPosition(ziJinEnd - startIndex) + barx;
								float y2 = valueToY(0) + 1;
								if (Math.abs(y2 - y1) < 1) {
									if (y2 > y1) {
										y1 = y2 - this.history.getResources().getDimension(R.dimen.d2);
									} else {
										y2 = y1 - this.history.getResources().getDimension(R.dimen.d2);
									}
								}
								StockUtil.fillRect(canvas, x1, y1, x2, y2, StockUtil.colorGreater, drawPaint);
								ziJinEnd = -1;
								ziJinStart = -1;
							}
						}
					}

					if (hr.volumes[1] < hrPre.volumes[1] && hrPre.volumes[1] > 80000
							&& (hrPre.volumes[0] > 95000 || hrPrePre.volumes[0] > 95000) && hr.volumes[2] > 60000
							&& hr.volumes[0] < 83500 && hr.volumes[0] < hr.volumes[1]
							&& hr.volumes[0] < hr.volumes[2] + 4000) {
						if (kTong2Start < 0) {
							kTong2Start = i;
						}
						kTong2End = i;
					} else {
						if (kTong2Start >= 0 && (((i - kTong2End) >= 2) || i == this.history.dataList.size() - 1)) {
							float x1 = this.getXPosition(kTong2Start - startIndex - 1);
							float x2 = this.getXPosition(kTong2End - startIndex + 1);
							float y1 = this.valueToY(95000);
							float y2 = areaTop;
							drawPaint.setStrokeWidth(2);
							if (Math.abs(y1 - y2) < 1) {
								if (y1 > y2) {
									y2 = y1 - this.history.getResources().getDimension(R.dimen.d2);
								} else {
									y1 = y2 - this.history.getResources().getDimension(R.dimen.d2);
								}
							}
							StockUtil.drawStrokeRect(canvas, x1, y2, x2, y1, StockUtil.colorGreater, drawPaint);
							drawPaint.setStrokeWidth(1);
						}
					}

					// The top-cross run ends by the same gap rule and is filled solid blue from
					// value 95000 to the area top.
					if (kTong1Start >= 0 && (((i - kTong1End) >= 2) || i == this.history.dataList.size() - 1)) {
						if (kTong2Start <= kTong1End || kTong2End > kTong1Start) {
							int barx = this.history.barWidth / 2;
							float x1 = this.getXPosition(kTong1Start - startIndex) - barx;
							float x2 = this.getXPosition(kTong1End - startIndex) + barx;
							float y1 = this.valueToY(95000);
							float y2 = areaTop;
							if (Math.abs(y1 - y2) < 1) {
								if (y1 > y2) {
									y2 = y1 - this.history.getResources().getDimension(R.dimen.d2);
								} else {
									y1 = y2 - this.history.getResources().getDimension(R.dimen.d2);
								}
							}
							StockUtil.fillRect(canvas, x1, y2, x2, y1, 0xFF0000FF, drawPaint);
						}
						kTong1End = -1;
						kTong1Start = -1;
					}

					// kTong2 is cleared only here, after the kTong1 check above has read its
					// indexes.
					if (kTong2Start >= 0 && (((i - kTong2End) >= 2) || i == this.history.dataList.size() - 1)) {
						kTong2Start = -1;
						kTong2End = -1;
					}
				}
			}
		}
	}

	// 判断两条线在相邻两根K线之间是否交叉
	private static boolean isCrossed(HisRecord cur, HisRecord pre, int idxOfNormalLine, int idxOfSignalLine) {
		// Comparisons are strict, so equal values on either record are not a crossing; cur 5
		// against 3 with pre 2 against 4 is one.
		if (cur == null || pre == null)
			return false;

		long kValueCur = cur.volumes[idxOfNormalLine];
		long dValueCur = cur.volumes[idxOfSignalLine];
		long kValuePre = pre.volumes[idxOfNormalLine];
		long dValuePre = pre.volumes[idxOfSignalLine];

		if ((kValueCur > dValueCur && kValuePre < dValuePre) || (kValueCur < dValueCur && kValuePre > dValuePre)) {
			return true;
		}

		return false;
	}

	@Override
	final void drawLine(Canvas canvas, int index, int startIndex, int endIndex, int color) {
		int start = this.getRefValue(index);
		if (start < 0) {
			return;
		}

		// Uses the block's shared paint at width 2 with anti-aliasing and joins each point to the
		// last drawn one.
		this.history.paint.setAntiAlias(true);
		this.history.paint.setColor(color);
		this.history.paint.setStrokeWidth(2);

		float x2, y2;
		x2 = -1;
		y2 = -1;
		for (int i = startIndex; i < endIndex; i++) {
			if (i < start)
				continue;

			float x1 = this.getXPosition(i - startIndex);
			long v = this.getItemValue(i, index);

			// A zero value is skipped when the record's count exceeds a positive
			// mainIndicatorParam. x2 and y2 keep the last drawn point, so the line bridges the
			// skipped record.
			if (v == 0 && this.history.dataList.elementAt(i).count > this.history.mainIndicatorParam
					&& this.history.mainIndicatorParam > 0) {
				continue;
			}

			float y1 = this.valueToY(v);

			// The first drawn point starts from record i - 1 when it is on screen and not before
			// the reference start; otherwise it starts from itself, giving a zero-length segment.
			if (x2 < 0 || y2 < 0) {
				if (i - startIndex > 0 && i > start) {
					x2 = this.getXPosition(i - startIndex - 1);
					y2 = this.valueToY(this.getItemValue(i - 1, index));
				} else {
					x2 = x1;
					y2 = y1;
				}
			}

			canvas.drawLine(x2, y2, x1, y1, this.history.paint);

			x2 = x1;
			y2 = y1;
		}
		// Shared paint state is reset because other series reuse the block paint.
		this.history.paint.setStrokeWidth(1);
		this.history.paint.setAntiAlias(false);
	}

	@Override
	final void writeData(DataOutputStream os) {
		try {
			// Writes one zero byte, matching getDataSize's 1; exceptions are ignored.
			os.writeByte(0);
		} catch (Exception e) {
		}

	}

	@Override
	final int getDataSize() {
		return 1;
	}

	@Override
	final void computeRange(int startIndex, int endIndex) {
		this.hasValue = false;
		for (int i = 0; i < this.count; i++) {
			if (this.getRefValue(i) >= 0) {
				this.accumulate(i, startIndex, endIndex);
			}
		}

		// Here min ends up 0 whatever was accumulated, so the first branch is taken and maxVal
		// keeps its accumulated value. A negative minimum becomes -max - 1, with max the larger of
		// 100 and |maxVal|: maxVal 5000 with minVal -300 gives -5001, and maxVal 50 with minVal
		// -20 gives -101. A minimum of 0 or more becomes 0.
		long max = 100;
		long min = Math.abs(this.minVal);

		if (Math.abs(this.maxVal) > max) {
			max = Math.abs(this.maxVal);
		}

		if (Math.abs(this.minVal) != 0) {
			min = 0;
		}

		if ((max > min ? max : min) == max) {
			if (this.minVal < 0) {
				this.minVal = -max - 1;
			} else {
				this.minVal = min;
			}
		} else {
			if (this.maxVal > 0) {
				min = min + 1;
			} else {
				if (min <= 100) {
					min = 100;
				}
			}

			this.maxVal = min;
		}
	}

	@Override
	final void initLabels() {
		this.title = "";
		this.labels[0] = "短";
		this.labels[1] = "中";
		this.labels[2] = "长";
		this.labels[3] = "1=";
		this.labels[4] = "2=";
		this.labels[5] = "3=";
		this.labels[6] = "4=";
	}

	@Override
	final int[] getColors() {
		// Returns a new array with the same colors drawSeries uses, so the legend matches the
		// lines.
		int[] colors = { 0xFF8C8A8C, 0xFFFFFF00, 0xFFFF009C, 0xFF3165CE, 0xFF00FF00, 0xFF9C659C,
				0xFFFF659C };
		return colors;
	}
}
