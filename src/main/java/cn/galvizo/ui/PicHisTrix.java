/*
 * TRIX indicator with TRIX and TRMA lines. The title shows the joined parameters and is rebuilt by
 * initLabels, and writeData saves those parameters, ignoring exceptions.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * TRIX TRMA 
 */
final class PicHisTrix extends DmaSeries {
	final CBlockPicHis history;

	PicHisTrix(CBlockPicHis block) {
		super(block);
		this.history = block;
		this.hasValue = true;
		this.count = 2;
		this.periodIndex = 11;
		this.title = "TRIX(" + joinShorts(this.getParams()) + ")";
		this.labels[0] = "TRIX=";
		this.labels[1] = "TRMA=";
	}

	@Override
	final void writeData(DataOutputStream os) {
		try {
			writeShorts(os, this.getParams());
		} catch (Exception e) {
		}
	}
	@Override
	final void initLabels() {
		this.title = "TRIX(" + joinShorts(this.getParams()) + ")";
	}
}
