/*
 * Parcelable creator that rebuilds CScrollTextView$SavedState objects from a parcel and allocates
 * typed arrays of them during unparceling.
 */
package cn.galvizo.ctrl;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
	implements android.os.Parcelable.Creator
{

	SavedStateCreator()
	{
	}

	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new CScrollTextView$SavedState(parcel, (byte)0);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new CScrollTextView$SavedState[i];
	}
}
