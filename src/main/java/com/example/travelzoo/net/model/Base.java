/*
 * Holds the string id that every model subclass inherits, with its getter and setter.
 */
package com.example.travelzoo.net.model;

public class Base {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
