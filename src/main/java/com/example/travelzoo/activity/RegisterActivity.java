/*
 * Collects the registration form and sends it to the server, with the birthday fields filled only
 * from a date picker and the sex value taken from a radio group. The ServerApi callbacks write
 * sina_userid and error, then post message 0 or 1 to the handler. sina_userid must be set before
 * message 0 is posted, because the handler's image upload reads it together with file, which
 * initData prepares. A separate row toggles the visibility of up_down1, and n tracks which state
 * it is in.
 */
package com.example.travelzoo.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.sinalogin.User;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen. The email, password and name are checked locally before ServerApi.Register is
 * called. The server's answer comes back through the handler as message 0 (success) or 1
 * (failure).
 */
public class RegisterActivity extends BasicActivity implements OnClickListener,OnCheckedChangeListener {
	private RelativeLayout up_down,up_down1;
	private ImageView up_down_img;
	/**
	 * n is 0 when the next up_down click should show up_down1 and 1 when it should hide it; only
	 * the up_down branch of onClick flips it.
	 */
	private int n = 0;
	/**
	 * Id passed to showDialog by all three date fields and answered by onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;
	private Calendar c = null;
	private Button res_del,res_btn;
	private EditText year1,month1,day1,tel_phone,res_name,res_mail,res_psw;
	/**
	 * Stays null until a button in radioGroup is checked; after that it holds "Male" or "Female"
	 * and is sent as is.
	 */
	private String sex ;
	private Handler handler;
	private RadioGroup radioGroup;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton checkRadioButton;
	
	/**
	 * Filled from the "user" object's "id" in a successful register response, before message 0 is
	 * posted.
	 */
	String sina_userid;
	/**
	 * Set only in initData when LoginActivity.issina is true, from UpdateInfoActivity.getfile on
	 * the profile image URL.
	 */
	String file;
	
	/**
	 * Written by the ServerApi callbacks just before message 1 is sent, then shown by the handler as a
	 * toast.
	 */
	private String error = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initData();
		
		// The toasts and field clearing run here, on the thread that created the handler in
		// onCreate, not inside the ServerApi callbacks.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					// The upload runs only in the LoginActivity.issina case, where both file and
					// sina_userid have already been set.
					if(LoginActivity.issina){
						//sina图片更新
						ServerApi.UpdateImage("ReqImage","icon",file,LauncherActivity.udid, sina_userid,new GetDateListener() {
							
							@Override
							public void onIOException(String e) {
								Log.i("imageaa", e);
								
							}
							
							@Override
							public void onComplete(String result) {
								SharedPreferences sharedPreferences = getSharedPreferences("itcast",
										Context.MODE_PRIVATE);
								Editor editor = sharedPreferences.edit();// 获取编辑器
								// The upload's result string is kept under "headImage" in the
								// "itcast" preferences; commit writes it synchronously.
								editor.putString("headImage", result);
								editor.commit();
								Log.i("imagebb", result);
							
							}
						});
					}
					
