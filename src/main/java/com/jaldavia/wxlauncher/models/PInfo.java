package com.jaldavia.wxlauncher.models;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder for one launchable app entry. It is Parcelable so it can be passed between
 * components.
 */
public class PInfo implements Parcelable{
	public String packageName;
	public String activityName;
	public String label;
	public Drawable icon;
	public int versionCode;

	/**
	 * Fields are read in exactly the order writeToParcel writes them. Reordering either side makes
	 * the values land in the wrong fields.
	 */
	protected PInfo(Parcel in) {
		this.packageName = in.readString();
		this.activityName = in.readString();
		this.label = in.readString();
		this.versionCode = in.readInt();
		this.icon = (Drawable) in.readValue(Drawable.class.getClassLoader());
	}

	public PInfo(){

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.packageName);
		dest.writeString(this.activityName);
		dest.writeString(this.label);
		dest.writeInt(this.versionCode);
		// The icon is written last, so it must also be read last in the Parcel constructor.
		dest.writeValue(this.icon);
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
