/*
 * Database entity for table PAA_USERINFODTO that caches a user record as strings: login name,
 * last-use time, user, user detail, a detail map and organization. enCode and deCode pass all six
 * fields through AESEncryptorUtils in place, and only when loginName is not blank. The two must be
 * called in matching order because each overwrites the fields it reads.
 */
package com.iflytek.ahxf.domain;

import com.iflytek.ahxf.util.AESEncryptorUtils;
import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;
import com.iflytek.android.framework.util.StringUtils;

@Entity(table = "PAA_USERINFODTO")
public class UserInfoDto {

	@Column
	private String lastUseTime;
	@Column
	private String loginName;
	@Column
	private String user;
	@Column
	private String userDetail;
	@Column
	private String userDetailMap;
	/**
	 * Defaults to an empty string rather than null, so an untouched organization is still handed
	 * to AESEncryptorUtils.encode as "".
	 */
	@Column
	private String organization = "";

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getLastUseTime() {
		return lastUseTime;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUser() {
		return user;
	}

	public String getUserDetail() {
		return userDetail;
	}

	public String getUserDetailMap() {
		return userDetailMap;
	}

	public void setLastUseTime(String lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setUserDetail(String userDetail) {
		this.userDetail = userDetail;
	}

	public void setUserDetailMap(String userDetailMap) {
		this.userDetailMap = userDetailMap;
	}

	// 加密方法
	public void enCode() {
		try {
			// loginName alone gates encoding. A record with a blank login name keeps every field
			// in plain form, even when the other fields hold data.
			if (StringUtils.isNotBlank(loginName)) {
				this.loginName = AESEncryptorUtils.encode(loginName);
				this.lastUseTime = AESEncryptorUtils.encode(lastUseTime);
				this.user = AESEncryptorUtils.encode(user);
				this.userDetail = AESEncryptorUtils.encode(userDetail);
				this.userDetailMap = AESEncryptorUtils.encode(userDetailMap);
				// Exceptions are swallowed by the empty catch. If an earlier field fails, the
				// fields after it stay unencoded and the caller gets no signal.
				this.organization = AESEncryptorUtils.encode(organization);
			}

		} catch (Exception e) {

		}
	}

	// 解密方法
	public void deCode() {
		try {
			// The blank test runs on the encoded loginName, so decoding works only on a record
			// whose loginName was filled in when it was encoded.
			if (StringUtils.isNotBlank(loginName)) {
				this.loginName = AESEncryptorUtils.decode(loginName);
				this.lastUseTime = AESEncryptorUtils.decode(lastUseTime);
				this.user = AESEncryptorUtils.decode(user);
				this.userDetail = AESEncryptorUtils.decode(userDetail);
				this.userDetailMap = AESEncryptorUtils.decode(userDetailMap);
				this.organization = AESEncryptorUtils.decode(organization);
			}
		} catch (Exception e) {

		}
	}
}
