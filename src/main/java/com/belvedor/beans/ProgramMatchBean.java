/*
 * Stores one match entry's strings and a win flag as a get/set bean.
 */
package com.belvedor.beans;

public class ProgramMatchBean {
	String matchId;
	String ShouYi;
	String ZhuShu;
	String betContent;
	String matchName;
	boolean isWin;
	/**
	 * The getter is isWin and the setter setIsWin, so JavaBeans introspection does not pair them
	 * as one property.
	 */
	public boolean isWin() {
		return isWin;
	}
	public void setIsWin(boolean isWin) {
		this.isWin = isWin;
	}
	public String getMatchId() {
		return matchId;
	}
	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}
	public String getShouYi() {
		return ShouYi;
	}
	/**
	 * The parameter differs from the field only by case, so the field is assigned without this.
	 */
	public void setShouYi(String shouYi) {
		ShouYi = shouYi;
	}
	public String getZhuShu() {
		return ZhuShu;
	}
	public void setZhuShu(String zhuShu) {
		ZhuShu = zhuShu;
	}
	public String getBetContent() {
		return betContent;
	}
	public void setBetContent(String betContent) {
		this.betContent = betContent;
	}
	public String getMatchName() {
		return matchName;
	}
	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}
	
}
