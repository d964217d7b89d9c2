/*
 * Keeps the remembered login in the RPWD_USER_INFO table through the shared DbHelper. Saving
 * encodes the record and inserts it with a compiled statement inside a transaction. Loading
 * decodes the first row, and deleting clears the whole table.
 */
package com.iflytek.ahxf.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.RememberUserInfoDic;
import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;

public class RememberUserInfoDao {

	DbHelper db;
	private BaseBusApplication ap;

	public RememberUserInfoDao(Context context) {
		db = ((RootApplication) context.getApplicationContext()).db;
		db.checkOrCreateTable(RememberUserInfoDic.class);
	}

	/**
	 *
	 * 描述：保存一条记录
	 *
	 * @return 是否成功
	 */
	public boolean saveOrUpdateAppInfoList(RememberUserInfoDic rememberUserInfo) {
		// A null record or a missing helper returns false before anything is encoded or written.
		if (rememberUserInfo == null || db == null) {
			return false;
		}
		// Encoding happens in place, so the caller's object holds encoded values from here on.
		rememberUserInfo.enCode();
		db.checkOrCreateTable(RememberUserInfoDic.class);
		SQLiteDatabase sqlDb = db.getDb();
		SQLiteStatement stat = null;
		try {
			StringBuilder sqls = new StringBuilder();
			String tabelName = "RPWD_USER_INFO";
			sqls.append("insert into " + tabelName);
			sqls.append("(loginName,cryptogram,isRememberPwd)");
			sqls.append("values(?,?,?)");
			// Each call adds a new row; this method never updates an existing one.
			stat = sqlDb.compileStatement(sqls.toString());
			sqlDb.beginTransaction();
			stat.bindString(1,rememberUserInfo.getLoginName());
			stat.bindString(2,rememberUserInfo.getCryptogram());
			stat.bindString(3,rememberUserInfo.getIsRememberPwd());
			// executeInsert returns -1 on failure. Only a non-negative row id marks the
			// transaction successful, so only then does endTransaction commit it.
			if (stat.executeInsert() < 0) {
				return false;
			} else {
				sqlDb.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// On return or exception the statement is closed and endTransaction runs, committing
			// only if the transaction was marked successful.
			try {
				if (stat != null) {
					stat.close();
				}
				if (db != null) {
					sqlDb.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 描述：更新一条记录
	 */
	public void updateRememberUserInfoDic(RememberUserInfoDic rememberUserInfo) {
		if (rememberUserInfo != null) {
			rememberUserInfo.deCode();
		}
		db.update(rememberUserInfo);
	}

	/**
	 * 描述：获取记住的用户信息
	 *
	 * @return RememberUserInfoDic
	 */
	public RememberUserInfoDic getRememberUserInfoDic() {
		RememberUserInfoDic rememberUserInfo = db.queryFrist(
				RememberUserInfoDic.class, "", "");
		if (rememberUserInfo != null) {
			rememberUserInfo.deCode();
		}
		return rememberUserInfo;
	}

	/**
	 * 描述：删除记住的用户信息
	 *
	 * @return 是否成功
	 */
	public boolean deleteRememberUserInfoDic() {
		boolean result = false;
		try {
			// Removes every row in the table; any SQL exception is caught and reported as false.
			db.getDb().execSQL("delete from RPWD_USER_INFO");
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
