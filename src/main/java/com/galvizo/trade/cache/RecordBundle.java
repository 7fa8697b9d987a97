/*
 * Pairs one DataRecord with a Vector of rows; both start null.
 */
package com.galvizo.trade.cache;

import java.util.Vector;

/**
 * 
 * 数据行实例封装
 *
 */
public class RecordBundle {
		public DataRecord record = null;
		public Vector rows = null;
}
