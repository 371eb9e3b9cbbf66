/*
 * Lets the user edit a profile (gender, Marrage, two spinner choices, birthday year and month,
 * phone and head picture) and caches every value in the "itcast" SharedPreferences. onCreate binds
 * the views and fills them from the cache, then the getinfo task fetches the user from ServerApi,
 * rewrites the cache and runs initData again to refresh the widgets. Saving fires separate
 * ServerApi update calls whose callbacks write the cache; the static handler then closes the
 * progress dialog and finishes. The static handler, bm and up_image let the static getBitmap, run
 * on a worker thread, hand a downloaded picture to the main thread.
 */
package com.example.travelzoo.activity;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.ImageUtil;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.UpdateCustomer;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.ExitApplication;
import com.google.gson.Gson;
import com.ixtabex.shangzu.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Radio choices are tracked by per-button click listeners set in initData, so the onCheckedChanged
 * callback this class registers for does nothing.
 */
public class UpdateInfoActivity extends BasicActivity implements
		OnClickListener, OnCheckedChangeListener {

	RelativeLayout up_r1;
	Button up_back, up_save;
	EditText up_year, up_month, up_tel_phone;
	/**
	 * Static so the static handler path can reach it; every onCreate replaces it with the view of
	 * the newest instance.
	 */
	static ImageView up_image,iv_jiaoyu,iv_shouru;
	RadioGroup up_radioGroup, up_rg_hunyin;
	RadioButton up_radioMale, up_radioFemale, up_radioWeihun,
			up_radioYihun;
	private Spinner sp_jiaoyu, sp_shouru;
	private ArrayAdapter<CharSequence> jiaoyuAdapter;
	private ArrayAdapter<CharSequence> shouruAdapter;
	/**
	 * Created only when save is clicked, so handler message 1, which cancels it, may only follow a
	 * save.
	 */
	private ProgressDialog m_Dialog; // 出现进度条
	private Calendar c = null;
	String userid;
	/**
	 * Holds the server code made by SpinnerJiaoYuSelectedListener (for example "boshi"), while
	 * sp_jiaoyu_selectInt holds the spinner position.
	 */
	private String sp_jiaoyu_String;
	private int sp_jiaoyu_selectInt;
	private String sp_shouru_String;
	private int sp_shouru_selectInt;
	/**
	 * Set to "no" or "yes" only by the two marriage radio clicks; initData never assigns it, so it
	 * stays null until one of them is clicked.
	 */
	private String Marrage;

	/**
	 * Starts from the cached "gender" value and is replaced with "Male" or "Female" by a radio
	 * click.
	 */
	private String sex;
	/**
	 * what 0 shows bm in up_image; what 1 closes the progress dialog, shows Constants.REVIEW and
	 * finishes.
	 */
	private static Handler handler;
	private final static int DATE_DIALOG = 0;
	private int REQUEST_CODE = 0;
	/**
	 * Written by getBitmap on a worker thread and read on the main thread when message 0 arrives.
	 */
	private static Bitmap bm;
    static Activity activity;
    public static Landimage imageLoader;
	/**
	 * Path of the picture chosen in the picker; file holds the Base64 of its bytes, and null there
	 * means no new picture, which picks the save branch.
	 */
	private String imagePath;
	private String file;
	Boolean flag = true;
	/**
	 * Each is set true by the matching save callback once the server has answered.
	 */
	Boolean flag_brithday = false, flag_gender = false, flag_phone = false,flag_Marrage= false,
			flag_sp_jiaoyu_String = false, flag_sp_shouru_String = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateinfo);
		ExitApplication.getInstance().addActivity(this);
		activity =this;
		file = null;
		// before initData, whose picture download reports through it
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					up_image.setImageBitmap(bm);
					break;
				case 1:
					m_Dialog.cancel();
					Toast.makeText(UpdateInfoActivity.this, Constants.REVIEW,
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		};

		// initView must run first because initData dereferences the views it looks up.
		initView();
		initData();
		SharedPreferences sharedPreferences = getSharedPreferences("itcast",
				MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		// Runs after the first initData, so the cached values show at once and are refreshed when
		// the task's onPostExecute calls initData again.
		new getinfo().execute();
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_r1:
			// 弹出图片选择
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");

			startActivityForResult(i, REQUEST_CODE);

			break;
		case R.id.up_back:
			this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		// Soft input is off for both fields, so the date dialog is the only way to set them.
		case R.id.up_year:
			showDialog(DATE_DIALOG);
			break;
		case R.id.up_month:
			showDialog(DATE_DIALOG);
			break;

		case R.id.up_save:// 保存

			Log.i("userid", userid+"");
			//更新数据
			m_Dialog = ProgressDialog.show(UpdateInfoActivity.this, null,
					Constants.UPLOADING, true);
			m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_Dialog.setCanceledOnTouchOutside(true);
			// The update calls are issued one after another without waiting, so their callbacks
			// may complete in any order.
			ServerApi.UpdateOtherUser("ReqOtherUser", sp_shouru_String, sp_jiaoyu_String,Marrage,
					LauncherActivity.udid, userid, new GetDateListener() {
						
						@Override
						public void onIOException(String e) {
							Log.i("UpdateOtherUser-onIOException",e + "~");
						}
						
						@Override
						public void onComplete(String response) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"itcast", MODE_PRIVATE);
				    		Editor editor = sharedPreferences.edit(); // 获取编辑器
				    		editor.putString("sp_shouru_String", sp_shouru_String);
				    		editor.putString("sp_jiaoyu_String", sp_jiaoyu_String);
				    		 editor.putString("Marrage",Marrage);
				    		editor.commit();
				    		 flag_gender = true;
				    		 flag_Marrage = true;
				    		 flag_sp_jiaoyu_String = true;
								flag_sp_shouru_String = true;
							Log.i("UpdateOtherUser-onComplete",	response + "~");
						}
					});

			ServerApi.UpdateGender("ReqGender", sex,
					LauncherActivity.udid, userid, new GetDateListener() {

						@Override
						public void onComplete(String response) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"itcast", MODE_PRIVATE);
							Editor editor = sharedPreferences.edit();
							editor.putString("gender", sex);
							editor.commit();
							flag_gender = true;
							Log.i("qqqgender", response);

						}

						@Override
						public void onIOException(String e) {
							Log.i("Genderaa",e);

						}
					});
			// Pads a one-digit month: "3" becomes "03", and with year 2001 the request sends
			// "2001-03-15"; the day is fixed at 15 because only year and month are picked.
			String month;
			if (up_month.getText().length() == 1) {
				month = "0" + up_month.getText();
			} else {
				month = up_month.getText().toString();
			}
			// With an empty year no birthday request is made.
			if(!up_year.getText().toString().equals("")){
			ServerApi.UpdateBirthday("ReqBirthday", up_year.getText() + "-" + month
					+ "-15", LauncherActivity.udid, userid,
					new GetDateListener() {

						@Override
						public void onComplete(String response) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"itcast", MODE_PRIVATE);
							String month;
							if (up_month.getText().length() == 1) {
								month = "0" + up_month.getText();
							} else {
								month = up_month.getText().toString();
							}
							Editor editor = sharedPreferences.edit();
							editor.putString("birthday", up_year.getText()
									+ "-" + month + "-15");
							editor.commit();
							flag_brithday = true;
							Log.i("qqqbirthday",sharedPreferences.getString(
									"birthday", "") + response);
						}

						@Override
						public void onIOException(String e) {
							Log.i("Birthdayaa",e);

						}
					});
			}
			// An empty phone field sends nothing, leaving the cached "cellphone" unchanged.
			if(!up_tel_phone.getText().toString().equals("")){
			ServerApi.UpdatePhone("ReqPhone", up_tel_phone.getText()
					.toString(), LauncherActivity.udid, userid,
					new GetDateListener() {

						@Override
						public void onComplete(String response) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"itcast", MODE_PRIVATE);
							Editor editor = sharedPreferences.edit();
							editor.putString("cellphone", up_tel_phone
									.getText().toString());
							editor.commit();
							flag_phone = true;
							Log.i("qqqcellphone", response);

						}

						@Override
						public void onIOException(String e) {
							

						}
					});
			}
			// With a new picture the activity closes only from the upload's onComplete via message
			// 1; if the upload reports an IOException, the dialog stays up. The other requests are
			// never waited for.
			if (file != null) {
				Log.i("userid", userid+"==begin==="+imagePath);
				ServerApi.UpdateImage("ReqImage", imagePath,
						file, LauncherActivity.udid, userid,
						new GetDateListener() {

							@Override
							public void onIOException(String e) {
							Log.i("imageaa",e);
								
							}

							@Override
							public void onComplete(String response) {
								SharedPreferences sharedPreferences = getSharedPreferences("itcast",
										MODE_PRIVATE);
								Editor editor = sharedPreferences.edit();
								editor.putString("headImage", response);
								editor.commit();
								Log.i("imagebb",response);
								handler.sendEmptyMessage(1);
							}
						});
			} else {
				// Without a new picture the activity closes at once, without waiting for the
				// requests above.
				handler.sendEmptyMessage(1);
				m_Dialog.cancel();
				finish();
			}
			break;
		}

	}

	private void initView() {
		this.up_r1 = (RelativeLayout) this.findViewById(R.id.up_r1);
		this.up_back = (Button) this.findViewById(R.id.up_back);
		this.up_year = (EditText) this.findViewById(R.id.up_year);
		this.up_month = (EditText) this.findViewById(R.id.up_month);
		this.up_tel_phone = (EditText) this.findViewById(R.id.up_tel_phone);
		this.up_save = (Button) this.findViewById(R.id.up_save);
		this.up_image = (ImageView) this.findViewById(R.id.up_image);
		this.up_radioGroup = (RadioGroup) this.findViewById(R.id.up_radioGroup);
		this.up_radioMale = (RadioButton) this.findViewById(R.id.up_radioMale);
		this.up_radioFemale = (RadioButton) this
				.findViewById(R.id.up_radioFemale);
		this.up_year.setInputType(InputType.TYPE_NULL); // disable soft input
		this.up_month.setInputType(InputType.TYPE_NULL); // disable soft input

		this.up_radioWeihun = (RadioButton) this
				.findViewById(R.id.up_radioWeihun);
		this.up_radioYihun = (RadioButton) this.findViewById(R.id.up_radioYihun);

		this.sp_jiaoyu = (Spinner) this.findViewById(R.id.sp_jiaoyu);
		this.sp_shouru = (Spinner) this.findViewById(R.id.sp_shouru);
		this.iv_shouru = (ImageView) this.findViewById(R.id.iv_shouru);
		this.iv_jiaoyu = (ImageView) this.findViewById(R.id.iv_jiaoyu);

	}

	@SuppressLint("NewApi")
	private void initData() {

		up_r1.setOnClickListener(this);
		up_back.setOnClickListener(this);
		up_year.setOnClickListener(this);
		up_month.setOnClickListener(this);
		up_save.setOnClickListener(this);
		// The cached "headImage" value may be the string "null", which getinfo writes when the
		// server sends no picture.
		imageLoader = new Landimage(this);
		SharedPreferences sharedPreferences = getSharedPreferences("itcast",
				MODE_PRIVATE);
		final SharedPreferences sharedPreferences1 = getSharedPreferences("Oauth",
				MODE_PRIVATE);
		Log.i("zzzz", sharedPreferences.getString("headImage", ""));
		// In that case, with "issina" true (the default), the avatar comes from the "Oauth"
		// preferences: "qimage" when "isqq" is "yes", otherwise "weiboimage". getBitmap does
		// network I/O, so it runs on a new thread and reports through handler message 0.
		if (sharedPreferences.getString("headImage", "").equals("null")
				&& sharedPreferences.getBoolean("issina", true)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (sharedPreferences.getString("isqq", "").equals("yes")) {
						getBitmap(sharedPreferences1.getString("qimage", ""));
					} else {
						getBitmap(sharedPreferences1.getString("weiboimage", ""));
					}
				}
			}).start();
		}else{
			imageLoader.DisplayImage(sharedPreferences.getString("headImage", ""),
					activity, up_image);
		}
		// getinfo stores values through toString, and a JSON null turns into the string "null", so
		// that string means no value; any value other than "Male" or "Female" still ends up in
		// sex.
		if (sharedPreferences.getString("gender", "").equals("null")) {
		} else {
			if (sharedPreferences.getString("gender", "").equals("Male")) {
				up_radioMale.isChecked();
				up_radioMale.isActivated();
				up_radioMale.setChecked(true);
				up_radioFemale.setChecked(false);
			} else if (sharedPreferences.getString("gender", "").equals(
					"Female")) {
				up_radioFemale.isChecked();
				up_radioFemale.isActivated();
				up_radioMale.setChecked(false);
				up_radioFemale.setChecked(true);
			}
			// Seeds sex, so saving without touching the radios resends the cached gender.
			sex = sharedPreferences.getString("gender", "");
		}

		if (sharedPreferences.getString("Marrage", "").equals("null")) {
		} else {
			// The cached value is compared with "false" and "true" (false+"" and true+"").
			if (sharedPreferences.getString("Marrage", "").equals(false+"")) {
				up_radioWeihun.isChecked();
				up_radioWeihun.isActivated();
				
				up_radioWeihun.setChecked(true);
				up_radioYihun.setChecked(false);
			} else if (sharedPreferences.getString("Marrage", "").equals(true
					+ "")) {
				up_radioYihun.isChecked();
				up_radioYihun.isActivated();
				
				up_radioYihun.setChecked(true);
				up_radioWeihun.setChecked(false);
			}
		}

		if (sharedPreferences.getString("cellphone", "").equals("null")) {
		} else {
			up_tel_phone.setText(sharedPreferences.getString("cellphone", ""));
		}
		// These listeners write the codes that the save request sends: "Male"/"Female" for sex and
		// "no"/"yes" for Marrage.
		up_radioMale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = "Male";
				up_radioMale.isChecked();

			}
		});
		up_radioFemale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = "Female";
				up_radioFemale.isChecked();

			}
		});

		

		up_radioWeihun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Marrage = "no";
				up_radioWeihun.isChecked();

			}
		});
		up_radioYihun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Marrage = "yes";
				up_radioYihun.isChecked();

			}
		});
		jiaoyuAdapter = ArrayAdapter.createFromResource(this,
				R.array.Array_jiaoyubeijing, android.R.layout.simple_spinner_item);
		jiaoyuAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sp_jiaoyu.setAdapter(jiaoyuAdapter);
		sp_jiaoyu.setOnItemSelectedListener(new SpinnerJiaoYuSelectedListener());
		this.sp_jiaoyu.setVisibility(View.VISIBLE);
		sharedPreferences.getString("sp_jiaoyu_String",sp_jiaoyu_String);
		// Restores the last stored position (default is the current field, 0 at first);
		// setSelection fires the item listener, which writes the cache again.
		int jiaoyu_position = sharedPreferences.getInt("sp_jiaoyu_selectInt", sp_jiaoyu_selectInt);
		this.sp_jiaoyu.setSelection(jiaoyu_position, true);
		// Tapping the arrow image opens the spinner's list.
		iv_jiaoyu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sp_jiaoyu.performClick();
			}
		});
		

		shouruAdapter = ArrayAdapter.createFromResource(this, R.array.Array_shouru,
				android.R.layout.simple_spinner_item);
		shouruAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sp_shouru.setAdapter(shouruAdapter);
		sp_shouru.setOnItemSelectedListener(new SpinnerShouRuSelectedListener());
		this.sp_shouru.setVisibility(View.VISIBLE);
		sharedPreferences.getString("sp_shouru_String",sp_shouru_String);
		int shouru_position = sharedPreferences.getInt("sp_shouru_selectInt", sp_shouru_selectInt);
		this.sp_shouru.setSelection(shouru_position, true);
		iv_shouru.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sp_shouru.performClick();
			}
		});
		
		// A recognised cached code overrides the stored position, e.g. "fiveK" selects position 5;
		// these positions must match the order of R.array.Array_shouru. Any other value, including
		// a raw label written by the listener, keeps the position restored above.
		String tem_sp_shouru_String = sharedPreferences.getString(
				"sp_shouru_String", "");
		shouruAdapter.notifyDataSetChanged();
		if (tem_sp_shouru_String.equals("oth")) {
			this.sp_shouru.setSelection(0, true);
		} else if (tem_sp_shouru_String.equals("threeK")) {
			this.sp_shouru.setSelection(6, true);
		} else if (tem_sp_shouru_String.equals("fiveK")) {
			this.sp_shouru.setSelection(5, true);
		} else if (tem_sp_shouru_String.equals("servenK")) {
			this.sp_shouru.setSelection(4, true);
		} else if (tem_sp_shouru_String.equals("nineK")) {
			this.sp_shouru.setSelection(3, true);
		} else if (tem_sp_shouru_String.equals("elevenK")) {
			this.sp_shouru.setSelection(2, true);
		} else if (tem_sp_shouru_String.equals("upelevenK")) {
			this.sp_shouru.setSelection(1, true);
		}

		String tem_sp_jiaoyu_String = sharedPreferences.getString(
				"sp_jiaoyu_String", "");
		 Log.i("tem_sp_jiaoyu_Stringtem_sp_jiaoyu_String",tem_sp_jiaoyu_String+"~");
		jiaoyuAdapter.notifyDataSetChanged();
		// Same code-to-position mapping for sp_jiaoyu, e.g. "benke" selects position 3; these
		// positions must match the order of R.array.Array_jiaoyubeijing.
		if (tem_sp_jiaoyu_String.equals("oth")) {
			this.sp_jiaoyu.setSelection(0, true);
		} else if (tem_sp_jiaoyu_String.equals("gaozhong")) {
			this.sp_jiaoyu.setSelection(4, true);
		} else if (tem_sp_jiaoyu_String.equals("benke")) {
			this.sp_jiaoyu.setSelection(3, true);
		} else if (tem_sp_jiaoyu_String.equals("suoshi")) {
			this.sp_jiaoyu.setSelection(2, true);
		} else if (tem_sp_jiaoyu_String.equals("boshi")) {
			 Log.i("else if(tem_sp_jiaoyu_String.equals()){",tem_sp_jiaoyu_String+"~");
			this.sp_jiaoyu.setSelection(1, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks do nothing, and super is only called for RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				Bitmap map;
				Options options = new Options();
				// A sample size of 2 halves width and height, a quarter of the pixels, for the
				// preview only; the upload uses the full file bytes through GetImageStr.
				options.inSampleSize = 2;

				Uri originalUri = data.getData(); // 获得图片的uri

				if (originalUri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };

					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					Log.i("QQQQQQQQ", requestCode + "!" + resultCode + "!" + data.getData());
					// 按我个人理解 这个是获得用户选择的图片的索引值
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						imagePath = cursor.getString(column_index);
					} else {
						imagePath = data.getData().getPath();
						Log.i("elseimagePath", imagePath+"!");
					}
				
					
					// Null when the file can't be read; the save click then takes the no-picture
					// branch even though a preview is shown.
					file = GetImageStr(imagePath);
					Log.i("fileimagePath", file+"!");

					map = BitmapFactory.decodeFile(imagePath, options);
					up_image.setImageBitmap(map);
					up_image.setVisibility(View.VISIBLE);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sizes the buffer by available(), which for a local FileInputStream is the remaining length,
	 * reads in one call and returns the Base64 text, or null on IOException.
	 */
	public static String GetImageStr(String imgFilePath) {
		byte[] data = null;

		try {
			InputStream in = new FileInputStream(imgFilePath);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(data);// 返回Base64编码过的字节数组字符串
	}
	/**
	 * Same Base64 encoding, but the bytes come from the stream that getfile1 opens for a URL.
	 */
	public static String GetImageStr1(String url) {
		byte[] data = null;

		try {
			InputStream in = getfile1(url);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(data);// 返回Base64编码过的字节数组字符串
	}
	/**
	 * Downloads the URL with 30-second connect and read timeouts, copies the body into memory with
	 * ImageUtil.CopyStream and returns it as Base64; any exception yields null.
	 */
	public static String getfile(String url) {
		String s = null;
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();

			ByteArrayOutputStream data = new ByteArrayOutputStream();
			/**
			 * 读数据
			 */
			ImageUtil.CopyStream(is, data);
			/***
			 * 关闭文件
			 */
			is.close();
			BASE64Encoder encoder = new BASE64Encoder();
			s = encoder.encode(data.toByteArray());// 返回Base64编码过的字节数组字符串
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return s;
	}
	/**
	 * Returns the open response stream for the caller to read and close, or null if connecting
	 * fails.
	 */
	public static InputStream getfile1(String url) {
		InputStream is = null;
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			is = conn.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return is;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog datePickerDialog = null;
		switch (id) {
		// showDialog reuses the dialog after its first creation, so the picker starts at the date
		// it was first opened on.
		case DATE_DIALOG:
			c = Calendar.getInstance();
			datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							up_year.setText(year + "");
							// DatePicker months are zero-based: choosing March gives 2, stored as
							// "3", which the save click pads to "03". The picked day is dropped.
							up_month.setText(month + 1 + "");
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		}
		return datePickerDialog;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Does blocking network I/O, so callers must be off the main thread. It decodes the whole body
	 * into the static bm, then posts message 0 so the main thread shows it; it returns bm, or null
	 * on any exception. Only a 5-second connect timeout is set.
	 */
	public static Bitmap getBitmap(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] dataImage = bos.toByteArray(); // to byte array
			bos.close();
			in.close();
			bm = BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bm;
	}
	
	/**
	 * Fetches the user record in the background and, on the main thread, writes it into the
	 * "itcast" cache and refreshes the widgets.
	 */
	class getinfo extends AsyncTask<Void, Void, String> {
		String result;
		String error;

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// Returns what GetUserInfo returns; the listener also writes result and error.
				result = ServerApi.GetUserInfo("ReqUser",
						userid, LauncherActivity.udid, userid, new GetDateListener() {
							@Override
							public void onIOException(String e) {
								error = e;
							}

							@Override
							public void onComplete(String response) {
								result = response;
								Log.i("userid", response.toString());
							}
						});
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				error = e.getMessage();
			}
			return null;
		}

		// 等待自线程结束后才会执行
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Gson gson = new Gson();
			
			
			Log.i("substringsubstring",result+"!");
			// Parsed before the emptiness check; the Gson model is only used inside the check, and
			// a missing user part ends up in the NullPointerException catch.
			UpdateCustomer fromJson = gson.fromJson(result,UpdateCustomer.class);
			if(result != null && !result.equals("")){
			try {
				JSONObject js = new JSONObject(result);
				String brithday = null;
				// The birthday arrives as a long and is turned into text by ServerApi.getTime1; a
				// JSON null leaves brithday null.
				if (!js.getJSONObject("user").isNull("birthday")) {
					brithday = ServerApi.getTime1(js.getJSONObject("user").getLong(
							"birthday"));
				}
				SharedPreferences sharedPreferences = getSharedPreferences(
						"itcast", MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				// Stores the picture's id, or the string "null", which initData uses to fall back
				// to the third-party avatar.
				if (!js.getJSONObject("user").isNull("headImage")) {
					editor.putString("headImage",js.getJSONObject("user")
							.getJSONObject("headImage").getString("id")
							.toString());
				} else {
					editor.putString("headImage", "null");
				}
				editor.putString("gender", js.getJSONObject("user").get(
						"gender").toString());
				editor.putString("Marrage", js.getJSONObject("user").get(
						"Marrage").toString());
				editor.putString("email", js.getJSONObject("user").get("email")
						.toString());
				editor.putString("cellphone",
						js.getJSONObject("user").get("cellphone").toString());
				editor.putString("birthday", brithday);
				editor.putString("password",
						js.getJSONObject("user").get("password").toString());
				// Any missing key throws JSONException before commit, so none of this block's
				// values are saved.
				editor.putString("sp_jiaoyu_String", js.getJSONObject("user").getString("sp_jiaoyu_String").toString());				
				editor.putInt("sp_jiaoyu_selectInt", sp_jiaoyu_selectInt);	
				editor.commit();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"itcast", MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				// Second pass: overwrites the cache with each non-empty value from the Gson model.
				if(fromJson.getUser().getGender() != null&&!fromJson.getUser().getGender().equals("")){
					editor.putString("gender", fromJson.getUser().getGender());
				}
				if(fromJson.getUser().getCellphone() != null&&!fromJson.getUser().getCellphone().equals("")){
					editor.putString("cellphone", fromJson.getUser().getCellphone());
				}
				if(fromJson.getUser().getIs_married() != null&&!fromJson.getUser().getIs_married().equals("")){
					editor.putString("Marrage", fromJson.getUser().getIs_married());
				}
				if(fromJson.getUser().getEducation() != null&&!fromJson.getUser().getEducation().equals("")){
					editor.putString("sp_jiaoyu_String", fromJson.getUser().getEducation());
				}
				if(fromJson.getUser().getIncome_range() != null&&!fromJson.getUser().getIncome_range().equals("")){
					editor.putString("sp_shouru_String", fromJson.getUser().getIncome_range());
				}
				editor.commit();
				
				// Expects a value starting with yyyy-MM: "2001-03-15" gives year "2001" and month
				// "03". A null birthday from above removes the key, so the empty default clears
				// both fields, while the string "null" leaves them as they are.
				if (!sharedPreferences.getString("birthday", "").equals("null")&& sharedPreferences.getString("birthday", "").length()>7) {
					up_year.setText(sharedPreferences.getString("birthday", "").substring(0, 4));
					up_month.setText(sharedPreferences.getString("birthday", "").substring(5, 7));
				}else {
					if(!sharedPreferences.getString("birthday", "").equals("null")){
				up_year.setText("");
				up_month.setText("");
					}
				}
				
			} catch (NullPointerException e) {
				e.printStackTrace();
			}}
			SharedPreferences sharedPreferences = getSharedPreferences("itcast",
					MODE_PRIVATE);
			Log.i("sharedPreferences", sharedPreferences.getString("sp_jiaoyu_String", "~"));
			Log.i("sharedPreferences", sharedPreferences.getString("sp_shouru_String", "~"));
			// Reruns the whole setup so the widgets reflect the new cache; it also re-registers
			// the listeners, creates a new Landimage and may start another avatar download.
			initData();
		}

		// 这里的progress参数是从doInBackground参数获取到的。
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);

		}

	}

	/**
	 * Also fires from the setSelection calls in initData, not only from user taps.
	 */
	class SpinnerJiaoYuSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			final SharedPreferences sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
	        final Editor editor = sharedPreferences.edit(); // 获取编辑器 
			// Unless the cache holds "null", it stores the position and the raw adapter label
			// under "sp_jiaoyu_String"; the field is then replaced with a code below, so the cache
			// and the field can differ.
			if(!sharedPreferences.getString("sp_jiaoyu_String", "").equals("null")){
				
				sp_jiaoyu_selectInt = arg2;
				sp_jiaoyu_String = jiaoyuAdapter.getItem(arg2).toString();
				editor.putString("sp_jiaoyu_String", sp_jiaoyu_String);
				
				editor.putInt("sp_jiaoyu_selectInt", sp_jiaoyu_selectInt);
				editor.commit();
			}
			// Maps the chosen label to the code the save request sends, e.g. "博士" gives "boshi"; a
			// label not listed gives "".
			if (jiaoyuAdapter.getItem(arg2).equals("不限")) {
				sp_jiaoyu_String = "oth";

			} else if (jiaoyuAdapter.getItem(arg2).equals("博士")) {
				sp_jiaoyu_String = "boshi";

			} else if (jiaoyuAdapter.getItem(arg2).equals("硕士生")) {
				sp_jiaoyu_String = "suoshi";

			} else if (jiaoyuAdapter.getItem(arg2).equals("大专/本科")) {
				sp_jiaoyu_String = "benke";

			} else if (jiaoyuAdapter.getItem(arg2).equals("高中及以下")) {
				sp_jiaoyu_String = "gaozhong";

			} else {
				sp_jiaoyu_String = "";
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
	
	class SpinnerShouRuSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			final SharedPreferences sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
	        final Editor editor = sharedPreferences.edit(); // 获取编辑器 
			// Same rule as the other listener: the raw label and position go to the cache unless
			// it holds "null".
			if(!sharedPreferences.getString("sp_shouru_String", "").equals("null")){
				
				sp_shouru_selectInt = arg2;
				sp_shouru_String = shouruAdapter.getItem(arg2).toString();
				editor.putString("sp_shouru_String", sp_shouru_String);
				
				editor.putInt("sp_shouru_selectInt", sp_shouru_selectInt);
				editor.commit();
			}
			// Maps each label to its code, e.g. "少于5000" gives "fiveK"; a label not listed gives
			// "".
			if(shouruAdapter.getItem(arg2).equals("少于3000")){
				sp_shouru_String = "threeK";
				
			}else if(shouruAdapter.getItem(arg2).equals("少于5000")){
				sp_shouru_String = "fiveK";
				
			}else if(shouruAdapter.getItem(arg2).equals("少于7000")){
				sp_shouru_String = "servenK";
			
			}else if(shouruAdapter.getItem(arg2).equals("少于9000")){
				sp_shouru_String = "nineK";
				
			}else if(shouruAdapter.getItem(arg2).equals("少于11000")){
				sp_shouru_String = "elevenK";
			
			}else if(shouruAdapter.getItem(arg2).equals("大于11000")){
				sp_shouru_String = "upelevenK";
				
			}else if(shouruAdapter.getItem(arg2).equals("不限")){
				sp_shouru_String = "oth";
				
			}else{
				sp_shouru_String = "";
			}
			
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
}
