/*
 * Request carrying a category id and a cancel flag. Its command id is "ReqSubscribeCategory",
 * taken from the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqSubscribeCategory extends Request{
	private String categoryId;
	/**
	 * Starts false, but as a Boolean it can be set to null, so readers must handle three states.
	 */
	private Boolean cancel = false;
	
	public ReqSubscribeCategory() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public Boolean getCancel() {
		return cancel;
	}

	public void setCancel(Boolean cancel) {
		this.cancel = cancel;
	}

}
