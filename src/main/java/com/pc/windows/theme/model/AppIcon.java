/*
 * Mutable record of an int id and five public string fields.
 */
package com.pc.windows.theme.model;

public class AppIcon {
	public int id;
	public String name;
	public String icon;
	public String title;
	public String pkg;
	public String time;

}
