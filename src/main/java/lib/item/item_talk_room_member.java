/*
 * Holds ten string fields for one member of a room and implements Parcelable, so members can be
 * passed between components. writeToParcel writes room_idx through delete_yn in declaration order.
 * CREATOR rebuilds a member through the private Parcel constructor, which must read them back in
 * that same order.
 */
package lib.item;

import android.os.Parcel;
import android.os.Parcelable;

public class item_talk_room_member implements Parcelable {
	
	public static final Parcelable.Creator<item_talk_room_member> CREATOR = new Parcelable.Creator<item_talk_room_member>() {
		
		@Override
		public item_talk_room_member createFromParcel(Parcel in) { return new item_talk_room_member(in); } 
		@Override
		public item_talk_room_member[] newArray(int size) { return new item_talk_room_member[size]; } 
	};  
	
	public String room_idx = ""; //대화방 고유번호
	public String email = ""; //수신인
	public String status = ""; //수신인 상태
	public String moddt = ""; //최종 처리 시간
	public String name = "";
	public String pic = "";
	public String pic_thumb = "";
	public String sex = "";
	public String birth = "";
	public String delete_yn = "";

	public item_talk_room_member(
			String room_idx, 
			String email, 
			String status, 
			String moddt, 
			String name, 
			String pic, 
			String pic_thumb, 
			String sex, 
			String birth,
			String delete_yn
		) {
		this.room_idx = room_idx;
		this.email = email;
		this.status = status;
		this.moddt = moddt;
		this.name = name;
		this.pic = pic;
		this.pic_thumb = pic_thumb;
		this.sex = sex;
		this.birth = birth;
		this.delete_yn = delete_yn;
	}
	
	/**
	 * Each readString returns the next string written. Reordering a line here without the matching
	 * line in writeToParcel shifts every later field into the wrong member.
	 */
	private item_talk_room_member(Parcel in) { 
		this.room_idx = in.readString();
		this.email = in.readString();
		this.status = in.readString();
		this.moddt = in.readString();
		this.name = in.readString();
		this.pic = in.readString();
		this.pic_thumb = in.readString();
		this.sex = in.readString();
		this.birth = in.readString();
		this.delete_yn = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	} 

	/**
	 * A null field is written as a null string and comes back as null from readString.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.room_idx);
		dest.writeString(this.email);
		dest.writeString(this.status);
		dest.writeString(this.moddt);
		dest.writeString(this.name);
		dest.writeString(this.pic);
		dest.writeString(this.pic_thumb);
		dest.writeString(this.sex);
		dest.writeString(this.birth);
		dest.writeString(this.delete_yn);
	}
}
