/*
 * Stores an email and password pair in a local SQLite table and reads it back as an item_user.
 * Each method opens the database through DB_User_Helper and closes it, and catches every Exception
 * and Throwable without rethrowing, so callers never see a failure and get the default result
 * instead.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.item.item_user;

public class db_user 
{
	private String tableName = DB_User_Helper.tableName;
	DB_User_Helper mHelper = null;
	
	public db_user(Context context) 
	{
		mHelper = new DB_User_Helper(context);
	}
	
	public void f_insert(final item_user item) 
	{
		try
		{
			StringBuffer query = new StringBuffer();
			// No column list is given, so the two values fill the table's columns in their
			// declared order; the table must have exactly two columns, email first and password
			// second.
			query.append("INSERT INTO ").append(tableName).append(" VALUES ");
			query.append("(");
			query.append("?, ");
			query.append("?)");
			
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(query.toString(), new Object[] { String.valueOf(item.email), String.valueOf(item.password) });
			mHelper.close();
		}
		catch(final Exception e)
		{
		}
		catch(final Throwable e)
		{
		}
	}
	
	public void f_create_table()
	{
		try
		{
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(mHelper.f_get_create_table());
			mHelper.close();
		}
		catch(final Exception e)
		{
		}
		catch(final Throwable e)
		{
		}
	}

	public void f_drop_table() 
	{
		try
		{
			StringBuffer query = new StringBuffer();
			query.append("DROP TABLE IF EXISTS ").append(tableName).append("");
			
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(query.toString());
			mHelper.close();	
		}
		catch(final Exception e)
		{
		}
		catch(final Throwable e)
		{
		}
	}		
	
	public item_user f_select_item() 
	{
		// Returned unchanged when the table is empty or the read fails; with several rows, the
		// last one read replaces it.
		item_user item = new item_user("","");	
		try
		{		
			SQLiteDatabase db = mHelper.getReadableDatabase();
			
			StringBuffer query = new StringBuffer();
			query.append("SELECT * FROM ").append(tableName);
			
			Cursor cursor = db.rawQuery(query.toString(), null);
			while (cursor.moveToNext()) 
			{
				String email		= cursor.getString(cursor.getColumnIndex("email"));
				String password		= cursor.getString(cursor.getColumnIndex("password"));
				
				item			= new item_user(email, password);			
			}			
			cursor.close();
			mHelper.close();
		}
		catch(final Exception e)
		{
		}
		catch(final Throwable e)
		{
		}
		return item;
	}
	
	/**
	 * Row count of the table, or 0 when the query fails, so a 0 does not tell an empty table from
	 * an error.
	 */
	public int f_check_count()
	{
		try
		{
			SQLiteDatabase db = mHelper.getReadableDatabase();
			
			StringBuffer query = new StringBuffer();
			query.append("SELECT * FROM ").append(tableName);
			Cursor cursor = db.rawQuery(query.toString(), null);
			int count = cursor.getCount();
			cursor.close();
			mHelper.close();
			return count;
		}
		catch(final Exception e)
		{
		}
		catch(final Throwable e)
		{
		}
		return 0;		
	}	
}
