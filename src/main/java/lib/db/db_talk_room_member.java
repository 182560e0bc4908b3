/*
 * Keeps room member rows, with profile fields and a delete_yn flag, in a local SQLite table and
 * reads them back as item_talk_room_member objects. Each public method opens the database through
 * the shared DB_Talk_Room_Member_Status_Helper, runs one statement and closes the helper. A member
 * is identified by room_idx together with email: f_update, f_select_item_email and f_get_count all
 * match on that pair, while f_select_item looks for a member whose email differs from the one
 * given. No method declares checked exceptions, so SQLite errors reach the caller as runtime
 * exceptions.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.item.item_talk_room_member;

public class db_talk_room_member 
{
	private String tableName = DB_Talk_Room_Member_Status_Helper.tableName;
	DB_Talk_Room_Member_Status_Helper mHelper = null;
	
	public db_talk_room_member(Context context) 
	{
		mHelper = new DB_Talk_Room_Member_Status_Helper(context);
	}
	
	/**
	 * Inserts all ten columns, with the bound values following the column list in order. It does
	 * not look for an existing row with the same room and email; f_get_count can tell whether one
	 * is there.
	 */
	public void f_insert(item_talk_room_member item) 
	{
		StringBuffer query = new StringBuffer();
		query.append("INSERT INTO ").append(tableName);
		query.append(" (room_idx, email, status, moddt, name, pic, pic_thumb, sex, birth, delete_yn)");
		query.append(" VALUES ");
		query.append("(");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?").append(",");
		query.append("?");
		
		query.append(")");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] {
				String.valueOf(item.room_idx),
				String.valueOf(item.email),
				String.valueOf(item.status),
				String.valueOf(item.moddt),
				String.valueOf(item.name),
				String.valueOf(item.pic),
				String.valueOf(item.pic_thumb),
				String.valueOf(item.sex),
				String.valueOf(item.birth),
				String.valueOf(item.delete_yn) });
		mHelper.close();
	}
	
	/**
	 * Rewrites the row found by room_idx and email. Those two also appear in the SET list, so
	 * twelve values are bound: the first ten for SET and the last two for WHERE, and the key
	 * columns are set to the values they already hold. If no row matches, nothing is written.
	 */
	public void f_update(item_talk_room_member item) 
	{
		StringBuffer query = new StringBuffer();
		query.append("UPDATE ").append(tableName).append(" SET ");
		query.append("room_idx").append("=").append("?").append(",");
		query.append("email").append("=").append("?").append(",");
		query.append("status").append("=").append("?").append(",");
		query.append("moddt").append("=").append("?").append(",");
		query.append("name").append("=").append("?").append(",");
		query.append("pic").append("=").append("?").append(",");
		query.append("pic_thumb").append("=").append("?").append(",");
		query.append("sex").append("=").append("?").append(",");		
		query.append("birth").append("=").append("?").append(",");
		query.append("delete_yn").append("=").append("?");
		
		query.append(" WHERE ").append("room_idx").append("=?");
		query.append(" and ").append("email").append("=?").append(";");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] {
				String.valueOf(item.room_idx),
				String.valueOf(item.email),
				String.valueOf(item.status),
				String.valueOf(item.moddt),
				String.valueOf(item.name),
				String.valueOf(item.pic),
				String.valueOf(item.pic_thumb),
				String.valueOf(item.sex),
				String.valueOf(item.birth),
				String.valueOf(item.delete_yn),
				String.valueOf(item.room_idx),
				String.valueOf(item.email) });
		mHelper.close();
	}
	
	
	////  아래부터는 select   ////////////////////////////////////////////////////////////////////////////
	public item_talk_room_member f_select_item(String room_idx, String my_email) 
	{
		// Returns a member of the room whose email is not my_email, or this all-empty item if
		// there is none. The loop overwrites item on each row, so with several such members the
		// last row the cursor yields wins, and with no ORDER BY that order is whatever SQLite
		// returns.
		item_talk_room_member item = new item_talk_room_member("","","","","","","","","","");	
		
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where room_idx").append("=?");
		query.append(" and email").append("!=?");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(room_idx), String.valueOf(my_email) });
		while (cursor.moveToNext()) 
		{
			item = f_get_item(cursor);
		}
		cursor.close();
		mHelper.close();		
		return item;
	}	
	/**
	 * Returns the member with exactly this room and email, or an all-empty item when no row
	 * matches; with duplicate rows the last one read is kept.
	 */
	public item_talk_room_member f_select_item_email(String room_idx, String email) 
	{
		item_talk_room_member item = new item_talk_room_member("","","","","","","","","","");	
		
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where room_idx").append("=?");
		query.append(" and email").append("=?");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(room_idx), String.valueOf(email) });
		while (cursor.moveToNext()) 
		{
			item = f_get_item(cursor);
		}
		cursor.close();
		mHelper.close();		
		return item;
	}	
	
	/**
	 * Builds the item from the cursor's current row, reading each column by name so the table's
	 * column order does not matter.
	 */
	private item_talk_room_member f_get_item(Cursor cursor)
	{
		String room_idx				= cursor.getString(cursor.getColumnIndex("room_idx"));
		String email				= cursor.getString(cursor.getColumnIndex("email"));
		String status				= cursor.getString(cursor.getColumnIndex("status"));
		String moddt				= cursor.getString(cursor.getColumnIndex("moddt"));
		String name					= cursor.getString(cursor.getColumnIndex("name"));
		String pic					= cursor.getString(cursor.getColumnIndex("pic"));
		String pic_thumb			= cursor.getString(cursor.getColumnIndex("pic_thumb"));
		String sex					= cursor.getString(cursor.getColumnIndex("sex"));
		String birth				= cursor.getString(cursor.getColumnIndex("birth"));
		String delete_yn			= cursor.getString(cursor.getColumnIndex("delete_yn"));
		
		item_talk_room_member item = new item_talk_room_member(room_idx, email, status, moddt, name, pic, pic_thumb, sex, birth, delete_yn);			
		return item;
	}
	
	/**
	 * Number of rows for this room and email; 0 means f_update would match nothing, and 1 or more
	 * means f_insert would add another row for the same pair.
	 */
	public int f_get_count(String room_idx, String email)
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where room_idx=?");
		query.append(" and email=?");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(room_idx), String.valueOf(email) });
		int size = cursor.getCount();
		
		cursor.close();
		mHelper.close();		
		return size;
	}
	
	/**
	 * Deletes every member row of the room.
	 */
	public void f_delete(String room_idx) 
	{
		StringBuffer query = new StringBuffer();
		query.append("DELETE FROM ").append(tableName).append(" WHERE ");
		query.append("room_idx").append("=").append("?").append(";");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] { String.valueOf(room_idx) });
		mHelper.close();
	}	
	
	/**
	 * The CREATE statement is supplied by the helper.
	 */
	public void f_create_table()
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(mHelper.f_get_create_table());
		mHelper.close();
	}

	/**
	 * IF EXISTS lets this succeed when the table is absent.
	 */
	public void f_drop_table() 
	{
		StringBuffer query = new StringBuffer();
		query.append("DROP TABLE IF EXISTS ").append(tableName).append("");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString());
		mHelper.close();		
	}		
}
