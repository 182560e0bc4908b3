package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Talk_Room_Member_Status_Helper extends SQLiteOpenHelper{
	
	public static String tableName = "t_talk_room_member";				//테이블명
	private static final int DB_VERSION = 4;						//DB Version
	
	public DB_Talk_Room_Member_Status_Helper(Context context) {
	    super(context, "db_talk_room_member.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(f_get_create_table());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a move to exactly version 4 adds the column; fresh installs get pic_thumb from
		// f_get_create_table, whose IF NOT EXISTS leaves an upgraded table as it is.
		if(oldVersion < 4 && newVersion == 4){
			db.execSQL("ALTER TABLE "+tableName+" ADD pic_thumb varchar(300) ");
		}
		onCreate(db);
	}
	
	/**
	 * pic_thumb must stay both here and in the version-4 ALTER so fresh and upgraded tables end up
	 * with the same columns.
	 */
	public String f_get_create_table(){
		StringBuffer strSql = new StringBuffer();
		strSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ");
		strSql.append("(");
		strSql.append("room_idx").append(" ").append("varchar(20)").append(", ");	//방 순번
		strSql.append("email").append(" ").append("varchar(20)").append(", ");		//이메일
		strSql.append("status").append(" ").append("varchar(10)").append(", ");		//상태값
		strSql.append("moddt").append(" ").append("datetime").append(", ");			//수정일시
		strSql.append("name").append(" ").append("varchar(10)").append(", ");		//멤버이름
		strSql.append("pic").append(" ").append("varchar(300)").append(", ");		//멤버사진
		strSql.append("pic_thumb").append(" ").append("varchar(300)").append(", ");	//멤버사진 썸네일
		strSql.append("sex").append(" ").append("varchar(10)").append(", ");		//멤버성별
		strSql.append("birth").append(" ").append("varchar(20)").append(", ");		//멤버생년월일
		strSql.append("delete_yn").append(" ").append("varchar(1)");				//나가기 여부
		strSql.append(");");
		return strSql.toString();
	}
	
}
