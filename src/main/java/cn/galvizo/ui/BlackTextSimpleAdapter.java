/*
 * Restyles each row after SimpleAdapter binds its data: the R.id.r_column1 text view gets the
 * stored gravity, the stored text color and the shared StockUtil.textSize. Values set before the
 * list draws apply to every row, and rows bound later pick up changes.
 */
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

public final class BlackTextSimpleAdapter extends SimpleAdapter {
	
	final CBlock owner;
    /**
     * 17 is Gravity.CENTER, the sum of CENTER_HORIZONTAL (1) and CENTER_VERTICAL (16).
     */
    protected int gravity = 17;
    protected int textColor = StockUtil.textColor;
    /**
     * While true, getView keeps whatever color the row already has.
     */
    private boolean colorLocked;

	public BlackTextSimpleAdapter(CBlock cblock, Context context, List list, int resource, String[] from, int[] to) {
		super(context, list, resource, from, to);
		owner = cblock;
	}

	/**
     * 启用黑色文本显示
     */
    public final void useBlackText() {
        textColor = Color.BLACK;
    }

    /**
     * 设置文本显示对齐位置
     */
    public final void setGravity(int newGravity) {
        gravity = newGravity;
    }

    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        // The base class binds the data first so recycled rows are refilled before styling. Every
        // row layout must contain r_column1, because the lookup result is used without a null
        // check.
        View row = super.getView(position, convertView, parent);
        TextView column = (TextView) row
                .findViewById(R.id.r_column1);
        column.setGravity(gravity);

        if (!colorLocked)
            column.setTextColor(textColor);
        column.setTextSize(StockUtil.textSize);
        return row;
    }
}
