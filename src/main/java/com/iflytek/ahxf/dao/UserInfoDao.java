/*
 * Keeps user info in PAA_USERINFODTO through the shared DbHelper. Saving encodes the DTO and
 * inserts its six string columns in one transaction. Updating encodes and then calls update,
 * loading decodes the first row, and deleting clears the table.
 */
package com.iflytek.ahxf.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.UserInfoDto;
import com.iflytek.android.framework.db.DbHelper;

public class UserInfoDao {

	DbHelper db;

	public UserInfoDao(Context context) {
		db = ((RootApplication) context.getApplicationContext()).db;
		db.checkOrCreateTable(UserInfoDto.class);
	}

	/**
	 *
	 * 描述：保存一条记录
	 *
	 * @return 是否成功
	 */
	public boolean saveOrUpdateAppInfoList(UserInfoDto userInfoDto) {
		// A null DTO returns false without touching the database.
		if (userInfoDto != null) {
			userInfoDto.enCode();
			db.checkOrCreateTable(UserInfoDto.class);
			SQLiteDatabase sqlDb = db.getDb();
			SQLiteStatement stat = null;
			try {
				StringBuilder sqls = new StringBuilder();
				String tabelName = "PAA_USERINFODTO";
				sqls.append("insert into " + tabelName);
				sqls.append("(lastUseTime,loginName,userDetailMap,user,userDetail,organization)");
				sqls.append("values(?,?,?,?,?,?)");
				// Every save inserts a new row; nothing here replaces an earlier one.
				stat = sqlDb.compileStatement(sqls.toString());
				sqlDb.beginTransaction();
				stat.bindString(1,userInfoDto.getLastUseTime());
				stat.bindString(2,userInfoDto.getLoginName());
				stat.bindString(3,userInfoDto.getUserDetailMap());
				stat.bindString(4,userInfoDto.getUser());
				stat.bindString(5,userInfoDto.getUserDetail());
				stat.bindString(6,userInfoDto.getOrganization());
				// A -1 row id means the insert failed, so the transaction is left unmarked and is
				// rolled back when it ends.
				if (stat.executeInsert() < 0) {
					return false;
				} else {
					sqlDb.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (stat != null) {
						stat.close();
					}
					// endTransaction commits only when setTransactionSuccessful ran. It runs after
					// any return or exception in the try block.
					if (db != null) {
						sqlDb.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 描述：更新一条记录
	 */
	public void updateUserInfoDic(UserInfoDto userInfo) {
		if (userInfo != null) {
			// Fields are encoded in place before update, so stored values take the same encoded
			// form that save writes.
			userInfo.enCode();
		}
		db.update(userInfo);
	}

	/**
	 * 描述：获取用户信息
	 *
	 * @return UserInfoDto
	 */
	public UserInfoDto getUserInfoDto() {
		UserInfoDto userInfo = db.queryFrist(
				UserInfoDto.class, "", "");
		if (userInfo != null) {
			userInfo.deCode();
		}
		return userInfo;
	}

	/**
	 * 描述：删除用户信息
	 *
	 * @return 是否成功
	 */
	public boolean deleteUserInfoDic() {
		Boolean result = false;
		try {
			// Clears every row in the table; an exception returns false.
			db.getDb().execSQL("delete from PAA_USERINFODTO ");
		result = true;
		} catch (Exception e) {
			return result;
		}
		return result;
	}
}
