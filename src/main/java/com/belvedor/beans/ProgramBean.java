/*
 * Holds one scheme's values plus a JSONObject, as a get/set bean with no logic beyond storing each
 * field. Fields are package-private except showPinndeType, which is public and so can be changed
 * directly as well as through its accessors.
 */
package com.belvedor.beans;

import org.json.JSONObject;

public class ProgramBean {

	public int getShowPinndeType() {
		return showPinndeType;
	}

	public void setShowPinndeType(int showPinndeType) {
		this.showPinndeType = showPinndeType;
	}

	/**
	 * Kept by reference; nothing here keeps the other fields in step with this object.
	 */
	JSONObject jsonObject;
	String programNum;
	int programForecast; // 方案预测
	String multiple;
	String programSign;
	String collectTime;
	/**
	 * Defaults to 0 when never set, which falls under the first case of the code list in the
	 * comment.
	 */
	int status;// 0或空未读1已读2成功3失败
	public int showPinndeType = 0;// 0不显示1二×1，2二×2
	/**
	 * Money, multiple and program number are strings, so any arithmetic on them needs parsing by
	 * the caller.
	 */
	String programMoney;
	String collectDate;
	String program_id;
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}



	public String getProgramMoney() {
		return programMoney;
	}

	public void setProgramMoney(String programMoney) {

		this.programMoney = programMoney;
	}
	
	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {

		this.collectTime = collectTime;
	}
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProgramNum() {
		return programNum;
	}

	public void setProgramNum(String programNum) {
		this.programNum = programNum;
	}

	public int getProgramForecast() {
		return programForecast;
	}

	public void setProgramForecast(int programForecast) {
		this.programForecast = programForecast;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getProgramSign() {
		return programSign;
	}

	public void setProgramSign(String programSign) {
		this.programSign = programSign;
	}
	public String getProgram_id() {
		return program_id;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}
	public String getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(String collectDate) {
		this.collectDate = collectDate;
	}
}
