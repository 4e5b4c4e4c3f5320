/*
 * Parcelable bundle of circle-level settings that the chat holders read while binding rows.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * parcel is read back by position.
 */
package com.melvovik.common.adapter.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvovik.common.entity.User;

import java.util.ArrayList;

public class CircleParams implements Parcelable {
	/**
	 * Lets a component hand the current CircleParams to others without them holding a reference to
	 * it.
	 */
	public interface CircleParamsGetter {

		CircleParams getCircleParams();
	}
	
	public String fan_type;

	public String quanzhu_id;

	public String vestType;

	public String name;

	public String pm;

	public String rangeVote;

	public int certify_status;

	public boolean isPeiXunJiDI = false;

	public ArrayList<User> teacher_list;
	
	public void setFan_type(String fan_type) {
		this.fan_type = fan_type;
	}
	
	public void setQuanzhu_id(String quanzhu_id) {
		this.quanzhu_id = quanzhu_id;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fan_type);
		dest.writeString(this.quanzhu_id);
		dest.writeString(this.vestType);
		dest.writeString(this.name);
		dest.writeString(this.pm);
		dest.writeString(this.rangeVote);
		dest.writeInt(this.certify_status);
		// The boolean travels as one byte, 1 for true and 0 for false, and is read back as "not
		// zero".
		dest.writeByte(isPeiXunJiDI ? (byte) 1 : (byte) 0);
		dest.writeList(this.teacher_list);
	}

	public CircleParams() {
	}

	protected CircleParams(Parcel in) {
		this.fan_type = in.readString();
		this.quanzhu_id = in.readString();
		this.vestType = in.readString();
		this.name = in.readString();
		this.pm = in.readString();
		this.rangeVote = in.readString();
		this.certify_status = in.readInt();
		this.isPeiXunJiDI = in.readByte() != 0;
		// A fresh list is always created before it is filled, so teacher_list is never null after
		// unparceling.
		this.teacher_list = new ArrayList<User>();
		in.readList(this.teacher_list, User.class.getClassLoader());
	}

	public static final Parcelable.Creator<CircleParams> CREATOR = new Parcelable.Creator<CircleParams>() {
		@Override
		public CircleParams createFromParcel(Parcel source) {
			return new CircleParams(source);
		}

		@Override
		public CircleParams[] newArray(int size) {
			return new CircleParams[size];
		}
	};
}
