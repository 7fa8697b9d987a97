/*
 * A key-value pair in which key -1 means unset; matches compares keys and the String.valueOf forms
 * of the values, so 5 and "5" match.
 */
package com.galvizo.trade.cache;

/**
 * 字段对
 */
public final class FieldEntry {
	public int key = -1;
	
	public Object value = null;
	
	public FieldEntry() {
		
	}
	
	public FieldEntry(int key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	public final boolean matches(FieldEntry explicit) {
		boolean related = false;

		if (explicit != null) {
			related = (explicit.key == key) && String.valueOf(value).equals(String.valueOf(explicit.value));
		}
		return related;
	}
}
