/*
 * Holds one news item's values as fields with plain getters and setters. Several accessors keep
 * the field's lowercase spelling (geticonid, getiscollect, getcollectnum, getpraisenum,
 * getsharenum), and callers must use those names as written. Counts are kept in two places: the
 * server's counts sit in the nested NewsCount, and the local counts sit in collectnum and
 * praisenum. This class copies nothing from one to the other.
 */
package com.example.travelzoo.net.model;

/**
 * One news item as the server sends it (main_icon, comments as count text, newsCount, sharenum)
 * and as the news tables keep it (iconid, iscollect, collectnum, praisenum).
 */
public class News extends Base {
	private String title;
	private long create_datetime;
	private Image main_icon;
	private String iconid;
	private String author;
	private String content;
	private String description;
	private String iscollect;
	/**
	 * These are boxed Booleans that start as false rather than null, so getIsFull and getExpired
	 * return false until set, though a setter may still store null.
	 */
	private Boolean isFull = false;
	private Boolean expired = false;
	/**
	 * The comment count is kept as text and starts as "0" rather than null.
	 */
	private String comments = "0";
	/**
	 * Stays null until set, so code that reads the server counts through it must handle null.
	 */
	private NewsCount newsCount;
	/**
	 * These are primitive ints, so each reads 0 when never set.
	 */
	private int collectnum;
	private int praisenum;
	private int sharenum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreate_datetime() {
		return create_datetime;
	}

	public void setCreate_datetime(long create_datetime) {
		this.create_datetime = create_datetime;
	}

	public Image getMain_icon() {
		return main_icon;
	}

	public void setMain_icon(Image main_icon) {
		this.main_icon = main_icon;
	}

	public String geticonid() {
		return iconid;
	}

	public void seticonid(String iconid) {
		this.iconid = iconid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getiscollect() {
		return iscollect;
	}

	public void setiscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public Boolean getIsFull() {
		return isFull;
	}

	public void setIsFull(Boolean isFull) {
		this.isFull = isFull;
	}

	public Boolean getExpired() {
		return expired;
	}

	public void setExpired(Boolean expired) {
		this.expired = expired;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public NewsCount getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(NewsCount newsCount) {
		this.newsCount = newsCount;
	}

	public int getcollectnum() {
		return collectnum;
	}

	public void setcollectnum(int collectnum) {
		this.collectnum = collectnum;
	}

	public int getpraisenum() {
		return praisenum;
	}

	public void setpraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	public int getsharenum() {
		return sharenum;
	}

	public void setsharenum(int sharenum) {
		this.sharenum = sharenum;
	}
}
