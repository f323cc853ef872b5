/*
 * Marker interface that adds no members of its own, so implementers only supply the Parcelable
 * methods.
 */
package com.zalbetro.launch.MMDGeneric;

import android.os.Parcelable;

public interface AddDeductParcelableInterface extends Parcelable {
}
