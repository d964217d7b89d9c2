/*
 * Database entity for table RPWD_USER_INFO, keyed by login name, that also stores a
 * remember-password flag and a cryptogram string. enCode and deCode rewrite all three fields in
 * place through AESEncryptorUtils, so they have to be applied in matching pairs. Encoding twice
 * without decoding in between would stack transformations.
 */
package com.iflytek.ahxf.domain;

import com.iflytek.ahxf.util.AESEncryptorUtils;
import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;
import com.iflytek.android.framework.util.StringUtils;

@Entity(table = "RPWD_USER_INFO")
public class RememberUserInfoDic {

	@Column
	private String isRememberPwd;
	@Column
	private String cryptogram;

	public String getIsRememberPwd() {
		return isRememberPwd;
	}

	public void setIsRememberPwd(String isRememberPwd) {
		this.isRememberPwd = isRememberPwd;
	}

	public String getCryptogram() {
		return cryptogram;
	}

	public void setCryptogram(String cryptogram) {
		this.cryptogram = cryptogram;
	}

	/**
	 * Primary key, so a second save with the same loginName targets the same row, which makes it
	 * the key for remembered credentials.
	 */
	@Column(pk = true)
	private String loginName;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	// 加密方法
	public void enCode() {
		try {
			// A blank loginName skips the whole step, leaving every field unchanged. Any exception
			// is swallowed, so a failure after the first assignment leaves loginName encoded while
			// the later fields stay plain.
			if (StringUtils.isNotBlank(loginName)) {
				this.loginName = AESEncryptorUtils.encode(loginName);
				this.cryptogram = AESEncryptorUtils.encode(cryptogram);
				this.isRememberPwd = AESEncryptorUtils.encode(isRememberPwd);
			}

		} catch (Exception e) {

		}
	}

	// 解密方法
	public void deCode() {
		try {
			// Mirrors enCode: the blank check runs on the still-encoded loginName, and a swallowed
			// exception can leave only some fields decoded.
			if (StringUtils.isNotBlank(loginName)) {
				this.loginName = AESEncryptorUtils.decode(loginName);
				this.cryptogram = AESEncryptorUtils.decode(cryptogram);
				this.isRememberPwd = AESEncryptorUtils.decode(isRememberPwd);
			}
		} catch (Exception e) {

		}
	}


}
