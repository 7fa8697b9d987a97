package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.List;

/**
 * Every row gets this adapter's gravity (17 by default) and the shared text size; the colour is
 * set only while not locked.
 */
public final class BlackTextSimpleAdapter extends SimpleAdapter {
	
	final CBlock owner;
    protected int gravity = 17;
    protected int textColor = StockUtil.textColor;
    private boolean colorLocked;

	public BlackTextSimpleAdapter(CBlock cblock, Context context, List list, int resource, String[] from, int[] to) {
		super(context, list, resource, from, to);
		owner = cblock;
	}

	/**
     * 启用黑色文本显示
     */
    public final void useBlackText() {
        // Only later getView calls use black; rows already shown keep their colour.
        textColor = Color.BLACK;
    }

    /**
     * 设置文本显示对齐位置
     */
    public final void setGravity(int paramInt) {
        gravity = paramInt;
    }

    public final View getView(int paramInt, View paramView,
                              ViewGroup paramViewGroup) {
        // Each row layout must have an r_column1 TextView, or the calls below throw.
        View localView = super.getView(paramInt, paramView, paramViewGroup);
        TextView localTextView = (TextView) localView
                .findViewById(R.id.r_column1);
        localTextView.setGravity(gravity);

        if (!colorLocked)
            localTextView.setTextColor(textColor);
        localTextView.setTextSize(StockUtil.textSize);
        return localView;
    }
}
