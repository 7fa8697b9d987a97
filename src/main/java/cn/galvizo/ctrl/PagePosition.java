/*
 * Holds a page's start, current and end positions; getters expose current and end, and empty()
 * gives all zeros.
 */
package cn.galvizo.ctrl;

public final class PagePosition {

	public PagePosition(int startPos, int currentPos, int endPos) {
		start = 0;
		current = 0;
		end = 0;
		start = startPos;
		current = currentPos;
		end = endPos;
	}

	public final int getCurrent() {
		return current;
	}

	public final int getEnd() {
		return end;
	}

	public static PagePosition empty() {
		return new PagePosition(0, 0, 0);
	}

	int start;
	private int current;
	int end;
}
