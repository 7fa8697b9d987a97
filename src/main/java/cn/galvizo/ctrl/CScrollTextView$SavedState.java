/*
 * Parcelable view state for CScrollTextView, holding the running flag and the horizontal offset.
 * Both are written after the parent view state, in a fixed order that the Parcel constructor reads
 * back.
 */
package cn.galvizo.ctrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class CScrollTextView$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	public boolean running = false;
	public float offset = 0;

	private CScrollTextView$SavedState(Parcel source) {
		super(source);

		// A one-element array is read because writeToParcel writes the flag as a boolean array.
		// The read order, flag first and then offset, has to match the write order.
		boolean[] booleans = new boolean[1];
		source.readBooleanArray(booleans);

		if (booleans.length > 0) {
			running = booleans[0];
		}

		offset = source.readFloat();
	}

	CScrollTextView$SavedState(Parcelable source) {
		super(source);
	}

	public void writeToParcel(Parcel destination, int flags) {
		super.writeToParcel(destination, flags);

		boolean[] booleans = new boolean[] { running };
		destination.writeBooleanArray(booleans);
		destination.writeFloat(offset);
	}

	/**
	 * The marker byte is not used; this overload lets code outside the class reach the private
	 * Parcel constructor.
	 */
	CScrollTextView$SavedState(Parcel source, byte marker) {
		this(source);
	}


	
}
