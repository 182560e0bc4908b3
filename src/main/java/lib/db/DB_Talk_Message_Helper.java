/*
 * Owns the db_talk_message.db SQLite file and its single chat-message table. The columns hold the
 * message type, message and room ids, sender email, body, timestamp, and read and send flags.
 * onCreate and onUpgrade both build the table from f_get_create_table.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Talk_Message_Helper extends SQLiteOpenHelper{
	
	public static String tableName_message = "t_talk_message";				//테이블명
	private static final int DB_VERSION = 2;								//DB Version
	
	public DB_Talk_Message_Helper(Context context) {
	    super(context, "db_talk_message.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(f_get_create_table());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls onUpgrade only when the stored version is below DB_VERSION, so
		// moving from 1 to 2 drops every stored message and recreates the table empty.
		if(newVersion > oldVersion){
			StringBuffer strSql = new StringBuffer();
			strSql.append("DROP TABLE IF EXISTS ").append(tableName_message).append("");
			db.execSQL(strSql.toString());
			onCreate(db);
		}
	}
	
	public String f_get_create_table(){
		StringBuffer strSql = new StringBuffer();
		strSql.append("CREATE TABLE ").append(tableName_message).append(" ");
		strSql.append("(");
		strSql.append("msg_type").append(" ").append("varchar(2)").append(", ");
		strSql.append("message_idx").append(" ").append("varchar(30)").append(", ");
		strSql.append("room_idx").append(" ").append("varchar(30)").append(", ");
		strSql.append("from_email").append(" ").append("varchar(100)").append(", ");
		strSql.append("message").append(" ").append("TEXT").append(", ");
		strSql.append("regdt").append(" ").append("datetime").append(", ");
		strSql.append("read_flag").append(" ").append("varchar(1)").append(", ");
		// The last column has no trailing comma, so the closing parenthesis appended next forms
		// valid SQL.
		strSql.append("send_flag").append(" ").append("varchar(1)");
		strSql.append(");");
		return strSql.toString();
	}
}
