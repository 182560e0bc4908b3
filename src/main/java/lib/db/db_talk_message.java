/*
 * Stores chat messages in a local SQLite table and reads them back as item_talk objects. Each
 * public method opens the database through the shared DB_Talk_Message_Helper, runs one statement
 * and closes the helper before returning, so no connection is held between calls. Writes bind
 * every value through placeholders, and reads turn each row into an item through f_get_item, which
 * looks columns up by name. Message lists come newest first, either as pages of up to 30 rows
 * older than a given time or as every row from a given time onward.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import lib.item.item_talk;

public class db_talk_message 
{
	/**
	 * Taken from the helper so the statements here and the helper's CREATE statement name the same
	 * table.
	 */
	private String 				tableName = DB_Talk_Message_Helper.tableName_message;
	/**
	 * Package-visible and created once in the constructor; every method opens its database from it
	 * and closes it again.
	 */
	DB_Talk_Message_Helper 	mHelper = null;
	
	public db_talk_message(Context context) 
	{
		mHelper = new DB_Talk_Message_Helper(context);
	}

	/**
	 * Adds one row with all eight columns, and the bound values must stay in the order of the
	 * column list: the first placeholder takes msg_type, the second message_idx, and so on. No key
	 * check is made here, so calling it twice with the same item stores two rows unless the table
	 * itself forbids that.
	 */
	public void f_insert_message(item_talk item) throws Exception, Throwable
	{
		StringBuffer query = new StringBuffer();
		query.append("INSERT INTO ").append(tableName); 
		query.append(" (msg_type, message_idx, room_idx, from_email, message, regdt, read_flag, send_flag)");
		query.append(" VALUES ");
		query.append("(");
		query.append("?, ");
		query.append("?, ");
		query.append("?, ");
		query.append("?, ");
		query.append("?, ");
		query.append("?, ");
		query.append("?, ");
		query.append("?");
		query.append(");");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] {
				String.valueOf(item.msg_type),
				String.valueOf(item.message_idx),
				String.valueOf(item.room_idx),
				String.valueOf(item.from_email),
				String.valueOf(item.message),
				String.valueOf(item.regdt),
				String.valueOf(item.read_flag),
				String.valueOf(item.send_flag) });
		// Closing the helper closes the database it opened, so the next call opens a fresh one.
		mHelper.close();
	}
	/**
	 * Finds the row stored under random_message_idx from the same sender and rewrites its
	 * message_idx and the other four SET columns from item. Example: a row saved with message_idx
	 * r9 and from_email a@x becomes message_idx 57 when item carries 57 and a@x. msg_type,
	 * from_email and read_flag keep their values.
	 */
	public void f_update_message(item_talk item, String random_message_idx) throws Exception, Throwable
	{
		StringBuffer query = new StringBuffer();
		query.append("UPDATE ").append(tableName).append(" SET ");
		query.append("message_idx").append("=").append("?").append(",");
		query.append("room_idx").append("=").append("?").append(",");
		query.append("message").append("=").append("?").append(",");
		query.append("regdt").append("=").append("?").append(",");
		query.append("send_flag").append("=").append("?");
		query.append(" WHERE ").append("message_idx").append("=?");
		query.append(" and ").append("from_email").append("=?;");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Bound in placeholder order: the five SET values first, then random_message_idx and
		// item.from_email for the WHERE clause.
		db.execSQL(query.toString(), new Object[] {
				String.valueOf(item.message_idx),
				String.valueOf(item.room_idx),
				String.valueOf(item.message),
				String.valueOf(item.regdt),
				String.valueOf(item.send_flag),
				String.valueOf(random_message_idx),
				String.valueOf(item.from_email) });
		mHelper.close();
	}
	
	/**
	 * Marks every message of the room as read by setting read_flag to Y, whatever it held before;
	 * rows of other rooms are untouched.
	 */
	public void f_update_message_not_read(String room_idx) throws Exception, Throwable
	{
		StringBuffer query = new StringBuffer();
		query.append("UPDATE ").append(tableName).append(" SET ");
		query.append("read_flag").append("=").append("'").append("Y").append("'");
		query.append(" WHERE ").append("room_idx").append("=?;");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] { String.valueOf(room_idx) });
		mHelper.close();
	}
	
	
	/**
	 * The CREATE statement is supplied by the helper.
	 */
	public void f_create_table_message() throws Exception, Throwable
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(mHelper.f_get_create_table());
		mHelper.close();
	}	
	/**
	 * IF EXISTS keeps this from failing when the table is already gone; all stored messages are
	 * lost.
	 */
	public void f_drop_message() throws Exception, Throwable
	{
		StringBuffer query = new StringBuffer();
		query.append("DROP TABLE IF EXISTS ").append(tableName).append("");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString());
		mHelper.close();
	}
	
	
	// 아래부터는 select ////////////////////////////////////////////////////////////////
	public ArrayList<item_talk> f_select_message(String room_idx, String datetime) throws Exception, Throwable
	{
		// Returns one page of at most 30 messages of the room, newest first. With an empty
		// datetime the page is the room's latest 30; otherwise only rows with regdt strictly
		// before datetime are taken, so a row whose regdt equals datetime is left out. datetime
		// must not be null, since equals is called on it.
		ArrayList<item_talk> arItem = new ArrayList<item_talk>();
		
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where room_idx").append("=?");
		String[] args = { String.valueOf(room_idx) };

		
		if (!datetime.equals(""))
		{
			query.append(" and regdt").append("<?");
			// Replaces the one-value array so the second placeholder also has a value.
			args = new String[] { String.valueOf(room_idx), datetime };
		}
		query.append(" order by regdt desc");
		query.append(" limit 30");
		
		Cursor cursor = db.rawQuery(query.toString(), args);
		while (cursor.moveToNext()) 
		{
			item_talk item = f_get_item(cursor);
			
			arItem.add(item);
		}

		cursor.close();
		mHelper.close();		
		return arItem;
	}
	
	/**
	 * Same shape as f_select_message but keeps rows with regdt at or after datetime, so the row at
	 * datetime itself is included, and applies no row limit. An empty datetime returns every
	 * message of the room, newest first.
	 */
	public ArrayList<item_talk> f_select_message_resume(String room_idx, String datetime) throws Exception, Throwable
	{
		ArrayList<item_talk> arItem = new ArrayList<item_talk>();
		
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where room_idx").append("=?");
		String[] args = { String.valueOf(room_idx) };

		
		if (!datetime.equals(""))
		{
			query.append(" and regdt").append(">=?");
			args = new String[] { String.valueOf(room_idx), datetime };
		}
		query.append(" order by regdt desc");
		
		Cursor cursor = db.rawQuery(query.toString(), args);
		while (cursor.moveToNext()) 
		{
			item_talk item = f_get_item(cursor);
			
			arItem.add(item);
		}

		cursor.close();
		mHelper.close();		
		return arItem;
	}	
	
	public item_talk f_select_message_last(String room_idx) throws Exception, Throwable
	{
		// Starts as an all-empty item, which is what the caller gets when the room has no
		// messages.
		item_talk item = new item_talk("","","","","","","","");	
		
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where room_idx").append("=?");
		query.append(" order by regdt desc");
		query.append(" limit 1");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(room_idx) });
		// The descending sort with limit 1 leaves only the newest row, so this loop runs at most
		// once.
		while (cursor.moveToNext()) 
		{
			item = f_get_item(cursor);
		}
		cursor.close();
		mHelper.close();		
		return item;
	}
	
	
	/**
	 * Reads each column by name, so the result does not depend on the table's column order; the
	 * cursor must already sit on a row.
	 */
	private item_talk f_get_item(Cursor cursor) throws Exception, Throwable
	{
		String 		msg_type			= cursor.getString(cursor.getColumnIndex("msg_type"));
		String 		message_idx			= cursor.getString(cursor.getColumnIndex("message_idx"));
		String 		room_idx			= cursor.getString(cursor.getColumnIndex("room_idx"));
		String 		from_email			= cursor.getString(cursor.getColumnIndex("from_email"));
		String 		message				= cursor.getString(cursor.getColumnIndex("message"));
		String 		regdt				= cursor.getString(cursor.getColumnIndex("regdt"));
		String 		read_flag			= cursor.getString(cursor.getColumnIndex("read_flag"));
		String 		send_flag			= cursor.getString(cursor.getColumnIndex("send_flag"));
		
		// The text reads back as it was stored: f_insert_message binds it, so nothing is escaped.
		
		item_talk item_chat = new item_talk(msg_type, message_idx, room_idx, from_email, message, regdt, read_flag, send_flag);			

		return item_chat;		
	}
	
	/**
	 * Counts unread T1 rows across all rooms; the rows are fetched with SELECT * and only their
	 * number is used.
	 */
	public int f_select_message_not_read_count_all() throws Exception, Throwable
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where read_flag='N'");
		query.append(" and msg_type='T1'");  // 메세지 일경우만 카운트
		
		Cursor cursor = db.rawQuery(query.toString(), null);
		int size = cursor.getCount();
		
		cursor.close();		
		mHelper.close();		
		return size;
	}
	
	
	/**
	 * Counts every T1 message of one room, read or not.
	 */
	public int f_select_message_count_room(String room_idx) throws Exception, Throwable
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where msg_type='T1'");
		query.append(" and room_idx=?");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(room_idx) });
		int size = cursor.getCount();
		
		cursor.close();		
		mHelper.close();		
		return size;
	}
	/**
	 * Counts unread T1 messages of one room; for example, a room holding three T1 rows with
	 * read_flag N and one with Y returns 3.
	 */
	public int f_select_message_not_read_count_room(String room_idx) throws Exception, Throwable
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where read_flag='N'");
		query.append(" and room_idx=?");
		query.append(" and msg_type='T1'");  // 메세지 일경우만 카운트
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(room_idx) });
		int size = cursor.getCount();
		
		cursor.close();		
		mHelper.close();		
		return size;
	}	
	
	
	
	/**
	 * Returns how many rows carry this message_idx; 0 means none is stored yet.
	 */
	public int f_check_message_idx(String message_idx) throws Exception, Throwable
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append(tableName);
		query.append(" where message_idx=?");
		
		Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(message_idx) });
		int size = cursor.getCount();
		
		cursor.close();		
		mHelper.close();		
		return size;
	}
	
	
	/**
	 * Removes every message of the room.
	 */
	public void f_delete_room_idx(String room_idx) throws Exception, Throwable
	{
		StringBuffer query = new StringBuffer();
		query.append("DELETE FROM ").append(tableName).append(" WHERE ");
		query.append("room_idx").append("=").append("?").append(";");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] { String.valueOf(room_idx) });
		mHelper.close();		
	}	
	/**
	 * Removes every row with this message_idx, which is more than one if the same idx was inserted
	 * twice.
	 */
	public void f_delete_message_idx(String message_idx) throws Exception, Throwable
	{
		StringBuffer query = new StringBuffer();
		query.append("DELETE FROM ").append(tableName).append(" WHERE ");
		query.append("message_idx").append("=").append("?").append(";");
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(query.toString(), new Object[] { String.valueOf(message_idx) });
		mHelper.close();		
	}	
}
