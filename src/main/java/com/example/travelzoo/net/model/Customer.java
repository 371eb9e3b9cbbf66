/*
 * The writer attached to a comment: a display name and a head image string, plus the id inherited
 * from Base.
 */
package com.example.travelzoo.net.model;

public class Customer extends Base {
	private String name;
	private String headImage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
}
