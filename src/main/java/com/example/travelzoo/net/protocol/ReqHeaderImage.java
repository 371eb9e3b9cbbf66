/*
 * Request that carries an image id string. Constructing it sets the command id to "ReqHeaderImage"
 * from the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqHeaderImage extends Request{
	
	private String imageId;
	
	public ReqHeaderImage() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
