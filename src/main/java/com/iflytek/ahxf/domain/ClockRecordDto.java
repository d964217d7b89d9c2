/*
 * Plain holder for a clock-in record, the Javadoc's 打卡记录. It has nine string fields, each with a
 * getter and setter, and no persistence annotations, so nothing here maps it to a table.
 */
package com.iflytek.ahxf.domain;

/**
 * 打卡记录
 * 
 *
 */
public class ClockRecordDto {
    /**
     * Every field starts null and is kept as a String, times and coordinates included; no setter
     * checks or converts its value.
     */
    private String objectid;
    private String userId;
    private String sfzh;
    private String clockTime;
	private String longitude;
	private String dimension;
	private String clockAddress;
	private String remark;
	private String clockType;

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClockTime() {
		return clockTime;
	}

	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getClockAddress() {
		return clockAddress;
	}

	public void setClockAddress(String clockAddress) {
		this.clockAddress = clockAddress;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * clockType is free text; this class places no limit on its values.
	 */
	public String getClockType() {
		return clockType;
	}

	public void setClockType(String clockType) {
		this.clockType = clockType;
	}
}
