/*
 * Owns the db_user.db SQLite file, which has one table with email and password text columns. The
 * table is built from f_get_create_table when the database is created. Every upgrade drops the
 * table first, so raising DB_VERSION erases all stored rows.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_User_Helper extends SQLiteOpenHelper{
	
	public static String tableName = "t_user";								//테이블명
	private static final int DB_VERSION = 1;								//DB Version
	
	public DB_User_Helper(Context context) {
	    super(context, "db_user.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(f_get_create_table());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer strSql = new StringBuffer();
		strSql.append("DROP TABLE IF EXISTS ").append(tableName).append("");
		db.execSQL(strSql.toString());
		onCreate(db);
	}
	
	public String f_get_create_table(){
		StringBuffer strSql = new StringBuffer();
		strSql.append("CREATE TABLE ").append(tableName).append(" ");
		strSql.append("(");
		strSql.append("email").append(" ").append("TEXT").append(", ");			//유저이메일
		// The closing parenthesis and semicolon are appended on this line, so a new column must go
		// before it and carry its own trailing comma.
		strSql.append("password").append(" ").append("TEXT").append(");");		//유저패스워드
		return strSql.toString();
	}
}
