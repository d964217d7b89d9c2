/*
 * Persistent account record mapped to the CIP_ACCOUNT table, with id as its primary key. enCode
 * and deCode run AESEncryptorUtils over the same nineteen fields in place, and only when loginName
 * is not blank. The DAO encodes before saving and decodes after loading. Nothing records whether
 * the fields are currently encoded, so each enCode must be paired with one deCode. Calling enCode
 * twice runs encode again on its own output while loginName is non-blank.
 */
package com.iflytek.ahxf.domain;

import com.iflytek.ahxf.util.AESEncryptorUtils;
import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;
import com.iflytek.android.framework.util.StringUtils;

@Entity(table = "CIP_ACCOUNT")
public class CIPAccount {

	/**
	 * did and USER_ID start as empty strings and are never passed through AESEncryptorUtils.
	 */
	@Column
	private String did = "";
	@Column
	private String USER_ID = "";
	/**
	 * communityMc, countryMc and townMc have no initial value and stay null until set. enCode and
	 * deCode still pass them to AESEncryptorUtils.
	 */
	@Column
	private String communityMc;
	@Column
	private String countryMc;
	@Column
	private String townMc;
	@Column
	private String USER_TYPE = "";
	@Column
	private String MOBILE_PHONE = "";
	@Column
	private String AUTHENTICATE_LEVEL = "";
	@Column
	private String REALNAME_CODE = "";

	/**
	 * The primary key. CIPAccountDao looks rows up with id = ? against the plain value, and
	 * neither enCode nor deCode alters it, so it is the same in memory and on disk.
	 */
	@Column(pk = true)
	private String id = "";
	/**
	 * loginName is the switch for both conversions: a blank value skips every field.
	 */
	@Column
	private String loginName = "";
	@Column
	private String name = "";
	@Column
	private String nickName = "";
	@Column
	private String password = "";
	@Column
	private String photoUrl = "";
	@Column
	private String sfzh = "";
	@Column
	private String token = "";


	@Column
	private String AREA_CODE = "";
	@Column
	private String AUTH_STATUS = "";
	@Column
	private String INVITED_CODE = "";
	@Column
	private String LATITUDE = "";
	@Column
	private String LONGITUDE = "";
	@Column
	private String RESIDENCE_DETAIL = "";
	@Column
	private String RESIDENCE_FULL = "";
	@Column
	private String SEX = "";
	/**
	 * IDCARD_FRONT_URL is left out of enCode and deCode, so it is stored as given, unlike
	 * HAND_PHOTO_URL and IDCARD_BACK_URL.
	 */
	@Column
	private String IDCARD_FRONT_URL;
	@Column
	private String HAND_PHOTO_URL;
	@Column
	private String IDCARD_BACK_URL;
	@Column
	private String AUTH_TYPE;
	@Column
	private String AUTH_STATUS_ALL;
	@Column
	private String AUTH_TYPE_ALL;
	/**
	 * Stored as the text true rather than as a boolean, and never touched by enCode or deCode.
	 */
	@Column
	private String isShow = "true";

	/**
	 * The accessors below read and write fields directly, with no checks. Values seen through them
	 * are encoded or plain depending on the last conversion that ran.
	 */
	public String getCountryMc() {
		return countryMc;
	}

	public void setCountryMc(String countryMc) {
		this.countryMc = countryMc;
	}

	public String getAUTH_STATUS_ALL() {
		return AUTH_STATUS_ALL;
	}

	public void setAUTH_STATUS_ALL(String AUTH_STATUS_ALL) {
		this.AUTH_STATUS_ALL = AUTH_STATUS_ALL;
	}

	public String getAUTH_TYPE_ALL() {
		return AUTH_TYPE_ALL;
	}

