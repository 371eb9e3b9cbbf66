/*
 * Shows the comments for one news item, named by the "newsid" intent extra, and lets a logged-in
 * user post a new one. Network calls go through ServerApi with GetDateListener callbacks, and
 * their results reach the UI through the handler. Message 0 follows a successful post: it clears
 * the input and fetches the list again. Message 1 follows a fetch: it binds the new adapter,
 * updates the count label and saves the count through NewsHandler. The bq button switches the
 * input bar between the soft keyboard and the emoji panel held in EmojiconsFragment's static view,
 * and flag records which one is showing.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.GAHelper;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.adapter.CommentsListAdapter;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Comments;
import com.example.travelzoo.net.model.Customer;
import com.example.travelzoo.utils.ExitApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtabex.shangzu.R;
import com.simen.emojicon.view.Emojicon;
import com.simen.emojicon.view.EmojiconGridFragment;
import com.simen.emojicon.view.EmojiconsFragment;
import com.simen.emojicon.view.TextWatcherAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 评论的发布与和获取列表
 *
 */
public class CommentActivity extends FragmentActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		OnClickListener  {

	Button send, com_back;
	ListView com_list;
	EditText com_text;
	Gson gson;
	/**
	 * Replaced by a new list on every fetch, and the adapter is built on that list, so older
	 * adapters keep their old data.
	 */
	List<Comments> comments = new ArrayList<Comments>();
	Comments comment = new Comments();
	CommentsListAdapter adapter;
	Handler handler;
	String newsId;
	RelativeLayout col_bar;
	ProgressBar pbar;

