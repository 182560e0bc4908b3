/*
 * Stores and looks up idx values in the event table through DB_Event_Helper. Each method opens the
 * database, runs one statement, closes the helper and swallows any error, so callers see failures
 * only as missing rows or a zero count.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class db_event {
	
	private String tableName = DB_Event_Helper.tableName;
	DB_Event_Helper mHelper;
	
	public db_event(Context context){
		mHelper = new DB_Event_Helper(context);
	}
	
	public void f_insert(String idx){
		try{
			StringBuffer strSql = new StringBuffer();
			// VALUES without a column list works only because the table has exactly one column,
			// idx.
			strSql.append("INSERT INTO ").append(tableName).append(" VALUES ");
			strSql.append("(");
			strSql.append("?");
			strSql.append(")");
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(strSql.toString(), new Object[]{String.valueOf(idx)});
			mHelper.close();
		}catch(Exception e){}
		catch(Throwable e){}
	}
	
	public void f_create_table(){
		try{
			SQLiteDatabase db = mHelper.getWritableDatabase();
			// A plain CREATE TABLE fails when the table already exists, and that error is
			// swallowed, so this call takes effect only after f_drop_table.
			db.execSQL(mHelper.f_get_create_table());
			mHelper.close();
		}catch(Exception e){}
		catch(Throwable e){}
	}
	
	public void f_drop_table(){
		try{
			StringBuffer strSql = new StringBuffer();
			strSql.append("DROP TABLE IF EXISTS ").append(tableName).append("");
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(strSql.toString());
			mHelper.close();
		}catch(Exception e){}
		catch(Throwable e){}
	}
	
	public int f_check_count(String idx){
		try{
			SQLiteDatabase db = mHelper.getReadableDatabase();
			StringBuffer strSql = new StringBuffer();
			strSql.append("SELECT * FROM ").append(tableName);
			strSql.append(" WHERE idx = ?");
			Cursor cursor = db.rawQuery(strSql.toString(), new String[]{String.valueOf(idx)});
			// The result is the number of matching rows, so each repeated f_insert of the same idx
			// adds one to it. Any error also returns 0.
			int result = cursor.getCount();
			cursor.close();
			mHelper.close();
			return result;
		}catch(Exception e){}catch(Throwable e){}
		return 0;
	}
}
