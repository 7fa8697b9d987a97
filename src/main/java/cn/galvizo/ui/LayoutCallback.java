package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 横向标签条（MarketTab）的回调：把一项数据填入标签视图，以及选中的标签改变。
 */
interface LayoutCallback {

	/** 把 datamap（以视图 id 为键）中的文字填入 view 中 id 为 viewIds 的各个视图 */
	void applyViewState(View view, int viewIds[], HashMap datamap);

	/** 选中了 viewgroup 的第 i 个标签，对应第 pageIndex 项数据 */
	void onScrollChanged(ViewGroup viewgroup, int i, int pageIndex);
}
