/*
 * Each server command is a static method. It fills a request object with the caller's fields plus
 * udid, userId, cmdId and a ts value from getTime, turns it into JSON with Gson, and posts it
 * through postRequest (postRequest1 for image uploads). Most methods do this on a new thread and
 * pass the reply text, or the exception text, to a GetDateListener or GetDateListener1, so those
 * callbacks run off the UI thread. GetNewsCount, GetUserInfo and PariseNew block the calling
 * thread instead, and GetImage fetches a bitmap directly.
 */
package com.example.travelzoo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.net.protocol.ReqBirthday;
import com.example.travelzoo.net.protocol.ReqCategory;
import com.example.travelzoo.net.protocol.ReqCollectNew;
import com.example.travelzoo.net.protocol.ReqComments;
import com.example.travelzoo.net.protocol.ReqCommentsList;
import com.example.travelzoo.net.protocol.ReqEducation;
import com.example.travelzoo.net.protocol.ReqFeedback;
import com.example.travelzoo.net.protocol.ReqGender;
import com.example.travelzoo.net.protocol.ReqImage;
import com.example.travelzoo.net.protocol.ReqLogin;
import com.example.travelzoo.net.protocol.ReqMarrage;
import com.example.travelzoo.net.protocol.ReqMyCategory;
import com.example.travelzoo.net.protocol.ReqNews;
import com.example.travelzoo.net.protocol.ReqNewsCount;
import com.example.travelzoo.net.protocol.ReqNewsReadLog;
import com.example.travelzoo.net.protocol.ReqNewsShare;
import com.example.travelzoo.net.protocol.ReqNewsTest;
import com.example.travelzoo.net.protocol.ReqOtherUser;
import com.example.travelzoo.net.protocol.ReqPariseNew;
import com.example.travelzoo.net.protocol.ReqPhone;
import com.example.travelzoo.net.protocol.ReqRegister;
import com.example.travelzoo.net.protocol.ReqSubscribeCategory;
import com.example.travelzoo.net.protocol.ReqUser;
import com.example.travelzoo.net.protocol.ReqWeiboLogin;
import com.example.travelzoo.net.response.RespCategory;
import com.example.travelzoo.net.response.RespComments;
import com.example.travelzoo.net.response.RespCommentsList;
import com.example.travelzoo.net.response.RespLogin;
import com.example.travelzoo.net.response.Response;
import com.example.travelzoo.utils.DateUtils1;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerApi {
	public static int islogin=0;
	
	public static Boolean update=true;
	private RespCategory respcategory=new RespCategory();
	List<Category> categories= respcategory.getCategories();
	public ServerApi(){
		
	}
	/**
	 * Builds the ts value every request carries. It takes the current date as DateUtils1 formats
	 * it, reads it back into a long with getStringToDate, and sends the decimal text, so it is
	 * only as precise as that format.
	 */
	public static String getTime(){
		DateUtils1 du=new DateUtils1();
		String time1=du.getCurrentDate();
		long time2=du.getStringToDate(time1);
		String time=String.valueOf(time2);
		return time;
		
	}
	/**
	 * Same conversion for a date string from the caller, which must be in the form getStringToDate
	 * reads.
	 */
	public static String getTime(String dateString){
		DateUtils1 du=new DateUtils1();
		long time2=du.getStringToDate(dateString);
		String time=String.valueOf(time2);
		return time;
		
	}
	/**
	 * Formats a millisecond epoch time in the device's default time zone. It makes a new formatter
	 * on each call, so there is no shared formatter between threads.
	 */
	public static String getTime1(Long time){
		Date date=new Date(time);
		SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sf.format(date);
	}
	/**
	 * Posts a ReqNewsTest built from the paging arguments, with both timestamp and ts set from
	 * getTime. i and count are not sent; they are passed back to the listener so the caller can
	 * match the reply to its request. Success always reports 1 in the index slot, while failure
	 * reports i.
	 */
	public static void Test(final int i,final int count,final String categoryId,final String cmd,final int page,final int size,final String UserId,final String Udid,final GetDateListener1 dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqNewsTest req=new ReqNewsTest();
				Gson gson =new Gson();
			
				req.setCategoryId(categoryId);
				req.setCmdId(cmd);
				req.setPage(page);
				req.setSize(size);
				req.setTimestamp(getTime());
				req.setTs(getTime());
				req.setUdid(Udid);
				req.setUserId(UserId);
				String request=gson.toJson(req);
				
				try {
					String result=postRequest(request);
					// Set before the listener runs. A null reply from a non-200 status still sets
					// it, then fails at result.toString() and reaches onIOException.
					DownService.quanju=1;
				
					dateListener.onComplete(result.toString(),1,count);
				
				
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString(), i, count);
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Asks for the category list and passes the listener only the JSON text of the reply's
	 * categories array. A non-200 reply, unparsable text or a missing array all end in
	 * onIOException.
	 */
	public static void GetCategory(final String Udid,final String UserId,final String cmd,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ReqCategory req = new ReqCategory();
				Gson gson =new Gson();
				req.setUdid(Udid);
				req.setUserId(UserId);
				req.setTs(getTime());
				req.setCmdId(cmd);
				String request = gson.toJson(req);
			try {
					String result=postRequest(request);
					JSONObject js=new JSONObject(result);
					JSONArray ja=js.getJSONArray("categories");
					dateListener.onComplete(ja.toString());
				
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				
				
			}
		}).start();
}
	/**
	 * Same flow as GetCategory with a ReqMyCategory, so the listener again gets only the
	 * categories array text.
	 */
	public static void GetMyCategory(final String Udid,final String UserId,final String cmd,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ReqMyCategory req = new ReqMyCategory();
				Gson gson =new Gson();
				req.setUdid(Udid);
				req.setUserId(UserId);
				req.setTs(getTime());
				req.setCmdId(cmd);
				String request = gson.toJson(req);
			try {
					String result=postRequest(request);
					JSONObject js=new JSONObject(result);
					JSONArray ja=js.getJSONArray("categories");
					dateListener.onComplete(ja.toString());
				
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				
				
			}
		}).start();
}
	/**
	 * Sends the account with the MD5 of the password; the password itself is never set on the
	 * request. A reply whose resp.result reads true and which has a user object reaches onComplete
	 * as the whole reply string. A false result passes resp.error to onIOException, and any
	 * exception, including from a non-200 reply, passes the exception text.
	 */
	public static void Login(final String account,final String cmd,final String password,final String Udid,final String UserId,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqLogin req=new ReqLogin();
				Gson gson =new Gson();
				RespLogin result1=new RespLogin();
				String ps=MD5Utils.makeMD5(password);
				req.setAccount(account);
				req.setCmdId(cmd);
				req.setMd5password(ps);
				req.setTs(getTime());
				req.setUdid(Udid);
				req.setUserId(UserId);
				String request=gson.toJson(req);
				try {
					String  result2=postRequest(request);
					
						JSONObject js=new JSONObject(result2);
						JSONObject ja=js.getJSONObject("resp");
					// The result is compared as text, so a JSON boolean true and the string "true"
					// both pass.
					if(ja.get("result").toString().equals("true")){
						// If the user object is missing, this throws, and the successful reply is
						// reported through onIOException.
						JSONObject ja1=js.getJSONObject("user");
						result1=gson.fromJson(ja.toString(), new TypeToken<RespLogin>(){}.getType());
						dateListener.onComplete(result2);
					
			        
					}else{
						dateListener.onIOException(ja.get("error").toString());	
					}
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Logs in with the weibo value alone, without a password. The resp object is mapped onto
	 * RespLogin and its isResult decides the outcome. Because user is read first, a reply without
	 * it goes to onIOException with the parse error, whatever its result.
	 */
	public static void WeiboLogin(final String cmd,final String weibo,final String Udid,final String UserId,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqWeiboLogin req=new ReqWeiboLogin();
				Gson gson =new Gson();
				req.setWeibo(weibo);
				req.setCmdId(cmd);
				req.setTs(getTime());
				req.setUdid(Udid);
				req.setUserId(UserId);
				String request=gson.toJson(req);
				try {
					String  result2=postRequest(request);
					
					JSONObject js=new JSONObject(result2);
					JSONObject ja=js.getJSONObject("resp");
					JSONObject ja1=js.getJSONObject("user");
					RespLogin rl = gson.fromJson(ja.toString(), new TypeToken<RespLogin>(){}.getType());
					
					if(rl.isResult()){
						dateListener.onComplete(result2);
					}else{
						dateListener.onIOException(rl.getError());
					}
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Same request as Test, plus the caller's time sent through setendTime. The raw reply goes to
	 * onComplete with 1 in place of i, and failures report i.
	 */
	public static void GetNews(final String time,final int i,final int count,final String categoryId,final String cmd,final int page,final int size,final String UserId,final String Udid,final GetDateListener1 dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				ReqNews req=new ReqNews();
				Gson gson =new Gson();
				req.setendTime(time);
				req.setCategoryId(categoryId);
				req.setCmdId(cmd);
				req.setPage(page);
				req.setSize(size);
				req.setTimestamp(getTime());
				req.setTs(getTime());
				req.setUdid(Udid);
				req.setUserId(UserId);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					// On a non-200 status result is null and this log call throws, so the failure
					// path runs before DownService.quanju is set.
					Log.e("!!!!!!!!!!!!!!!", result);
					DownService.quanju=1;
					dateListener.onComplete(result.toString(),1,count);
					
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString(), i, count);
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				
			}
		}).start();
	}
	/**
	 * Runs on the calling thread for the whole round trip and returns the raw reply. That is null
	 * when the status is not 200 and the empty string when the post throws, so callers must handle
	 * both.
	 */
	public static String GetNewsCount(String newsid,String cmd,String UserId,String Udid){
		String result="";
		ReqNewsCount req=new ReqNewsCount();
		Gson gson =new Gson();
		req.setCmdId(cmd);
		req.setnewsId(newsid);
		req.setTs(getTime());
		req.setUdid(Udid);
		req.setUserId(UserId);
		String request=gson.toJson(req);
		try {
			result=postRequest(request);
			
			}  catch (Exception e) {
				e.printStackTrace();
				Log.i("连接失败", e.toString());
				try {
					throw new Exception(e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		return result;
	}
		
	/**
	 * Sends the profile with the MD5 of the password and the lat/lon position. Any reply,
	 * including null from a non-200 status, goes to onComplete without being parsed.
	 */
	public static void Register(final String brithday,final String cmd,final String email,final String gender,final double lat,final double lon,
			final String password,final String name,final String phone,final String udid,final String userid,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqRegister req=new ReqRegister();
				Gson gson =new Gson();
				Response result1=new Response();
				String ps=MD5Utils.makeMD5(password);
				req.setBirthday(brithday);
				req.setCmdId(cmd);
				req.setEmail(email);
				req.setGender(gender);
				req.setLat(lat);
				req.setLon(lon);
				req.setMd5password(ps);
				req.setName(name);
				req.setPhone(phone);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
					
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						// Reached on every failure, because the exception thrown just above is
						// always caught here; the listener gets the original exception's text.
						dateListener.onIOException(e.toString());
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}

	
	/*
	 * 修改性别
	 */
	public static void UpdateGender(final String cmd,final String gender,final String udid,final String userid,final GetDateListener dateListener){
		// Posts a ReqGender with the new value and passes the raw reply to onComplete without
		// checking it. Like the other profile updates below, onComplete receives null when the
		// status is not 200.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqGender req=new ReqGender();
				Gson gson =new Gson();
				Response resp=new Response();
				req.setCmdId(cmd);
				req.setGender(gender);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	/*
	 * 修改婚姻情况
	 */
	public static void UpdateMarrage(final String cmd,final String married,final String udid,final String userid,final GetDateListener dateListener){
		// Logs the request JSON before sending. On failure the listener gets the exception message
		// with ~ appended, which reads null~ for an exception that has no message.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqMarrage req=new ReqMarrage();
				Gson gson =new Gson();
				Response resp=new Response();
				
				req.setCmdId(cmd);
				req.setMarried(married);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				Log.i("UpdateMarrageUpdateMarrage",request+"~");
				
				
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					dateListener.onIOException(e.getMessage()+"~");
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	/*
	 * 修改电话
	 */
	public static void UpdatePhone(final String cmd,final String phone,final String udid,final String userid,final GetDateListener dateListener){
		// Same shape as UpdateGender, and logs the request JSON first.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqPhone req=new ReqPhone();
				Gson gson =new Gson();
				Response resp=new Response();
				req.setCmdId(cmd);
				req.setPhone(phone);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				Log.i("UpdatePhoneUpdatePhone",request+"~");
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	/*
	 * 修改学历   
	 */
	public static void UpdateEducation(final String cmd,final String education,final String udid,final String userid,final GetDateListener dateListener){
		// Failures pass e.getMessage(), which can be null, instead of the exception's text.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqEducation req=new ReqEducation();
				Gson gson =new Gson();
				Response resp=new Response();
				req.setCmdId(cmd);
				req.setEducation(education);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				Log.i("UpdateEducationUpdateEducation",request+"~");
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					dateListener.onIOException(e.getMessage());
					Log.i("连接失败", e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	/*
	 * 修改其他信息
	 */
	
	public static void UpdateOtherUser(final String cmd,final String ncomeRange,final String education,final String married,final String udid,final String userid,final GetDateListener dateListener){
		// Sends income range, education and marital status in one request, so a single reply
		// covers all three.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqOtherUser req=new ReqOtherUser();
				Gson gson =new Gson();
				Response resp=new Response();
				req.setEducation(education);
				req.setMarried(married);
				req.setNcomeRange(ncomeRange);
				req.setCmdId(cmd);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				Log.i("UpdateOtherUser-request",request+"~");
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	
	/*
	 * 修改出生年月
	 */
	public static void UpdateBirthday(final String cmd,final String birthday,final String udid,final String userid,final GetDateListener dateListener){
		// The birthday string is sent as given; it is not parsed here.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqBirthday req=new ReqBirthday();
				Gson gson =new Gson();
				Response resp=new Response();
				req.setCmdId(cmd);
				req.setBirthday(birthday);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/*
	 * 上传图片
	 */
	public static void UpdateImage(final String cmd,final String name,final String file,final String udid,final String userid,final GetDateListener dateListener){
		// Uploads file as a string field of the JSON, not as a multipart body, through
		// postRequest1. Only a resp.result that reads true gives onComplete, with the new imageId;
		// otherwise the resp object's JSON goes to onIOException.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqImage req =new ReqImage();
				Gson gson=new Gson();
				Response resp =new Response();
				req.setCmdId(cmd);
				req.setFile(file);
				req.setName(name);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request =gson.toJson(req);
				
				try {
					String result=postRequest1(request);
					 JSONObject js=new JSONObject(result);
					
					 JSONObject ja = js.getJSONObject("resp");
					 // getString turns a JSON boolean into text, so a boolean true also matches.
					 if(ja.getString("result").equals("true")){
						 dateListener.onComplete(ja.getString("imageId"));
					 }else{
						 dateListener.onIOException(ja.toString());
					 }
				} 
				catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/*
	 * 点赞
	 */
	public static void PariseNew(final String newsId,final String cmd,final String udid,final String userid,final GetDateListener dateListener){
		
				// Starts no thread: the post and both callbacks run on the calling thread, so that
				// thread must not be the UI thread. onComplete receives null when the status is
				// not 200.
				ReqPariseNew req=new ReqPariseNew();
				Gson gson =new Gson();
				req.setNewsId(newsId);
				req.setCmdId(cmd);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		
		
	
	
	/*
	 * 用户反馈
	 */
	public static void Feedback(final String cmd,final String feedback,final String udid,final String userid,final GetDateListener dateListener){
		// Posts the feedback text and passes the raw reply to onComplete.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqFeedback req=new ReqFeedback();
				Gson gson =new Gson();
				Response resp=new Response();
				req.setCmdId(cmd);
				req.setFeedback(feedback);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Asks for the profile of aUserId on behalf of userid, on the calling thread. The reply is
	 * both passed to onComplete and returned; after a failure onIOException runs and the empty
	 * string is returned.
	 */
	public static String GetUserInfo(final String cmd,final String aUserId,final String udid,final String userid,final GetDateListener dateListener){
		String result="";
		ReqUser req =new ReqUser();
		Gson gson=new Gson();
		Response res =new Response();
		req.setCmdId(cmd);
		req.setaUserId(aUserId);
		req.setTs(getTime());
		req.setUdid(udid);
		req.setUserId(userid);
		String request=gson.toJson(req);
		try {
			 result=postRequest(request);
			 dateListener.onComplete(result);
			
		}  catch (Exception e) {
			e.printStackTrace();
			Log.i("连接失败", e.toString());
			dateListener.onIOException(e.toString());
			try {
				throw new Exception(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	/*
	 * 发表评论
	 */
	public static void Comments(final String cmd,final String comments,final String newsid,final String udid,final String userid,final GetDateListener dateListener){
		// Posts the comment text for newsid, then logs the reply and passes it on raw. On a
		// non-200 reply, result.toString() throws, so that case reaches onIOException.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqComments req=new ReqComments();
				Gson gson =new Gson();
				RespComments respcomments=new RespComments();
				req.setCmdId(cmd);
				req.setComments(comments);
				req.setNewsId(newsid);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					Log.e("===评论结果啊===",result.toString());
					dateListener.onComplete(result);
					
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Asks for one page of the comments on newsid, page and size as given. The listener gets the
	 * raw reply, or null for a non-200 status.
	 */
	public static void  GetCommentsList(final String cmd,final String newsid,final int page,final int size,final String udid,final String userid,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqCommentsList req =new ReqCommentsList();
				Gson gson=new Gson();
				RespCommentsList resp =new RespCommentsList();
				req.setCmdId(cmd);
				req.setNewsId(newsid);
				req.setPage(page);
				req.setSize(size);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result =postRequest(request);
					dateListener.onComplete(result);
				
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * isSub is sent unchanged as the cancel flag, so passing true sets cancel to true. The raw
	 * reply goes to onComplete.
	 */
	public static void SubscribeCategory(final String categoryId,final String cmd ,final Boolean isSub ,final String udid ,final String userid ,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqSubscribeCategory req=new ReqSubscribeCategory();
				Gson gson =new Gson();
				RespCategory respcategory=new RespCategory();
				req.setCategoryId(categoryId);
				req.setCmdId(cmd);
				req.setCancel(isSub);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result1=postRequest(request);
					
					dateListener.onComplete(result1);
					
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/*
	 * 收藏新闻
	 */
	public static void CollectNew(final String newsId,final String cmd,final String udid,final String userid,final GetDateListener dateListener){
		// Posts the news id to collect, logging the request JSON first; the raw reply goes to
		// onComplete.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqCollectNew req=new ReqCollectNew();
				Gson gson =new Gson();
				req.setNewsId(newsId);
				req.setCmdId(cmd);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				Log.i("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq", request+"!");
				try {
					String result=postRequest(request);
					
					dateListener.onComplete(result);
					
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Posts newsId with its category and the source value; the raw reply goes to onComplete.
	 */
	public static void ShareNew(final String newsId,final String cmd,final String categoryId,final String source,final String udid,final String userid,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqNewsShare req=new ReqNewsShare();
				Gson gson =new Gson();
				req.setNewsId(newsId);
				req.setSource(source);
				req.setCategoryId(categoryId);
				req.setCmdId(cmd);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					
						dateListener.onComplete(result);
					
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
		
	}

	/**
	 * Posts a read-log entry for newsId in categoryId; the raw reply goes to onComplete.
	 */
	public static void ReadNew(final String newsId,final String cmd,final String categoryId,final String udid,final String userid,final GetDateListener dateListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ReqNewsReadLog req =new ReqNewsReadLog();
				Gson gson=new Gson();
				req.setNewsId(newsId);
				req.setCategoryId(categoryId);
				req.setCmdId(cmd);
				req.setTs(getTime());
				req.setUdid(udid);
				req.setUserId(userid);
				String request=gson.toJson(req);
				try {
					String result=postRequest(request);
					dateListener.onComplete(result);
				}  catch (Exception e) {
					e.printStackTrace();
					Log.i("连接失败", e.toString());
					dateListener.onIOException(e.toString());
					try {
						throw new Exception(e.getMessage());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	// Posts the JSON request as form field "req"; returns null when the status is not 200
	static String postRequest(String request) throws Exception{
		// Every command goes to this one path; commands differ only by cmdId inside the JSON.
		String path = Constants.SERVER+"/TravelzooApp/mb";
		
		HttpPost request1 = new HttpPost(path);
		HttpParams params1 =new BasicHttpParams();
		ConnManagerParams.setMaxConnectionsPerRoute(params1, new
				ConnPerRouteBean(2000));
		ConnManagerParams.setMaxTotalConnections(params1, 1000);
		// With expect-continue off, the body is sent at once instead of waiting for a 100 Continue
		// reply.
		params1.setBooleanParameter("http.protocol.expect-continue", false);
		request1.setParams(params1);
		List<NameValuePair> params2= new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("req",request));
		request1.setEntity(new UrlEncodedFormEntity(params2, "UTF-8"));
		// A new client for each call, so no connection is reused between requests.
		HttpClient client= new DefaultHttpClient();
		HttpResponse response= client.execute(request1);
		if(response.getStatusLine().getStatusCode() == 200){
			InputStream is= response.getEntity().getContent();
			BufferedReader br= new BufferedReader(new
					InputStreamReader(is,"utf-8"),8192);
			StringBuffer buffer= new StringBuffer();
			String line = null;
			// readLine drops line breaks, so a multi-line reply comes back joined into one line;
			// JSON parsing is not affected because JSON strings hold no raw line breaks.
			while ((line=br.readLine())!=null) {
				buffer.append(line) ;
			}
			
			is.close();
			br.close();
			return buffer.toString();
			}
		return null;
	}
	/**
	 * Builds the same POST as postRequest (same path, form field, parameters and reading); within
	 * this class only UpdateImage calls it.
	 */
	private static String postRequest1(String request) throws Exception{
		String path = Constants.SERVER+"/TravelzooApp/mb";
		
		HttpPost request1 = new HttpPost(path);
		///设置参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("req", request));
		HttpParams params1 =new BasicHttpParams();
			ConnManagerParams.setMaxConnectionsPerRoute(params1, new
					ConnPerRouteBean(2000));
			ConnManagerParams.setMaxTotalConnections(params1, 1000);
			params1.setBooleanParameter("http.protocol.expect-continue", false);
			request1.setParams(params1);
		request1.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		
		HttpClient client= new DefaultHttpClient();
		
	
		HttpResponse response= client.execute(request1);
		if(response.getStatusLine().getStatusCode() == 200){
			InputStream is= response.getEntity().getContent();
			BufferedReader br= new BufferedReader(new
					InputStreamReader(is,"utf-8"),8192);
			StringBuffer buffer= new StringBuffer();
			String line = null;
			while ((line=br.readLine())!=null) {
				buffer.append(line) ;
			}
			is.close();
			br.close();
			return buffer.toString();
			}
		return null;
	}
	/**
	 * Fetches id appended to the server path with a POST that has no body, on the calling thread.
	 * It allows 3 seconds to connect and sets no read timeout. It returns null for any status
	 * other than 200 or a body that cannot be decoded, and throws on network errors.
	 */
	public Bitmap GetImage(String id) throws Exception{
		String path = Constants.SERVER+"/TravelzooApp/mb/";
		
		URL url=new URL(path + id);
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("POST");
		Bitmap bitmap = null;
		if(conn.getResponseCode() == 200){
			InputStream is=conn.getInputStream();
			is.toString();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		return bitmap;
	}
	
}
