/*
 * Three static checks used in push set-up: blank text, allowed characters for tags and aliases,
 * and whether NetWorkUtiles reports any network state other than 0.
 */
package com.example.travelzoo.services;

import android.content.Context;

import com.example.travelzoo.utils.NetWorkUtiles;

import java.util.regex.Pattern;

/**
 * Checks for the push set-up in MainActivity.
 */
public class ExampleUtil {
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isEmpty(String s) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	/** Letters, digits, Chinese characters and _@!#$&*+=.| only. */
	public static boolean isValidTagAndAlias(String s) {
		// The + needs at least one character, so "" fails, and any space fails too, so "a b" gives
		// false.
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return NetWorkUtiles.getNetWorkState(context) != 0;
	}
}
