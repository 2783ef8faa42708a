/*
 * Parcelable creator that rebuilds SlidingMenu.SavedState from a parcel. The raw interface methods
 * delegate to typed helpers, which return SavedState without a cast.
 */
package com.lansadex.component.widget.slidemenu;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return createState(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createStateArray(size);
	}
	
    public SlidingMenu.SavedState createState(Parcel source) {
        return new SlidingMenu.SavedState(source);
    }

    public SlidingMenu.SavedState[] createStateArray(int size) {
        // Returns an array of nulls of the requested size for the parcel machinery to fill.
        return new SlidingMenu.SavedState[size];
    }

}
