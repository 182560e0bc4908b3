/*
 * Holds one message's eight string fields, passes between components as a Parcelable, and offers
 * regdtComparator to order messages by regdt, oldest first. writeToParcel and the private Parcel
 * constructor must keep the same field order, since CREATOR rebuilds a message by reading the
 * strings back in sequence.
 */
package lib.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class item_talk implements Parcelable {
	
	public static final Parcelable.Creator<item_talk> CREATOR = new Parcelable.Creator<item_talk>() {
		
		@Override
		public item_talk createFromParcel(Parcel in) { return new item_talk(in); } 
		@Override
		public item_talk[] newArray(int size) { return new item_talk[size]; } 
	};  
	
	public String msg_type = ""; //메시지 유형
	public String message_idx = ""; //메시지 고유번호
	public String room_idx = ""; //대화방 고유번호
	public String from_email = "";
	public String message = ""; //메시지 본문
	public String regdt = ""; //전송 시간
	public String read_flag = "";
	public String send_flag = ""; //전송여부

	public item_talk(
			String msg_type, 
			String message_idx, 
			String room_idx, 
			String from_email, 
			String message,
			String regdt,
			String read_flag, 
			String send_flag
		) { 
		this.msg_type = msg_type;
		this.message_idx = message_idx;
		this.room_idx = room_idx;
		this.from_email = from_email;
		this.message = message;
		this.regdt = regdt;
		this.read_flag = read_flag;
		this.send_flag = send_flag;
	} 
	
	/**
	 * Reads in the order writeToParcel writes, so a new field must be added at the same position
	 * in both methods.
	 */
	private item_talk(Parcel in) { 
		this.msg_type = in.readString();
		this.message_idx = in.readString();
		this.room_idx = in.readString();
		this.from_email = in.readString();
		this.message = in.readString();
		this.regdt = in.readString();
		this.read_flag = in.readString();
		this.send_flag = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	} 

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.msg_type);
		dest.writeString(this.message_idx);
		dest.writeString(this.room_idx);
		dest.writeString(this.from_email);
		dest.writeString(this.message);
		dest.writeString(this.regdt);
		dest.writeString(this.read_flag);
		dest.writeString(this.send_flag);
	}
	
	public static class regdtComparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			// An ascending text comparison, the reverse of item_chatting_list_ing's comparator.
			// "09:30" sorts before "10:00", which follows time order only when every regdt has the
			// same zero-padded format.
			String value1 = ((item_talk) en1).regdt;
			String value2 = ((item_talk) en2).regdt;
			
			// 정순 정렬
			return  value1.compareTo(value2);
		}
	}
}
