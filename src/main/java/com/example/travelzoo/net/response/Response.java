/*
 * Has no setters, so values come from direct field writes. When unset, result is false and error
 * is null.
 */
package com.example.travelzoo.net.response;

/**
 * The "resp" part of an answer: whether the server did it, and its error text when not.
 */
public class Response {
	private boolean result;
	private String error;

	public boolean isResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
