/*
 * Provides a time-axis strip that keeps the base onDraw order but draws only a plain outer frame
 * plus whatever the area renderer paints, since both label steps are empty.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.galvizo.StockUtil;

public class CTrlPicBottomTime extends CTrlPicAreaAbstract {
    public CTrlPicBottomTime(Context mContext) {
        super(mContext);
    }

    public CTrlPicBottomTime(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }
    
    @Override
	protected final void drawContent(Canvas dc) {
		if (this.areaRenderer != null) {
			this.areaRenderer.draw(dc);
		}
	}
    
	@Override
	protected final void drawRightLabels(Canvas dc) {
	}

	@Override
	protected final void drawGrid(Canvas dc) {
		// Unlike the base grid, this draws no axis line, strip divider or interior lines; y1 holds
		// the right edge x.
		paint.setColor(StockUtil.gridColor);

		float x0 = (float) (this.getPaddingLeft());
		float y0 = (float) (this.getPaddingTop());		
		float y1 = (float) this.getWidth() - this.getPaddingRight();
		Paint p = this.paint;
		p.setAntiAlias(false);
		drawStyledRect(dc, x0 + 0.5f, y0 + 0.5f, y1 - 0.5f, this.getHeight()
				- this.getPaddingBottom() - 0.5f, Paint.Style.STROKE, p);

	}
	
	@Override
	protected final void drawLeftLabels(Canvas dc) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
