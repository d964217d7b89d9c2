/*
 * Push notice value object with five private string fields.
 */
package com.iflytek.ahxf.domain;

/**
 * 推送的Vo
 */

public class Notice {
	private String goPath;
	private String title;
	private String content;
	private String type;
	private String userId;
}
