/*
 * Shows the news items the user has collected in a grid, looking each one up by an id from the
 * comma-separated "mycollect" value in the "itcast" preferences. The preferences are opened
 * through SetActivity.activity, so that screen must exist before this one is created. The flip
 * view's listener methods only log.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.adapter.CollectAdapter;
import com.example.travelzoo.adapter.MyCollectAdapter;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.flipview.OverFlipMode;
import com.example.travelzoo.net.model.News;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BasicActivity implements
		FlipView.OnFlipListener, FlipView.OnOverFlipListener{
	
	private FlipView mFlipView;
	Button col_back;
	private MyCollectAdapter mAdapter;
	private List<News> news=new ArrayList<News>();
	private List<News> news1=new ArrayList<News>();
	private float xDistance,yDistance,xLast,yLast;
	/**
	 * Set in onCreate so the back button closes this screen through the static field.
	 */
	public static Activity activity;
	public static GridView mygridview;
	String[] data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
		ExitApplication.getInstance().addActivity(this);
		mFlipView = (FlipView) findViewById(R.id.flip2);
		
		activity=this;
		Log.i("MyCollectActivityMyCollectActivity", "MyCollectActivityMyCollectActivity");
		col_back=(Button)findViewById(R.id.col_back);
		mygridview=(GridView)findViewById(R.id.mygridview);
		NewsHandler nh=new NewsHandler(activity);
		// Reached through SetActivity's static activity; if that field is null, this throws before
		// the grid is filled.
		SharedPreferences sp=SetActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
        String mycollect=sp.getString("mycollect", "");
        sp.edit();
        int length=mycollect.split(",").length;
        String[] data=mycollect.split(",");
        // Splitting an empty value still yields one empty id, so this guard stops that lookup. A
        // value of "12,7" gives two lookups and two grid cells in stored order.
        if(mycollect.length()>0){
        for(int i=0;i<data.length;i++){
        	news1.add(nh.findNewsById(data[i].toString()));
        }
       }
       mygridview.setAdapter(new CollectAdapter(activity, news1));
	
		col_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyCollectActivity.activity.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onFlippedToPage(FlipView v, int position, long id) {
		Log.i("pageflip", "Page: " + position);
		
	}

	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode,
			boolean overFlippingPrevious, float overFlipDistance,
			float flipDistancePerPage) {
		Log.i("overflip", "overFlipDistance = " + overFlipDistance);
	}
}
