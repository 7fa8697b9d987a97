/*
 * A labelled, status-tagged list of ints that is read from and written to a stream in the same
 * field order: label, status, count, then each value. Both methods report failure by returning
 * false instead of throwing.
 */
package cn.galvizo.model;

import java.util.Arrays;

/** 带标签和状态的整数列表，可读写
 */
public final class IntListPacket {
	protected int status = 0;
	protected int count = 0;
	protected int[] values = new int[0];
	protected String label = "";

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setValues(int[] values) {
		this.values = values == null ? new int[0] : values;
		// count follows the array's length, and a null argument is stored as an empty array with
		// count 0.
		count = values == null ? 0 : values.length;
	}

	public final boolean readFrom(DataReader reader) {
		try {
			String readLabel = reader.readString();
			int readStatus = reader.readInt();
			int readCount = reader.readInt();
			// Allocation starts at no more than 1024 slots and grows as values arrive, so a large
			// count read from the stream is not allocated up front. A negative count makes this
			// allocation throw, so the method returns false.
			int[] read = new int[Math.min(readCount, 1024)];
			for (int i = 0; i < readCount; i++) {
				if (i == read.length) {
					// Growth is capped at readCount and computed in long so the doubling cannot
					// overflow; a count of 3000 grows the array 1024, 2048, 3000.
					read = Arrays.copyOf(read, (int) Math.min((long) readCount, read.length * 2L));
				}
				read[i] = reader.readInt();
			}
			// The fields are assigned only after every read has succeeded, so a failed read leaves
			// the previous contents untouched.
			label = readLabel;
			status = readStatus;
			count = readCount;
			values = read;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public final boolean writeTo(DataWriter writer) {
		try {
			writer.writeUTF(label);
			writer.writeInt(status);
			writer.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				writer.writeInt(values[i]);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public final int getStatus() {
		return status;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final int[] getValues() {
		return values;
	}
}
