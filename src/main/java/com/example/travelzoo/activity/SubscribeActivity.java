/*
 * Shows the categories a user can subscribe to in a grid. On creation it clears a preference flag
 * and asks the server for the category list. It then replaces the locally stored categories with
 * the response and posts message 0, so that the UI-thread handler reloads them, drops default and
 * recommended ones, and binds the rest to the grid. Static fields expose the running instance, its
 * grid and a visibility flag that the lifecycle callbacks toggle. The back key and the back button
 * both set sub_main to 1 and open MainActivity with a slide animation.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.MainActivity;
import com.example.travelzoo.adapter.SubGridAdapter;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.flipview.OverFlipMode;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.utils.ExitApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtabex.shangzu.R;

import java.lang.reflect.Type;
import java.util.List;

public class SubscribeActivity extends BasicActivity implements FlipView.OnFlipListener, FlipView.OnOverFlipListener {
    /**
     * Set in onCreate, so the server callbacks and click listeners can reach this instance.
     */
    public static Activity activity;
    public static int sub_main = 0;
    /**
     * True from onCreate or onStart until onPause, onStop or onDestroy sets it false again.
     */
    public static Boolean b = false;
    public static Boolean b1 = false;
    /**
     * Number of eight-item pages. For 17 categories, (17-1)/8+1 gives 3; for none, (-1)/8
     * truncates to 0, so it gives 1.
     */
    public static int count;
    private static List<Category> categories;
    public static GridView sub_gridview2;

    Handler mHandler;
    static Handler handler;

    private float xDistance, yDistance, xLast, yLast;

    private FlipView mFlipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this); // 加入退出组件
        setContentView(R.layout.subscribe);
        b = true;
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.sub_bar);
        Button sub_back = (Button) findViewById(R.id.sub_back);
        Button sub_set = (Button) findViewById(R.id.sub_set);
        sub_gridview2 = (GridView) findViewById(R.id.sub_gridview2);
        activity =SubscribeActivity.this;
        SharedPreferences sp = getSharedPreferences("itcast", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties the "shuaxin" key each time this screen is created; commit writes it
        // synchronously.
        editor.putString("shuaxin","");
        editor.commit();
        final CategoryHandler categoryHandler = new CategoryHandler(activity);
        final CategoryHandler ch = new CategoryHandler(activity);
        String udid = LauncherActivity.udid;
        String userid = sp.getString("userid", "");
        String cmd_category = "ReqCategory";
        final Gson gson = new Gson();
        // mHandler is assigned only after this call returns, and onComplete reads the field when
        // it runs rather than capturing it here.
        ServerApi.GetCategory(udid, userid, cmd_category, new GetDateListener() {
            @Override
            public void onIOException(final String e) {
                // the stored categories stay
                runOnUiThread(new Runnable() {
                    // The Toast has to be shown on the UI thread, so the error text is posted
                    // there.
                    public void run() {
                        Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onComplete(String response) {
                Log.e("GetCategory", response + "!");
                Type listtype = new TypeToken<List<Category>>() {
                }.getType();
                List<Category> categorylist = gson.fromJson(response, listtype);
                // The row count is taken once, and then the first row of a fresh query is deleted
                // that many times. With 5 stored rows there are five passes, each removing
                // whatever is first at that moment.
                if (categoryHandler.findAllCategory()!=null) {
                    int x = categoryHandler.findAllCategory().size();
                    for (int n = 0; n < x; n++) {
                        categoryHandler.deleteCategory(categoryHandler.findAllCategory().get(0));
                    }
                }
                // This local shadows the outer categoryHandler and uses the launcher's context;
                // rows are inserted in response order.
                CategoryHandler categoryHandler = new CategoryHandler(LauncherActivity.act);
                for (int i = 0; i < categorylist.size(); i++) {
                    categoryHandler.insertCategory(categorylist.get(i));
                }
                // The grid is updated only on the UI thread, so the reload happens in
                // handleMessage.
                mHandler.sendEmptyMessage(0);
            }
        });

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    categories = ch.findAllCategory();
                    // After a removal, i-- rechecks the same index, because the next element has
                    // shifted into it. For [D, D, X], both D entries go and X stays.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getIsDefault()) {
                            categories.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getIsRecommand()) {
                            categories.remove(i);
                            i--;
                        }
                    }
                    // Pages are computed from the filtered list, not from everything stored.
                    count = (categories.size() - 1) / 8 + 1;

                    // The adapter gets the filtered list together with its size.
                    sub_gridview2.setAdapter(new SubGridAdapter(activity, categories.size(), categories, 0));
                }

            }
        };

        // On releases newer than 4.0 the grid does not take focus in touch mode
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Applied only on API 16 and above; older releases keep the default.
            sub_gridview2.setFocusableInTouchMode(false);
        }

        sub_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // MainActivity can read sub_main to tell that it was reached from this screen.
                sub_main = 1;

                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        sub_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent setintent = new Intent(activity, SetActivity.class);
                activity.startActivity(setintent);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);


            }
        });


    }

    @Override
    protected void onPause() {
        // Clears the visibility flag as the screen leaves the foreground.
        b = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        b = true;
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        b = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        b = false;
        // Releases the shared landing bitmap when this screen stops. The isRecycled check keeps it
        // from being recycled twice, and System.gc only requests a collection.
        if (Landimage.staticbitmap != null) {

            if (!Landimage.staticbitmap.isRecycled()) {
                Landimage.staticbitmap.recycle();
                System.gc();
            }
        }
        super.onStop();
    }

    /**
     * Required by FlipView.OnOverFlipListener; nothing happens on over-flip.
     */
    @Override
    public void onOverFlip(FlipView fv, OverFlipMode mode,
                           boolean overFlippingPrevious, float overFlipDistance,
                           float flipDistancePerPage) {

    }

    /**
     * Required by FlipView.OnFlipListener; page changes are ignored.
     */
    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is consumed (returns true) and opens MainActivity the same way the back
        // button does. Every other key goes to the default handling.
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            sub_main = 1;

            Intent i = new Intent(activity, MainActivity.class);
            startActivity(i);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

        } else
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }
}
