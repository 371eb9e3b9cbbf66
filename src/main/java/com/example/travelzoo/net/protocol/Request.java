/*
 * The base of every Req class. Each subclass constructor fills cmdId from its own class name,
 * while ts, udid and userId stay null until whoever builds the request sets them.
 */
package com.example.travelzoo.net.protocol;

/**
 * Fields every request carries; Gson writes them beside the subclass's own.
 */
public class Request {
	private String cmdId;
	private String ts;
	private String udid;
	private String userId;

	public String getCmdId() {
		return cmdId;
	}

	public void setCmdId(String cmdId) {
		this.cmdId = cmdId;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
