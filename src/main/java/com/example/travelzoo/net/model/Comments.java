/*
 * One comment on a news item: its text, a creation time kept as a long, and the Customer who wrote
 * it. The comment's own id comes from Base.
 */
package com.example.travelzoo.net.model;

public class Comments extends Base {
	private String comments;
	private long create_datetime;
	private Customer customer;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public long getCreate_datetime() {
		return create_datetime;
	}

	public void setCreate_datetime(long create_datetime) {
		this.create_datetime = create_datetime;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
