/*
 * Parcelable record of an app entry: package name, activity name, label, version code and icon.
 * writeToParcel and the Parcel constructor must keep the same order (three strings, an int, then
 * the icon as a Bitmap), or reads will misalign. Icons travel as bitmaps, so a read-back icon is a
 * BitmapDrawable or null.
 */
package com.jaldavia.wxlauncher.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class PInfo implements Parcelable{
	public String packageName;
	public String activityName;
	public String label;
	public Drawable icon;
	public int versionCode;

	protected PInfo(Parcel in) {
		this.packageName = in.readString();
		this.activityName = in.readString();
		this.label = in.readString();
		this.versionCode = in.readInt();
		Bitmap iconBitmap = in.readParcelable(Bitmap.class.getClassLoader());
		this.icon = iconBitmap == null ? null : new BitmapDrawable(iconBitmap);
	}

	public PInfo(){

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.packageName);
		dest.writeString(this.activityName);
		dest.writeString(this.label);
		dest.writeInt(this.versionCode);
		dest.writeParcelable(toBitmap(this.icon), flags);
	}

	/**
	 * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn onto a new ARGB_8888
	 * bitmap at its intrinsic size, floored at 1 because a drawable without an intrinsic size
	 * reports -1, which gives 1x1. Its old bounds are restored after drawing.
	 */
	private static Bitmap toBitmap(Drawable d) {
		if (d == null) return null;
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Rect oldBounds = d.copyBounds();
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		d.setBounds(oldBounds);
		return bmp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PInfo> CREATOR = new Creator<PInfo>() {
		@Override
		public PInfo createFromParcel(Parcel source) {
			return new PInfo(source);
		}

		@Override
		public PInfo[] newArray(int size) {
			return new PInfo[size];
		}
	};
}
