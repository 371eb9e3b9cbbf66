/*
 * Has no setters, so values can come only from direct field writes, such as deserializing; an
 * unset count reads 0.
 */
package com.example.travelzoo.net.model;

/**
 * The server's collect and praise counts of one news item.
 */
public class NewsCount {
	private int collect_count;
	private int praise_count;

	public int getCollect_count() {
		return collect_count;
	}

	public int getPraise_count() {
		return praise_count;
	}
}