	public void setAUTH_TYPE_ALL(String AUTH_TYPE_ALL) {
		this.AUTH_TYPE_ALL = AUTH_TYPE_ALL;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getIDCARD_FRONT_URL() {
		return IDCARD_FRONT_URL;
	}

	public void setIDCARD_FRONT_URL(String IDCARD_FRONT_URL) {
		this.IDCARD_FRONT_URL = IDCARD_FRONT_URL;
	}

	public String getHAND_PHOTO_URL() {
		return HAND_PHOTO_URL;
	}

	public void setHAND_PHOTO_URL(String HAND_PHOTO_URL) {
		this.HAND_PHOTO_URL = HAND_PHOTO_URL;
	}

	public String getIDCARD_BACK_URL() {
		return IDCARD_BACK_URL;
	}

	public void setIDCARD_BACK_URL(String IDCARD_BACK_URL) {
		this.IDCARD_BACK_URL = IDCARD_BACK_URL;
	}

	public String getAUTH_TYPE() {
		return AUTH_TYPE;
	}

	public void setAUTH_TYPE(String AUTH_TYPE) {
		this.AUTH_TYPE = AUTH_TYPE;
	}

	public String getTownMc() {
		return townMc;
	}

	public void setTownMc(String townMc) {
		this.townMc = townMc;
	}

	public String getCommunityMc() {
		return communityMc;
	}

	public void setCommunityMc(String communityMc) {
		this.communityMc = communityMc;
	}

	public String getAREA_CODE() {
		return AREA_CODE;
	}

	public void setAREA_CODE(String AREA_CODE) {
		this.AREA_CODE = AREA_CODE;
	}

	public String getAUTH_STATUS() {
		return AUTH_STATUS;
	}

	public void setAUTH_STATUS(String AUTH_STATUS) {
		this.AUTH_STATUS = AUTH_STATUS;
	}

	public String getINVITED_CODE() {
		return INVITED_CODE;
	}

	public void setINVITED_CODE(String INVITED_CODE) {
		this.INVITED_CODE = INVITED_CODE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String LATITUDE) {
		this.LATITUDE = LATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String LONGITUDE) {
		this.LONGITUDE = LONGITUDE;
	}

	public String getRESIDENCE_DETAIL() {
		return RESIDENCE_DETAIL;
	}

	public void setRESIDENCE_DETAIL(String RESIDENCE_DETAIL) {
		this.RESIDENCE_DETAIL = RESIDENCE_DETAIL;
	}

	public String getRESIDENCE_FULL() {
		return RESIDENCE_FULL;
	}

	public void setRESIDENCE_FULL(String RESIDENCE_FULL) {
		this.RESIDENCE_FULL = RESIDENCE_FULL;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String SEX) {
		this.SEX = SEX;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public void setUSER_TYPE(String USER_TYPE) {
		this.USER_TYPE = USER_TYPE;
	}

	public void setMOBILE_PHONE(String MOBILE_PHONE) {
		this.MOBILE_PHONE = MOBILE_PHONE;
	}

	public void setAUTHENTICATE_LEVEL(String AUTHENTICATE_LEVEL) {
		this.AUTHENTICATE_LEVEL = AUTHENTICATE_LEVEL;
	}

	public void setREALNAME_CODE(String REALNAME_CODE) {
		this.REALNAME_CODE = REALNAME_CODE;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * getId returns the plain primary key whatever state the other fields are in.
	 */
	public String getDid() {
		return did;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public String getUSER_TYPE() {
		return USER_TYPE;
	}

	public String getMOBILE_PHONE() {
		return MOBILE_PHONE;
	}

	public String getAUTHENTICATE_LEVEL() {
		return AUTHENTICATE_LEVEL;
	}

	public String getREALNAME_CODE() {
		return REALNAME_CODE;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getSfzh() {
		return sfzh;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Encodes the nineteen sensitive fields in place. loginName is tested before it is itself
	 * encoded.
	 */
	public void enCode() {
	// Any exception ends the pass silently, leaving fields before the failing one converted and
	// the rest untouched, with no sign to the caller.
	try {
		// MOBILE_PHONE is handled before loginName, but the test has already been made, so
		// encoding loginName midway does not change which fields are handled.
		if (StringUtils.isNotBlank(loginName)) {
			MOBILE_PHONE = AESEncryptorUtils.encode(MOBILE_PHONE);
			loginName = AESEncryptorUtils.encode(loginName);
			name = AESEncryptorUtils.encode(name);
			nickName = AESEncryptorUtils.encode(nickName);
			password = AESEncryptorUtils.encode(password);
			photoUrl = AESEncryptorUtils.encode(photoUrl);
			sfzh = AESEncryptorUtils.encode(sfzh);
			token = AESEncryptorUtils.encode(token);

			countryMc = AESEncryptorUtils.encode(countryMc);
			townMc = AESEncryptorUtils.encode(townMc);
			communityMc = AESEncryptorUtils.encode(communityMc);
			AUTH_TYPE = AESEncryptorUtils.encode(AUTH_TYPE);
			HAND_PHOTO_URL = AESEncryptorUtils.encode(HAND_PHOTO_URL);
			IDCARD_BACK_URL = AESEncryptorUtils.encode(IDCARD_BACK_URL);
			AUTH_STATUS_ALL = AESEncryptorUtils.encode(AUTH_STATUS_ALL);
			RESIDENCE_DETAIL = AESEncryptorUtils.encode(RESIDENCE_DETAIL);
			RESIDENCE_FULL = AESEncryptorUtils.encode(RESIDENCE_FULL);
			LATITUDE = AESEncryptorUtils.encode(LATITUDE);
			LONGITUDE = AESEncryptorUtils.encode(LONGITUDE);

		}
	}catch (Exception e) {
	}
	}
	/**
	 * Reverses enCode over the same fields in the same order, again only when loginName is
	 * non-blank.
	 */
	public void deCode() {
	// As in enCode, a failure part way through leaves a mix of decoded and still encoded fields,
	// with no error raised.
	try {
		// The test sees the stored, still encoded loginName, so a row saved with a blank loginName
		// is returned unchanged.
		if (StringUtils.isNotBlank(loginName)) {
			MOBILE_PHONE = AESEncryptorUtils.decode(MOBILE_PHONE);
			loginName = AESEncryptorUtils.decode(loginName);
			name = AESEncryptorUtils.decode(name);
			nickName = AESEncryptorUtils.decode(nickName);
			password = AESEncryptorUtils.decode(password);
			photoUrl = AESEncryptorUtils.decode(photoUrl);
			sfzh = AESEncryptorUtils.decode(sfzh);
			token = AESEncryptorUtils.decode(token);

			countryMc = AESEncryptorUtils.decode(countryMc);
			townMc = AESEncryptorUtils.decode(townMc);
			communityMc = AESEncryptorUtils.decode(communityMc);
			AUTH_TYPE = AESEncryptorUtils.decode(AUTH_TYPE);
			HAND_PHOTO_URL = AESEncryptorUtils.decode(HAND_PHOTO_URL);
			IDCARD_BACK_URL = AESEncryptorUtils.decode(IDCARD_BACK_URL);
			AUTH_STATUS_ALL = AESEncryptorUtils.decode(AUTH_STATUS_ALL);
			RESIDENCE_DETAIL = AESEncryptorUtils.decode(RESIDENCE_DETAIL);
			RESIDENCE_FULL = AESEncryptorUtils.decode(RESIDENCE_FULL);
			LATITUDE = AESEncryptorUtils.decode(LATITUDE);
			LONGITUDE = AESEncryptorUtils.decode(LONGITUDE);

		}
	}catch (Exception e) {

	}
	}
}
