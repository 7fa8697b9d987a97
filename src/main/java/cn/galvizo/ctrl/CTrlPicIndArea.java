/*
 * Provides an indicator chart panel with the full base grid and labels, whose content comes from
 * the area renderer or, when none is set, from the pic indicator. The highlight flag, index, level
 * and selection are only stored here, for callers to set and read.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CTrlPicIndArea extends CTrlPicAreaAbstract {
	protected boolean highlighted;
	protected short index;
	private byte level;
	private int selection;

	public CTrlPicIndArea(Context context) {
		super(context);

		this.highlighted = false;
		this.index = 0;
	}

	public CTrlPicIndArea(Context context, AttributeSet atts) {
		super(context, atts);

		this.highlighted = false;
		this.index = 0;
	}

	public final void setLevel(byte level) {
		this.level = level;
	}

	/**
	 * Position of this area among the indicator pages.
	 */
	public final void setSelection(int selection) {
		this.selection = selection;
	}

	@Override
	public final void drawContent(Canvas dc) {
		// A set area renderer takes precedence, so the pic indicator is not drawn while one
		// exists.
		if (this.areaRenderer != null) {
			this.areaRenderer.draw(dc);
		} else {
			if (this.picDrawer != null) {
				this.picDrawer.draw(dc);
			}

		}
	}

	public final void setIndex(short index) {
		this.index = index;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final short getIndex() {
		return index;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	public final byte getLevel() {
		return level;
	}
}
