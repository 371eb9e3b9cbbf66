/*
 * A registration request. It carries birthday, email, gender, name and phone as strings, a
 * location as two doubles, and the password string in md5password. The constructor sets the
 * command id to "ReqRegister".
 */
package com.example.travelzoo.net.protocol;

public class ReqRegister extends Request {
	private String birthday;
	private String email;
	private String gender;
	/**
	 * The lat and lon fields are primitive doubles, so a location that was never set reads 0.0,
	 * 0.0 rather than null.
	 */
	private double lat;
	private double lon;
	private String md5password;
	private String name;
	private String phone;

	public ReqRegister() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getMd5password() {
		return md5password;
	}

	/**
	 * Stores the string exactly as the caller passes it; this class does no hashing itself.
	 */
	public void setMd5password(String md5password) {
		this.md5password = md5password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
