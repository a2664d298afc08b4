/*
 * Carries eight string values as a plain get/set bean, with no constructor declared, so the
 * default one yields the all-empty state. Nothing validates or links the fields, so each is read
 * and written on its own.
 */
package com.belvedor.beans;

public class JiFenBean {
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * stores something else, null included.
	 */
	private String str_chang = "";
	private String str_sai = "";
	private String str_sheng = "";
	private String str_ping = "";
	private String str_fu = "";
	private String str_jifen = "";
	private String str_pai = "";
	private String str_shenglv = "";

	

	public String getStr_chang() {
		return str_chang;
	}

	public void setStr_chang(String str_chang) {
		this.str_chang = str_chang;
	}

	public String getStr_sai() {
		return str_sai;
	}

	public void setStr_sai(String str_sai) {
		this.str_sai = str_sai;
	}

	public String getStr_sheng() {
		return str_sheng;
	}

	public void setStr_sheng(String str_sheng) {
		this.str_sheng = str_sheng;
	}

	public String getStr_ping() {
		return str_ping;
	}

	public void setStr_ping(String str_ping) {
		this.str_ping = str_ping;
	}

	public String getStr_fu() {
		return str_fu;
	}

	public void setStr_fu(String str_fu) {
		this.str_fu = str_fu;
	}

	public String getStr_jifen() {
		return str_jifen;
	}

	public void setStr_jifen(String str_jifen) {
		this.str_jifen = str_jifen;
	}

	public String getStr_pai() {
		return str_pai;
	}

	public void setStr_pai(String str_pai) {
		this.str_pai = str_pai;
	}

	public String getStr_shenglv() {
		return str_shenglv;
	}

	public void setStr_shenglv(String str_shenglv) {
		this.str_shenglv = str_shenglv;
	}

}