					Toast.makeText(RegisterActivity.this, Constants.ZHUCECHENGGONG, Toast.LENGTH_SHORT).show();
					year1.setText("");
					month1.setText("");
					day1.setText("");
					tel_phone.setText("");
					res_name.setText("");
					res_mail.setText("");
					res_psw.setText("");
				}else if(msg.what == 1){
					Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	
	}
	
	private void initView() {
		res_del = (Button) findViewById(R.id.res_del);
		res_btn = (Button) findViewById(R.id.res_btn);
		year1 = (EditText) findViewById(R.id.year);
		month1 = (EditText) findViewById(R.id.month);
		day1 = (EditText) findViewById(R.id.day1);
		tel_phone =  (EditText) findViewById(R.id.tel_phone);
		res_name =  (EditText) findViewById(R.id.res_name);
		res_mail =  (EditText) findViewById(R.id.res_mail);
		res_psw =  (EditText) findViewById(R.id.res_psw);
		up_down_img = (ImageView) findViewById(R.id.up_down_img);
		up_down1 = (RelativeLayout) findViewById(R.id.up_down1);
		up_down = (RelativeLayout) findViewById(R.id.up_down);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radiobutton1 = (RadioButton) findViewById(R.id.radioMale);
		radiobutton2 = (RadioButton) findViewById(R.id.radioFemale);
	}

	private void initData() {
		res_del.setOnClickListener(this);
		res_btn.setOnClickListener(this);
		year1.setOnClickListener(this);
		month1.setOnClickListener(this);
		day1.setOnClickListener(this);
		up_down.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		radiobutton1.setOnClickListener(this);
		radiobutton2.setOnClickListener(this);
		
		// TYPE_NULL stops the soft keyboard from editing the date fields, so their text comes only
		// from onDateSet.
		year1.setInputType(InputType.TYPE_NULL);
		year1.setInputType(InputType.TYPE_NULL);
		month1.setInputType(InputType.TYPE_NULL);
		day1.setInputType(InputType.TYPE_NULL);
		up_down_img.setBackgroundResource(R.drawable.btn_up);
		year1.setFocusable(true);
		
		
		if(LoginActivity.issina){
			Intent i = getIntent();
			// In the LoginActivity.issina case the intent must carry extras holding a "response"
			// string, which User.parse turns into the user whose name prefills res_name.
			User user = User.parse(i.getExtras().getString("response"));
			res_name.setText(user.name);
			file = UpdateInfoActivity.getfile(user.profile_image_url);
			
		}
	}
	

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.res_del:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            break;
		case R.id.res_btn:
			String cmd="ReqRegister";
			String email=res_mail.getText().toString();
			// Every request sends the fixed coordinates 1.0, 1.0 and an empty userid.
			double lat = 1.0;
			double lon = 1.0;
			String password=res_psw.getText().toString();
			String name=res_name.getText().toString();
			String phone=tel_phone.getText().toString();
			String sex1=sex; 
			// Not zero-padded: picking 7 May 1990 gives "1990-5-7", and empty fields give "--".
			String brithday=year1.getText()+"-"+month1.getText()+"-"+day1.getText();
			
			
			// With an empty phone, both phone and birthday are sent as null, so a picked date is
			// dropped too.
			if(tel_phone.getText().toString().equals("")){
				
				phone=null;
				brithday=null;
				
			}
			String udid = LauncherActivity.udid;
			String userid = "";
			
			// Email is checked first, then password, then name, and only the first check that
			// fails shows a toast.
			if(!checkEmail(res_mail.getText().toString())){
				Toast.makeText(RegisterActivity.this, Constants.YOUXIANGLANJIE, Toast.LENGTH_SHORT).show();
			}else{
				// Lengths 4 to 32 inclusive pass, so "abc" is rejected and "abcd" accepted; name
				// follows the same range.
				if(password.length()<33&&password.length()>3){
						if(name.length()<33&&name.length()>3){
								ServerApi.Register(brithday,cmd, email, sex1,lat,lon, password, name, phone, udid,userid,new GetDateListener() {
								
								@Override
								public void onComplete(String result) {
									try {
										// Expects
										// {"resp":{"result":...,"error":...},"user":{"id":...}},
										// and "result" is compared as the string "true".
										JSONObject js=new JSONObject(result);
										JSONObject ja=js.getJSONObject("resp");	
										if(ja.getString("result").equals("true")){
											
											JSONObject ja1=js.getJSONObject("user");
											sina_userid = ja1.getString("id");
											handler.sendEmptyMessage(0);
											// LoginActivity is started right after message 0 is
											// posted, and this screen is not finished.
											Intent intent = new Intent (RegisterActivity.this,LoginActivity.class);
											startActivity(intent);
										}else{
											    error = ja.getString("error");
											    handler.sendEmptyMessage(1);
									}
									} catch (JSONException e) {
										e.printStackTrace();
										// A malformed response is routed to onIOException, so it
										// is toasted the same way as a network error.
										onIOException(e.toString());
									}
								}
								
								@Override
								public void onIOException(String e) {
									error = e;
									handler.sendEmptyMessage(1);
								}
						   });
						}else{
							Toast.makeText(RegisterActivity.this, Constants.ZHANGHAOLANJIE, Toast.LENGTH_SHORT).show();
						}	
				}else{
					Toast.makeText(RegisterActivity.this, Constants.MIMALANJIE, Toast.LENGTH_SHORT).show();
				}
			}
			break;	
		case R.id.up_down:
			if(n ==0){
				up_down1.setVisibility(View.VISIBLE);
				up_down_img.setBackgroundResource(R.drawable.btn_down);
				n = 1;
			}
			else{
				up_down1.setVisibility(View.GONE);
				up_down_img.setBackgroundResource(R.drawable.btn_up);
				n = 0;
			}
			break;
		case R.id.year:
			// All three date fields open the same managed dialog, which fills all three at once.
			showDialog(DATE_DIALOG);
			break;
		case R.id.month:
			showDialog(DATE_DIALOG);
			break;
		case R.id.day1:
			showDialog(DATE_DIALOG);
			break;
	
		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG:
			// Managed dialogs are created once per id, so the picker starts on the date of its
			// first opening.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,       
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							year1.setText(new StringBuilder().append(year).toString());
							// DatePicker months are 0-based: picking March passes 2, which is
							// shown as "3".
							month1.setText(new StringBuilder().append(month+1).toString());
							day1.setText(new StringBuilder().append(dayOfMonth).toString());
						}

					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}
	
	  public static boolean checkEmail(String email) {   
		  boolean flag = false;   
		  try{   
		   String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";   
		   Pattern regex = Pattern.compile(check);   
		   Matcher matcher = regex.matcher(email);   
		   flag = matcher.matches();   
		  }catch(Exception e){   
		   flag = false;   
		  }   
		  return flag;   
		 } 
	  
	    @Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only radioGroup is handled, and a checked id matching neither button leaves sex
			// unchanged.
			switch (group.getId()) {
			case R.id.radioGroup:
				if (checkedId == radiobutton1.getId()) {
					sex = "Male";
				} else if (checkedId == radiobutton2.getId()) {
					sex = "Female";
				}
				break;
			}
		}
}
