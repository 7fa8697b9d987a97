/*
 * Parcelable creator that rebuilds CBlockPageIndicator$SavedState objects from a Parcel and
 * allocates arrays of them for Android's parceling.
 */
package cn.galvizo.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CBlockPageIndicator$SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CBlockPageIndicator$SavedState[i];
    }
}
