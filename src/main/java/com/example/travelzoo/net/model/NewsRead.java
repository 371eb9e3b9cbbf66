/*
 * One read record tying a News, its Category, a Customer, a read time and a udid string together,
 * each set independently by the caller.
 */
package com.example.travelzoo.net.model;

public class NewsRead extends Base{
	
	private Category category;
	private News news;
	private Customer customer;
	/**
	 * Date is mutable and the getter hands back the same object, so changing it outside alters
	 * this record.
	 */
	private java.util.Date read_time;
	private String udid;
	

	
	public Category getCategory() {
		return category;
	}




	public void setCategory(Category category) {
		this.category = category;
	}




	public News getNews() {
		return news;
	}




	public void setNews(News news) {
		this.news = news;
	}




	public Customer getCustomer() {
		return customer;
	}




	public void setCustomer(Customer customer) {
		this.customer = customer;
	}




	public java.util.Date getRead_time() {
		return read_time;
	}




	public void setRead_time(java.util.Date read_time) {
		this.read_time = read_time;
	}




	public String getUdid() {
		return udid;
	}




	public void setUdid(String udid) {
		this.udid = udid;
	}



}
