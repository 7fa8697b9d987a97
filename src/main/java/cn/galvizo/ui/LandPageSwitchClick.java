package cn.galvizo.ui;

import android.view.View;

/**
 * 在横屏界面下点击切换页面按钮时的具体事件处理.
 * 
 */
final class LandPageSwitchClick implements View.OnClickListener {
	final CBlockPagerLand land; // 横屏的CBlockPagerLand块
	private final int index;

	LandPageSwitchClick(CBlockPagerLand blockPagerLand, int idx) {
		land = blockPagerLand;
		index = idx;
	}

	/**
	 * Page index 0 has no chart; chart pages map to pics[index - 1], e.g. index 2 uses pics[1].
	 */
	public final void onClick(View v) {
		// The old index is read before selectPage so the previous chart's types can be carried
		// over.
		int tmp = land.getCurrentIndex(); 
		land.selectPage(index);

		if (index > 0 && null != land.pics) {
			if (tmp > 0)
				land.currentPic = land.pics[tmp - 1]; // 当前block
			if (null != land.currentPic) {
				land.mainType = land.currentPic.getMainType();
				land.subType = land.currentPic.getSubType();
			}
			
			// 把之前的类型带到新页面
			if (land.mainType != -1) {
				land.pics[index - 1].setMainType(land.mainType);
			}
			if (land.subType != -1) {
				land.pics[index - 1].setSubType(land.subType);
			}
			land.currentPic = land.pics[index - 1];
		}

		if (null != land.switchListener)
			land.switchListener.onSwitch(v);
		land.refreshPage();
	}
}
