/*
 * Holds one record of fifteen fields (fourteen strings and a double distance), travels between
 * components as a Parcelable, and provides comparators for sorting lists of records.
 * DistanceComparator sorts by distance, smallest first. tend_avg_Comparator and the four jisu
 * comparators sort highest first, reading the text as numbers and falling back to reversed string
 * order when a value does not parse. Every comparator casts its Object arguments, so the lists
 * they sort must hold only this type.
 */
package lib.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class item_chatting_match_now implements Parcelable {
	
	public static final Parcelable.Creator<item_chatting_match_now> CREATOR = new Parcelable.Creator<item_chatting_match_now>() {
		
		@Override
		public item_chatting_match_now createFromParcel(Parcel in) { return new item_chatting_match_now(in); } 
		@Override
		public item_chatting_match_now[] newArray(int size) { return new item_chatting_match_now[size]; } 
	};  

	public String email = "";
	public String name = "";
	public String sex = "";
	public String birthdate = "";
	/**
	 * The four jisu fields are text; only the comparators below read them as numbers.
	 */
	public String jisu1 = "";
	public String jisu2 = "";
	public String jisu3 = "";
	public String jisu4 = "";
	public String tend_avg = "";
	/**
	 * Kept as text like the other fields; nothing in this class parses it.
	 */
	public String last_lati = "";
	public String last_longi = "";
	public String pic1 = "";
	public String age = "";
	/**
	 * The only numeric field. It is written with writeDouble, so it crosses a Parcel without
	 * reparsing.
	 */
	public double distance = 0.0d;
	public String pic1_thumb = "";
	
	public item_chatting_match_now(
			String email, 
			String name, 
			String sex, 
			String birthdate,
			String jisu1, 
			String jisu2, 
			String jisu3, 
			String jisu4, 
			String tend_avg, 
			String last_lati, 
			String last_longi, 
			String pic1, 
			String age, 
			double distance, 
			String pic1_thumb
		) {
		this.email = email;
		this.name = name;
		this.sex = sex;
		this.birthdate = birthdate;
		this.jisu1 = jisu1;
		this.jisu2 = jisu2;
		this.jisu3 = jisu3;
		this.jisu4 = jisu4;
		this.tend_avg = tend_avg;
		this.last_lati = last_lati;
		this.last_longi = last_longi;
		this.pic1 = pic1;
		this.pic1_thumb = pic1_thumb;
		this.age = age;
		this.distance = distance;
	}

	/**
	 * Reads fields in the order writeToParcel writes them, with distance read as a double between
	 * age and pic1_thumb. The public constructor assigns in another order, which does not matter
	 * there.
	 */
	private item_chatting_match_now(Parcel in) {
		this.email = in.readString();
		this.name = in.readString();
		this.sex = in.readString();
		this.birthdate = in.readString();
		this.jisu1 = in.readString();
		this.jisu2 = in.readString();
		this.jisu3 = in.readString();
		this.jisu4 = in.readString();
		this.tend_avg = in.readString();
		this.last_lati = in.readString();
		this.last_longi = in.readString();
		this.pic1 = in.readString();
		this.age = in.readString();
		this.distance = in.readDouble();
		this.pic1_thumb = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	} 
	 
	/**
	 * The order here is the parcel layout shared with the Parcel constructor. Adding a field means
	 * adding it at the same position in both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.email);
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.birthdate);
		dest.writeString(this.jisu1);
		dest.writeString(this.jisu2);
		dest.writeString(this.jisu3);
		dest.writeString(this.jisu4);
		dest.writeString(this.tend_avg);
		dest.writeString(this.last_lati);
		dest.writeString(this.last_longi);
		dest.writeString(this.pic1);
		dest.writeString(this.age);
		dest.writeDouble(this.distance);
		dest.writeString(this.pic1_thumb);
	}

	//거리순으로 정렬
	public static class DistanceComparator implements Comparator<Object> {
		
		public int compare(Object en1, Object en2) { //비교 함수 
			
			// Smallest first: distances 1.2 and 3.5 give -1, so 1.2 sorts ahead, and equal values
			// give 0.
			double value1 = ((item_chatting_match_now) en1).distance;
			double value2 = ((item_chatting_match_now) en2).distance;
			
			// 오름차순 정렬
			return value1 < value2 ? -1 : value1 == value2 ? 0 : 1;
		} 
	} 
	
	public static class tend_avg_Comparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			String value1 = ((item_chatting_match_now) en1).tend_avg;
			String value2 = ((item_chatting_match_now) en2).tend_avg;
			
			int result = 0; 
			try {
				// Numbers compare highest first: "4.5" against "3.2" gives -1, so 4.5 sorts ahead.
				// If either value fails to parse, the catch compares the strings reversed.
				double number1 = Double.valueOf(value1);
				double number2 = Double.valueOf(value2);
				result = number1 > number2 ? -1 : number1 == number2 ? 0 : 1;
			} catch(Exception e) {
				// 역순 정렬
				result = value2.compareTo(value1);
			}
			return result;
		}
	}
	
	/** Highest first as numbers, as tend_avg_Comparator does; a value that fails to parse falls back to the string order. */
	static int f_compare_number(String value1, String value2) {
		try {
			// Swapping the arguments to Double.compare gives the descending order. For example,
			// value1 "7.5" and value2 "2" yield compare(2, 7.5) = -1.
			return Double.compare(Double.valueOf(value2), Double.valueOf(value1));
		} catch(Exception e) {
			// The text fallback for "abc" against "3" is "3".compareTo("abc"), which is negative,
			// so "abc" sorts ahead of "3".
			return value2.compareTo(value1);
		}
	}
	
	/**
	 * Orders by jisu1, highest first, compared as numbers like tend_avg, so "10" comes before "9".
	 */
	public static class Response_Comparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			String value1 = ((item_chatting_match_now) en1).jisu1;
			String value2 = ((item_chatting_match_now) en2).jisu1;
			
			// 역순 정렬
			return f_compare_number(value1, value2);
		}
	}
	
	/**
	 * Same as Response_Comparator but on jisu2.
	 */
	public static class jisu2_Comparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			String value1 = ((item_chatting_match_now) en1).jisu2;
			String value2 = ((item_chatting_match_now) en2).jisu2;
			
			// 역순 정렬
			return f_compare_number(value1, value2);
		}
	}
	
	/**
	 * Same as Response_Comparator but on jisu3.
	 */
	public static class jisu3_Comparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			String value1 = ((item_chatting_match_now) en1).jisu3;
			String value2 = ((item_chatting_match_now) en2).jisu3;
			
			// 역순 정렬
			return f_compare_number(value1, value2);
		}
	}
	
	/**
	 * Same as Response_Comparator but on jisu4.
	 */
	public static class jisu4_Comparator implements Comparator<Object> {
		// 비교 함수 
		public int compare(Object en1, Object en2) {
			String value1 = ((item_chatting_match_now) en1).jisu4;
			String value2 = ((item_chatting_match_now) en2).jisu4;
			
			// 역순 정렬
			return f_compare_number(value1, value2);
		}
	}
}