	Button bq;
	/**
	 * Set in onCreate and read by gonetextkey to get the screen height.
	 */
	public static WindowManager wm;
	LinearLayout sendlayout;
	TextView comments_num;
	public static Activity activity;
	Boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.comment);
		Intent itt = getIntent();
		// The activity expects a "newsid" extra, and newsId is sent with both the list fetch and
		// the post.
		newsId = itt.getExtras().getString("newsid");
		initView();
		initData();
		// The progress bar stays visible until message 1 arrives or the fetch fails.
		pbar.setVisibility(View.VISIBLE);
		getCommentList();
		activity = this;
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		gson = new Gson();
		// Created without a Looper argument, so it runs on onCreate's thread, the main thread, and
		// network callbacks reach the views through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT)
							.show();
					com_text.setText("");
					getCommentList();
				} else if (msg.what == 1) {
					adapter.notifyDataSetChanged();
					comments_num.setText(comments.size() + "条评论");
					// The adapter is set again each time because every fetch builds a new
					// CommentsListAdapter instance.
					com_list.setAdapter(adapter);
					NewsHandler handler = new NewsHandler(CommentActivity.this);
					// Saves the count for this newsId locally as a string, for example "12" for
					// twelve comments.
					handler.insertCommit(newsId, comments.size() + "");

					Log.e(comments.size() + "comments.size()", "条评论"
							+ "Constants.COMMENTS");
					pbar.setVisibility(View.INVISIBLE);
				}
			}
		};

		bq = (Button) findViewById(R.id.bq);
		sendlayout = (LinearLayout) findViewById(R.id.sendlayout);
		// The shared emoji panel starts hidden, which matches keyboard mode.
		EmojiconsFragment.view.setVisibility(View.INVISIBLE);


		com_text.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// After each tap, flag() inverts the mode: true shows the emoji panel and sets flag false,
		// and false brings back the keyboard and sets flag true.
		bq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag) {
					gonetextkey();
				} else {
					viewtextkey();
				}
				flag();
			}
		});

		// Tapping the text field always returns to keyboard mode and resets flag, so the next bq
		// tap opens emojis again.
		com_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewtextkey();
				flag = true;
			}
		});

		GAHelper helper = GAHelper.getInstance(this);
		helper.sendAppView(this.getClass().getName());
	}



	/**
	 * 让键盘变为表情列表
	 */
	public void gonetextkey() {
		// These new params have no ALIGN_PARENT_BOTTOM rule, so the bar moves down from the top by
		// 36% of the screen height, for example (int)(1920 * 0.36) = 691 px, which leaves room for
		// the panel below.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 1;
		layoutParams.topMargin = (int) (wm.getDefaultDisplay().getHeight() * 0.36);
		sendlayout.setLayoutParams(layoutParams);
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The text field's window token is needed to hide the keyboard attached to it.
		inputManager.hideSoftInputFromWindow(com_text.getWindowToken(), 0);
		EmojiconsFragment.view.setVisibility(View.VISIBLE);// 滑动表情列表
		bq.setText("文字");
	}

	/**
	 * 让表情列表变为键盘
	 */
	public void viewtextkey() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Fresh params also drop the top margin set by gonetextkey, so the bar moves back to the
		// bottom.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sendlayout.setLayoutParams(layoutParams);
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(com_text, 0);
		EmojiconsFragment.view.setVisibility(View.INVISIBLE);// 滑动表情列表
		bq.setText("表情");
	}

	public void flag() {
		if (flag) {
			flag = false;
		} else {
			flag = true;
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(com_text, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(com_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.send:
			String cmd = "ReqComments";

			// This local String hides the comments list field. The text is URL-encoded as UTF-8,
			// and if encoding throws it stays "" and is treated as no input.
			String comments = "";
			try {
				comments = URLEncoder.encode(com_text.getText().toString(),
						"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String newsid = newsId;
			String udid = LauncherActivity.udid;
			SharedPreferences objSharepreferce = getSharedPreferences("itcast",
					MODE_PRIVATE);
			String name = objSharepreferce.getString("userid", "");
			String userid = name;
			// An empty stored user id means the user is not logged in, so the login screen opens
			// instead of posting.
			if (name.equals("")) {
				Toast.makeText(CommentActivity.this, "请登陆后再做此操作", Toast.LENGTH_SHORT)
						.show();
				Intent itt = new Intent(CommentActivity.this, LoginActivity.class);
				startActivity(itt);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else if (!name.equals("")) {
				userid = name;
				// The check runs on the encoded text, so a single space, which encodes to "+",
				// counts as input.
				if (comments.equals("")) {
					Toast.makeText(CommentActivity.this, "请输入评论", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only a completed request clears the input and reloads the list.
					// A failed post keeps the typed text and shows the error.
					ServerApi.Comments(cmd, comments, newsid, udid, userid,
							new GetDateListener() {

								@Override
								public void onIOException(final String e) {
									// The toast is posted through runOnUiThread so that it runs on
									// the main thread.
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(CommentActivity.this, e, Toast.LENGTH_SHORT).show();
										}
									});
								}

								@Override
								public void onComplete(String result) {
									// Only a message is sent here, so clearing the input and
									// reloading happen on the handler's thread.
									handler.sendEmptyMessage(0);
								}
							});
				}
			}
			break;
		}
	}

	private void initView() {
		col_bar = (RelativeLayout) findViewById(R.id.col_bar);
		com_back = (Button) findViewById(R.id.com_back);
		com_list = (ListView) findViewById(R.id.com_list);
		com_text = (EditText) findViewById(R.id.com_text);
		comments_num = (TextView) findViewById(R.id.comments_num);
		send = (Button) findViewById(R.id.send);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		// The field starts without focus.
		com_text.clearFocus();
	}

	private void initData() {
		// Both buttons go to the onClick(View) switch on view id.
		com_back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	/**
	 * 评论列表获取
	 */
	private void getCommentList() {
		String cmd = "ReqCommentsList";
		String newsid = newsId;
		// Both page and size are sent to the server as 100.
		int page = 100;
		int size = 100;
		String udid = LauncherActivity.udid;
		String userid = "";
		SharedPreferences objSharepreferce = getSharedPreferences("itcast",
				MODE_PRIVATE);
		String name = objSharepreferce.getString("userid", "");
		// userid always ends up equal to the stored id, and an empty value makes the request
		// without a user.
		if (name.equals("")) {
			userid = "";
		} else if (!name.equals("")) {
			userid = name;
		}
		ServerApi.GetCommentsList(cmd, newsid, page, size, udid, userid,
				new GetDateListener() {

					@Override
					public void onIOException(final String e) {
						runOnUiThread(new Runnable() {
							public void run() {
								pbar.setVisibility(View.INVISIBLE);
								Toast.makeText(CommentActivity.this, e, Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onComplete(String result) {
						// A new list is filled here while the list view keeps reading the old one
						// until message 1. A response without a valid comments array leaves it
						// empty, and the count shows 0.
						comments = new ArrayList<Comments>();

						// It stays null if the body is not JSON or has no "comments" array, and
						// the loop condition then skips parsing.
						JSONArray jsonArray = null;
						try {
							jsonArray = new JSONObject(result.toString())
									.getJSONArray("comments");
							Log.i("pinglun", jsonArray.toString() + "---"
									+ result);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Each element is parsed in its own try, so a bad entry is skipped and the
						// rest are kept.
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							try {
								Customer customer = new Customer();
								Comments comment = new Comments();
								// A missing "comments" or "create_datetime" throws JSONException,
								// and that element is dropped.
								comment.setComments(jsonArray.getJSONObject(i)
										.getString("comments"));
								comment.setCreate_datetime(jsonArray
										.getJSONObject(i).getLong(
												"create_datetime"));
								// When there is no customer, a placeholder with an empty name and
								// headImage "null" is attached, so the adapter always gets a
								// Customer.
								if (!jsonArray.getJSONObject(i)
										.isNull("customer")) {// 不为空
									JSONObject jo = jsonArray.getJSONObject(i)
											.getJSONObject("customer");
									customer.setName(jo.getString("name"));
									if (!jo.isNull("headImage")) {// 不为空
										// Only the nested headImage object's "id" is kept, and the
										// literal string "null" marks an absent image.
										customer.setHeadImage(jo.getJSONObject(
												"headImage").getString("id"));
									} else {
										customer.setHeadImage("null");
									}
									comment.setCustomer(customer);
								} else {
									customer.setHeadImage("null");
									customer.setName("");
									comment.setCustomer(customer);
								}
								comments.add(comment);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Built on the callback's thread, but bound to the list view only when
						// message 1 runs.
						adapter = new CommentsListAdapter(CommentActivity.this,
								comments.size(), comments);
						handler.sendEmptyMessage(1);
					}
				});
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
	protected void onStart() {
		super.onStart();
		// This call pairs with reportActivityStop in onStop, so each visible period is reported as
		// one session.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);// 统计访问数据
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);// 结束session
	}

}
