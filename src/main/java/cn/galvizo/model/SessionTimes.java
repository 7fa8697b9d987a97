/*
 * Session times held as HHMM integers, from which the spans of trading minutes and display strings
 * are derived. All values default to 0 until set.
 */
package cn.galvizo.model;

/**
 * 交易状态时间设置类
 */
public final class SessionTimes {
	int breakStart = 0;
	int openTime = 0;
	boolean flag = false;
	int closeTime = 0;
	int breakEnd = 0;
	int tradeMinutes = 0;
	String label = "";
	int auctionStart = 0;
	int auctionEnd = 0;

	/**
	 * Takes the minute part of an HHMM value and pads it to two digits: 905 gives "05", and 1130
	 * gives "30".
	 */
	private static String twoDigits(int t) {
		if (t % 100 < 10)
			return "0" + t % 100;
		else
			return t % 100 + "";
	}

	/**
	 * The stored tradeMinutes is set by callers and is not derived from the times, unlike
	 * getTradingMinutes and getTotalMinutes.
	 */
	public final int getTradeMinutes() {
		return tradeMinutes;
	}

	public final void setBreakStart(int breakStart) {
		this.breakStart = breakStart;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Each HHMM value is turned into minutes of the day, so 930 becomes 570 and 1130 becomes 690,
	 * giving 120.
	 */
	public final int getTradingMinutes() {
		int a1 = openTime / 100 * 60 + openTime % 100;
		int a2 = breakStart / 100 * 60 + breakStart % 100;
		return a2 - a1;
	}

	public final void setOpenTime(int openTime) {
		this.openTime = openTime;
	}

	/**
	 * This adds the morning span (open to breakStart) to the afternoon span (breakEnd to close).
	 * For 930, 1130, 1300 and 1500 that gives 120 + 120 = 240. With equal break times, the result
	 * is simply close minus open.
	 */
	public final int getTotalMinutes() {
		int a1 = openTime / 100 * 60 + openTime % 100;
		int b1 = breakStart / 100 * 60 + breakStart % 100;
		int b2 = breakEnd / 100 * 60 + breakEnd % 100;
		int c1 = closeTime / 100 * 60 + closeTime % 100;
		return b1 - a1 + (c1 - b2);
	}

	public final void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}

	public final void setBreakEnd(int breakEnd) {
		this.breakEnd = breakEnd;
	}

	public final String[] formatTimes() {
		// Equal break times mean there is no midday pause, so the middle entry shows a single time
		// ("11:30") instead of a pair ("11:30 13:00"). Hours are not padded, so 930 shows as
		// "9:30".
		if (breakStart != breakEnd) {
			return new String[] {
					openTime / 100 + ":" + twoDigits(openTime),
					breakStart / 100 + ":" + twoDigits(breakStart) + " "
							+ breakEnd / 100 + ":" + twoDigits(breakEnd),
					closeTime / 100 + ":" + twoDigits(closeTime) };
		} else {
			return new String[] { openTime / 100 + ":" + twoDigits(openTime),
					breakStart / 100 + ":" + twoDigits(breakStart),
					closeTime / 100 + ":" + twoDigits(closeTime) };
		}
	}

	public final void setTradeMinutes(int tradeMinutes) {
		this.tradeMinutes = tradeMinutes;
	}

	public final void setAuctionStart(int auctionStart) {
		this.auctionStart = auctionStart;
	}

	public final void setAuctionEnd(int auctionEnd) {
		this.auctionEnd = auctionEnd;
	}
}
