/*
 * Pairs a date string with two int ranges, all set through the constructor or the setters.
 */
package com.belvedor.beans;

public class CalendarDayBean {
	int[] rangeX = new int[2]; // @var x轴的范围
	int[] rangeY = new int[2]; // @var y轴的范围
	String dateStr;  //@var 当前日期字符
	
	public CalendarDayBean(String dateStr, int[] rangeX, int[] rangeY) {
		this.dateStr = dateStr;
		// The caller's arrays replace the two-element defaults without being copied, so later
		// changes to them show through the getters.
		this.rangeX = rangeX;
		this.rangeY = rangeY;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int[] getRangeX() {
		return rangeX;
	}

	public void setRangeX(int[] rangeX) {
		this.rangeX = rangeX;
	}

	public int[] getRangeY() {
		return rangeY;
	}

	public void setRangeY(int[] rangeY) {
		this.rangeY = rangeY;
	}
	
	
}
