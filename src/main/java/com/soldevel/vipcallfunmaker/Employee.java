/*
 * A plain holder for one entry: a main image, a background image, and name, description, link,
 * install and size strings. DBhelper reads it through the getters to write a row and builds a new
 * one from each row it reads.
 */
package com.soldevel.vipcallfunmaker;

import android.graphics.Bitmap;

public class Employee {
	

	/**
	 * bmp is the main image and bg1 the background; DBhelper stores them in columns photo and bg.
	 */
	private Bitmap bmp,bg1;
	private String name,desc,LINK,install;
	private String size;
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * install is set through its setter.
	 */
	public Employee(Bitmap bitmap,Bitmap background, String name, String desc,String LINK,String install,String size) {
		this.bg1 = background;
		this.bmp = bitmap;
		this.name = name;
		this.desc = desc;
		this.size=size;
		this.LINK = LINK;
		this.setInstall(install);
	}
	public Bitmap getBg1() {
		return bg1;
	}
	public void setBg1(Bitmap bg1) {
		this.bg1 = bg1;
	}
	public Bitmap getBitmap() {
		return bmp;
	}
	public String getName() {
		return name;
	}
	public String getDesc() {
		return desc;
	}
	public String getLINK() {
		return LINK;
	}
	public void setLINK(String lINK) {
		LINK = lINK;
	}
	public String getInstall() {
		return install;
	}
	public void setInstall(String install) {
		this.install = install;
	}

	
}
