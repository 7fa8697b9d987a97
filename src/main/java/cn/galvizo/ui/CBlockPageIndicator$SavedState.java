/*
 * Saves the indicator's current page with the view state. The Parcel constructor reads the int
 * right after the superclass state, and writeToParcel writes it in that same place, so the read
 * and write order must stay matched.
 */
package cn.galvizo.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class CBlockPageIndicator$SavedState extends View.BaseSavedState {
	  int currentPage;
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	
		private CBlockPageIndicator$SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}
	
		CBlockPageIndicator$SavedState(Parcel in, byte unused) {
			this(in);
		}
	
		public CBlockPageIndicator$SavedState(Parcelable superState) {
			super(superState);
		}
	
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}
	}
