/*
 * Owns the db_event.db SQLite file, which holds one table of idx text values that db_event uses to
 * insert and count entries. Creation and upgrades both build the table from f_get_create_table.
 * Any version bump drops the table and rebuilds it empty, discarding the stored idx values.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Event_Helper extends SQLiteOpenHelper{
	
	public static String tableName = "t_event";								//테이블명
	private static final int DB_VERSION = 1;								//DB Version
	
	public DB_Event_Helper(Context context) {
        super(context, "db_event.db", null, DB_VERSION);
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
		strSql.append("idx").append(" ").append("TEXT").append(");");
		return strSql.toString();
	}

}
