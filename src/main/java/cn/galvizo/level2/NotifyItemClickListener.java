package cn.galvizo.level2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import com.galvizo.crypto.NotifyItem;

/**
 * A tap on an alert row opens that stock's quote screen, with the same "params" intent the
 * home-screen widget sends for a stock (the alert code is the goods id the alert was set on).
 */
final class NotifyItemClickListener implements AdapterView.OnItemClickListener {
	final YMNotifyInfoList owner;

	NotifyItemClickListener(YMNotifyInfoList notifyInfoList) {
		this.owner = notifyInfoList;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotifyItem item = (NotifyItem) owner.infoList.get(position);
		int goodsId = StockUtil.parseIntSafe(item.code);
		Bundle bundle = new Bundle();
		bundle.putInt("blockid", R.layout.cstock_goods_group);
		bundle.putInt("goodsid", goodsId);
		bundle.putString("goodsname", item.name);
		bundle.putString("name", "stockwidget://goodsid=" + goodsId);
		Intent intent = new Intent(owner, CDaoActivity.class);
		intent.setAction("stockwidget://goodsid=" + goodsId);
		intent.putExtra("params", bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(intent);
	}
}
