/*
 * Stores CIPAccount rows through the shared DbHelper. Saves encode the object's sensitive fields
 * first, and loads by id or of the whole table decode each row in place before returning it.
 */
package com.iflytek.ahxf.dao;

import android.content.Context;

import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.CIPAccount;
import com.iflytek.android.framework.db.DbHelper;

import java.util.List;

public class CIPAccountDao {

	DbHelper db;

	public CIPAccountDao(Context context) {
		db = ((RootApplication) context.getApplicationContext()).db;
		db.checkOrCreateTable(CIPAccount.class);
	}

	/**
	 *
	 * 描述：保存或更新一条记录
	 *
	 * @return void
	 */
	public void saveOrUpdateAccount(CIPAccount vo) {
		// enCode changes vo itself, so the caller's object keeps the encoded values after saving.
		if (vo != null) {
			//保存本地的时候要加密
			vo.enCode();
		}
		// The lookup is by primary key id: no row means insert, and a match means update.
		CIPAccount old = getAccountByUserId(vo.getId());
		if (old == null) {
			db.save(vo);
		} else {
			db.update(vo);// 该方法是先要有ID.并且是ID不为空
		}
	}

	/**
	 *
	 * 描述：根据ID获取实体数据
	 *
	 * @return CIPAccount VO
	 */
	public CIPAccount getAccountByUserId(String id) {

		CIPAccount vo = db.queryFrist(CIPAccount.class, "id = ?",
				id);
		if (vo != null) {
			//解密
			vo.deCode();
		}
		return vo;

	}

	/**
	 *
	 * 描述：根据loginName获取实体数据
	 *
	 * @return CIPAccount VO
	 */
	public CIPAccount getAccountByLoginName(String loginName) {

		CIPAccount vo = db
				.queryFrist(CIPAccount.class, ":loginName = ?", loginName);
		return vo;

	}

	/**
	 *
	 * 描述：获取全部数据
	 *
	 * @return CIPAccount 列表
	 */
	public List<CIPAccount> getAccountList() {

		List<CIPAccount> list = db.queryList(CIPAccount.class,
				"1=1 ");
		// Rows are decoded one by one, in place, so the returned list holds readable values.
		for (CIPAccount cipAccount : list) {
			if (cipAccount != null) {
				//解密
				cipAccount.deCode();
			}
		}
		return list;

	}

}
