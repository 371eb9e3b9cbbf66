/*
 * A request carrying a name and a file, both strings. The constructor sets the command id to
 * "ReqImage", the class's simple name.
 */
package com.example.travelzoo.net.protocol;

public class ReqImage extends Request {
	private String name;
	private String file;

	public ReqImage() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
