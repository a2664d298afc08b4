/*
 * Bundles five int values, two drawables, a title and two colours, named for a normal and a
 * pressed state. The constructor sets all five at once and the setters change them one at a time.
 */
package com.belvedor.beans;

public class NavigationBarBean {
	private int normal_Drawable;
	private int press_Drawable;
	private int title;
	private int normal_color;
	private int press_color;

	/**
	 * There is no no-argument constructor, so every instance must be built with all five values
	 * supplied in this order.
	 */
	public NavigationBarBean(int normal_Drawable, int press_Drawable, 
			int title, int normal_color, int press_color) {
		this.normal_Drawable = normal_Drawable;
		this.press_Drawable = press_Drawable;
		this.title = title;
		this.normal_color = normal_color;
		this.press_color = press_color;
	}

	public int getNormal_Drawable() {
		return normal_Drawable;
	}

	public void setNormal_Drawable(int normal_Drawable) {
		this.normal_Drawable = normal_Drawable;
	}

	public int getPress_Drawable() {
		return press_Drawable;
	}

	public void setPress_Drawable(int press_Drawable) {
		this.press_Drawable = press_Drawable;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public int getNormal_color() {
		return normal_color;
	}

	public void setNormal_color(int normal_color) {
		this.normal_color = normal_color;
	}

	public int getPress_color() {
		return press_color;
	}

	public void setPress_color(int press_color) {
		this.press_color = press_color;
	}

}
