/*
 * Bean of version metadata in which every field is a String: download url, force-update flag,
 * update content, update time, version code and version name. It has no logic, validation or
 * parsing, so callers must convert values themselves.
 */
package com.iflytek.ahxf.domain;

public class VersionVo  {
 private String downloadurl;
 /**
  * Kept as a String, so any true/false test is up to the reader of this bean.
  */
 private String forceUpdate;
 private String updatecontent;
 private String updatetime;
 /**
  * A String, so a numeric comparison between versions needs a parse first; comparing the text
  * directly puts "10" before "9".
  */
 private String versioncode;
 
 private String versionname;
 
public String getVersionname() {
	return versionname;
}
public void setVersionname(String versionname) {
	this.versionname = versionname;
}
public String getDownloadurl() {
	return downloadurl;
}
public void setDownloadurl(String downloadurl) {
	this.downloadurl = downloadurl;
}


public String getUpdatetime() {
	return updatetime;
}
public void setUpdatetime(String updatetime) {
	this.updatetime = updatetime;
}
public String getForceUpdate() {
	return forceUpdate;
}
public void setForceUpdate(String forceUpdate) {
	this.forceUpdate = forceUpdate;
}
public String getVersioncode() {
	return versioncode;
}
public void setVersioncode(String versioncode) {
	this.versioncode = versioncode;
}
public String getUpdatecontent() {
	return updatecontent;
}
public void setUpdatecontent(String updatecontent) {
	this.updatecontent = updatecontent;
}
 
 

}
