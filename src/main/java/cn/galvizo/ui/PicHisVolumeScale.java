/*
 * Volume chart shown on the price view. It reuses PicHisVolume drawing but maps values into the
 * block's volumeArea using viewTimeAxis, reads reference indexes from group2Values and reads item
 * values from each record's longValues.
 */
package cn.galvizo.ui;

/**
 * 显示在走势图画面上的成交量图
 */
final class PicHisVolumeScale extends PicHisVolume {
	final CBlockPicHis history;
	
	PicHisVolumeScale(CBlockPicHis block) {
		super(block);
		this.history = block;
	}

	@Override
	final float valueToY(long val) {
		// viewTimeAxis[0] maps to the text height and viewTimeAxis[2] to the height minus bottom
		// padding. With an axis from 1000 to 0, text height 10 and usable bottom 110, the value
		// 500 gives (500 * 10 + 500 * 110) / 1000 = 60.
		float y = (val - this.history.viewTimeAxis[2])
				* (this.history.volumeArea == null ? 0 : this.history.volumeArea.getTextHeight())
				+ (this.history.viewTimeAxis[0] - val)
				* (this.history.volumeArea == null ? 0.0F : this.history.volumeArea.getHeight()
						- this.history.volumeArea.getPaddingBottom());
		// A flat axis puts 0 at the bottom and any other value at the top.
		if ((this.history.viewTimeAxis[0] - this.history.viewTimeAxis[2]) == 0) {
			y = val == 0 ? (this.history.volumeArea == null ? 0 : this.history.volumeArea.getHeight()
					- this.history.volumeArea.getPaddingBottom())
					: (this.history.volumeArea == null ? 0 : this.history.volumeArea.getTextHeight());
		} else {
			y /= (this.history.viewTimeAxis[0] - this.history.viewTimeAxis[2]);
		}

		// Clamped between the text height and the usable bottom; with no volumeArea every bound is
		// 0.
		if (y < (this.history.volumeArea == null ? 0 : this.history.volumeArea.getTextHeight())) {
			y = (this.history.volumeArea == null ? 0 : this.history.volumeArea.getTextHeight());
		} else if (y > (this.history.volumeArea == null ? 0 : this.history.volumeArea.getHeight()
				- this.history.volumeArea.getPaddingBottom())) {
			y = (this.history.volumeArea == null ? 0 : this.history.volumeArea.getHeight()
					- this.history.volumeArea.getPaddingBottom());
		}
		return y;

	}

	@Override
	final int getRefValue(int refIndex) {
		return this.history.group2Values[refIndex];
	}

	@Override
	final long getItemValue(int itemIndex, int refIndex) {
		return this.history.dataList.elementAt(itemIndex).longValues[refIndex];
	}
}
