/*
 * Records one device: its owning Customer, a mac_address string, an ios_token string and an
 * android flag.
 */
package com.example.travelzoo.net.model;

public class Device extends Base {
	
	private Customer customer;
	private String mac_address;
	private String ios_token;
	/**
	 * Starts true, so a new Device reports android unless setAndroid(false) is called.
	 */
	private Boolean android = true;
	
	public String getMac_address() {
		return mac_address;
	}
	
	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}
	
	public String getIos_token() {
		return ios_token;
	}
	
	public void setIos_token(String ios_token) {
		this.ios_token = ios_token;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Boolean getAndroid() {
		return android;
	}

	public void setAndroid(Boolean android) {
		this.android = android;
	}


}
