/*
 * Binds a list of Comments to rows inflated from the commentlist layout. Each row shows the
 * commenter's name, or Constants.NIMING when it is missing, plus a head image loaded through
 * Landimage, the URL-decoded comment text and a formatted creation time. The row count comes from
 * the constructor argument, not from the list.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelzoo.activity.CommentActivity;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Comments;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private int count;
	private List<Comments> comments;
	private Landimage imageLoader;
	/**
	 * One Landimage is created per adapter and reused for every row's head image; images are
	 * displayed against CommentActivity.activity rather than this context.
	 */
	public CommentsListAdapter(Context context, int count, List<Comments> comments) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.count =  count;
		this.comments = comments;
		imageLoader = new Landimage(context);
	}

	@Override
	public int getCount() {
		// Every position below count is read with comments.get(position), so count must not exceed
		// comments.size().
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the Comments object.
		return arg0;
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null)
			convertView = inflater.inflate(R.layout.commentlist, null);
		
		// A fresh holder is filled on every call and never stored as a tag, so the four view
		// lookups repeat even for recycled rows.
		ViewHolder holder = new ViewHolder();
		holder.headimage = (ImageView) convertView.findViewById(R.id.headimage);
		holder.customer = (TextView) convertView.findViewById(R.id.customer);
		holder.comments = (TextView) convertView.findViewById(R.id.comments);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		
		// The name plus a colon is shown only when the comment and customer are non-null and the
		// name is neither empty nor the literal string "null"; for example, "abc" becomes "abc:".
		if (comments.get(position)!=null&&comments.get(position).getCustomer()!=null&&!comments.get(position).getCustomer().getName().equals("")&&!comments.get(position).getCustomer().getName().equals("null"))
		holder.customer.setText(comments.get(position).getCustomer().getName() + ":");
		else holder.customer.setText(Constants.NIMING);
		// The head image is requested only when a customer exists and its head image is not the
		// string "null"; otherwise the image view is emptied.
		if (comments.get(position).getCustomer()!=null&&!comments.get(position).getCustomer().getHeadImage().equals("null"))
			imageLoader.DisplayImage(comments.get(position).getCustomer().getHeadImage(), CommentActivity.activity, holder.headimage);
		else holder.headimage.setImageDrawable(null);
		try
		{
			// The stored text is URL-decoded as UTF-8, so "a%20b" or "a+b" is shown as "a b"; if
			// decoding throws, the view keeps its previous text.
			holder.comments.setText(URLDecoder.decode(comments.get(position).getComments().toString(),"UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// The raw create_datetime is passed to ServerApi.getTime1 for display.
		holder.time.setText(ServerApi.getTime1(comments.get(position).getCreate_datetime()));
		return convertView;
	}
	
	static class ViewHolder {
		ImageView headimage;
		TextView customer,comments,time;
	}

}
