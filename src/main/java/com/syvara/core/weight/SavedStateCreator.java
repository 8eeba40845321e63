/*
 * Parcelable creator for SimpleRatingBar.SavedState. It rebuilds a state from a Parcel through the
 * state's Parcel constructor and allocates typed arrays on request.
 */
package com.syvara.core.weight;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SimpleRatingBar.SavedState> {
    @Override
    public SimpleRatingBar.SavedState createFromParcel(Parcel source) {
        return new SimpleRatingBar.SavedState(source);
    }

    @Override
    public SimpleRatingBar.SavedState[] newArray(int size) {
        return new SimpleRatingBar.SavedState[size];
    }
}
