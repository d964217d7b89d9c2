/*
 * Reads and writes the Account table through the DbHelper held by RootApplication, and the
 * constructor makes sure the table exists. Saves match rows by userId. getUserInfo finds the
 * account whose userId is read through application.getString with the SHAREDPREFERENCES.USER_ID
 * key.
 */
package com.iflytek.ahxf.dao;

import android.content.Context;

import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.Account;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.db.DbHelper;

import java.util.List;

public class AccountDao {

	DbHelper db;
	RootApplication application;

	public AccountDao(Context context) {
		application = (RootApplication) context.getApplicationContext();
		db = application.db;
		db.checkOrCreateTable(Account.class);
	}

	/**
	 * 
	 * 描述：保存或更新一条记录
	 * 
	 * @return userId
	 */
	public String saveOrUpdateAccount(Account vo) {
		// An existing row for this userId lends its id, so update rewrites that row. Otherwise id
		// is nulled so save inserts, and the new row id read from PAA_ACCOUNT is copied back onto
		// vo.
		Account old = getAccountByUserId(vo.getUserId());
		if (old != null) {
			vo.setId(old.getId());
			db.update(vo);// 该方法是先要有ID.并且是ID不为空
		} else {
			vo.setId(null);
			db.save(vo);
			vo.setId(db.getLastInsertId("PAA_ACCOUNT"));
		}
		return vo.getUserId();
	}

	/**
	 * 
	 * 描述：根据userId获取实体数据
	 * 
	 * @return Account VO
	 */
	public Account getAccountByUserId(String userId) {

		Account vo = db.queryFrist(Account.class, ":userId = ?", userId);
		return vo;

	}

	/**
	 * 
	 * 描述：根据loginName获取实体数据
	 * 
	 * @return Account VO
	 */
	public Account getAccountByLoginName(String loginName) {

		Account vo = db
				.queryFrist(Account.class, ":loginName = ?", loginName);
		return vo;

	}

	/**
	 * 
	 * 描述：按orderNum排序获取全部数据
	 * 
	 * @return Account 列表
	 */
	public List<Account> getAccountList() {

		// 1=1 is always true, so the condition passed to queryList exists only to carry the order
		// by clause.
		List<Account> list = db.queryList(Account.class, "1=1 order by orderNum");
		return list;

	}

	public Account getUserInfo() {
		Account account = getAccountByUserId(application.getString(SysCode.SHAREDPREFERENCES.USER_ID));
		return account;
	}

}
