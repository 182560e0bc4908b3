/*
 * Holds thirteen string fields for one entry and implements Parcelable, so entries can be passed
 * between components. writeToParcel writes the fields in declaration order. CREATOR calls the
 * private Parcel constructor, which reads them back in the same order.
 */
package lib.item;

import android.os.Parcel;
import android.os.Parcelable;

public class item_today_match_new implements Parcelable {
	
	public static final Parcelable.Creator<item_today_match_new> CREATOR = new Parcelable.Creator<item_today_match_new>() {
		
		@Override
		public item_today_match_new createFromParcel(Parcel in) { return new item_today_match_new(in); } 
		@Override
		public item_today_match_new[] newArray(int size) { return new item_today_match_new[size]; } 
	};  

	public String email = "";
	public String name = "";
	public String sex = "";
	public String birthdate = "";
	public String comment = "";
	public String moddt = "";
	public String pic1 = "";
	public String pic1_thumb = "";
	public String age = "";
	public String show_item = "";
	public String item_type = "";
	/**
	 * Stored as text here, unlike the double distance in item_chatting_match_now. It is written
	 * with writeString, and any numeric sort must parse it first.
	 */
	public String distance = "";
	public String regdt = "";

	public item_today_match_new(
			String email, 
			String name, 
			String sex, 
			String birthdate,
			String comment, 
			String moddt, 
			String pic1, 
			String pic1_thumb, 
			String age, 
			String show_item, 
			String item_type, 
			String distance, 
			String regdt
		) {
		this.email = email;
		this.name = name;
		this.sex = sex;
		this.birthdate = birthdate;
		this.comment = comment;
		this.moddt = moddt;
		this.pic1 = pic1;
		this.pic1_thumb = pic1_thumb;
		this.age = age;
		this.show_item = show_item;
		this.item_type = item_type;
		this.distance = distance;
		this.regdt = regdt;
	}

	/**
	 * Must mirror writeToParcel line for line; a skipped or extra read shifts every later value
	 * into the neighbouring field.
	 */
	private item_today_match_new(Parcel in) {
		this.email = in.readString();
		this.name = in.readString();
		this.sex = in.readString();
		this.birthdate = in.readString();
		this.comment = in.readString();
		this.moddt = in.readString();
		this.pic1 = in.readString();
		this.pic1_thumb = in.readString();
		this.age = in.readString();
		this.show_item = in.readString();
		this.item_type = in.readString();
		this.distance = in.readString();
		this.regdt = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are written.
		return 0;
	} 
	 
	/**
	 * The order here defines the parcel layout that the Parcel constructor reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.email);
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.birthdate);
		dest.writeString(this.comment);
		dest.writeString(this.moddt);
		dest.writeString(this.pic1);
		dest.writeString(this.pic1_thumb);
		dest.writeString(this.age);
		dest.writeString(this.show_item);
		dest.writeString(this.item_type);
		dest.writeString(this.distance);
		dest.writeString(this.regdt);
	}
}
