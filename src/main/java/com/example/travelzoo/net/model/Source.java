package com.example.travelzoo.net.model;

//新闻来源, 0: App录入; 1: 微博; 2: 微信 
public enum Source {
	/**
	 * Ordinals follow declaration order as listed above, so add new values only at the end.
	 */
	App, 
	SinaWeibo, 
	Wechat
}
