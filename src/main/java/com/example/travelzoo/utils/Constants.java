/*
 * Holds values that code anywhere in the app reads: the server and update addresses, the
 * isForeground flag, the QQ app id, and the fixed texts shown in dialogs, toasts and labels.
 */
package com.example.travelzoo.utils;

/**
 * Texts the screens show, the QQ app id, and the two addresses the app talks to. The addresses
 * are settings: the system properties travelzoo.server and travelzoo.update, whose defaults are
 * the addresses the app was built for.
 */
public class Constants {
	/**
	 * Both addresses are read once, when the class is first loaded, so the property must be set
	 * before any code touches Constants; setting it later changes nothing. The tests build their
	 * expected URLs from SERVER, so they follow the same property.
	 */
	public static final String SERVER = System.getProperty("travelzoo.server", "http://203.0.113.10:8080");
	public static final String UPDATE = System.getProperty("travelzoo.update", "https://apps.example/travelzoo");

	/**
	 * A plain mutable static that any caller may read or write.
	 */
	public static boolean isForeground = false;
	public static String mAppid = "YOUR_QQ_APP_ID";

	public static final String BANBENJIANCE = "正在检测新版本…";
	public static final String DANGQIANBANBEN = "当前版本：";
	public static final String INITACCOUNT = "正在验证账号，请稍候…";
	public static final String JINRIJINXUAN = "今日精选";
	public static final String MIMALANJIE = "密码须为4到32个字符";
	public static final String NIMING = "匿名用户：";
	public static final String YES = "确定";
	public static final String NO = "取消";
	public static final String QUXIAODINGYUE = "已取消订阅";
	public static final String TIANJIADINGYUE = "已添加订阅";
	public static final String REVIEW = "资料已保存";
	public static final String UPLOADING = "正在上传…";
	public static final String WEIBOLOGIN = "新浪微博登录";
	public static final String WEIKAIFANG = "该功能暂未开放";
	public static final String WUXINWEN = "该分类暂无新闻";
	public static final String YOUXIANGLANJIE = "邮箱格式不正确";
	public static final String ZHANGHAOLANJIE = "账号须为4到32个字符";
	public static final String ZHUCECHENGGONG = "注册成功";
	public static final String ZUIXINBANBEN = "已是最新版本";
}
