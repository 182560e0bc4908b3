/*
 * Carries seven string fields and implements Parcelable, so an entry can be passed inside an
 * Intent or Bundle. writeToParcel writes the fields in a fixed order. CREATOR rebuilds an entry
 * through the private Parcel constructor, which reads them back in that same order.
 */
package lib.item;

import android.os.Parcel;
import android.os.Parcelable;

public class item_chatting_list_popup implements Parcelable {
	
	public String from_email = "";
	public String idx = "";
	public String message = "";
	public String name = "";
	public String sex = "";
	public String pic1 = "";
	public String age = "";
	
	public item_chatting_list_popup(
			String from_email, 
			String idx, 
			String message, 
			String name, 
			String sex, 
			String pic1, 
			String age
		) {
		this.from_email = from_email;
		this.idx = idx;
		this.message = message;
		this.name = name;
		this.sex = sex;
		this.pic1 = pic1;
		this.age = age;
	}
	
	public static final Parcelable.Creator<item_chatting_list_popup> CREATOR = new Parcelable.Creator<item_chatting_list_popup>() {
		
		@Override
		public item_chatting_list_popup createFromParcel(Parcel in) { return new item_chatting_list_popup(in); } 
		@Override
		public item_chatting_list_popup[] newArray(int size) { return new item_chatting_list_popup[size]; } 
	};  
	
	/**
	 * Must read in exactly the order writeToParcel writes. Swapping two lines would silently put
	 * one field's value into another.
	 */
	private item_chatting_list_popup(Parcel in) {
		this.from_email = in.readString();
		this.idx = in.readString();
		this.message = in.readString();
		this.name = in.readString();
		this.sex = in.readString();
		this.pic1 = in.readString();
		this.age = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero tells Android the parcel holds no file descriptors.
		return 0;
	} 
	 
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.from_email);
		dest.writeString(this.idx);
		dest.writeString(this.message);
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.pic1);
		dest.writeString(this.age);
	}
}
