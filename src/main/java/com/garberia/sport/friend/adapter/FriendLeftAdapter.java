/*
 * Binds a list of Friend ranking entries to ListView rows showing rank number, avatar, name and
 * step count. getView reuses rows through a ViewHolder kept in the row's tag. It hands each avatar
 * URL to AsyncImageLoader, which may return a bitmap at once or deliver it later through a
 * callback. The callback sets the image only when the ImageView's tag still equals the URL it
 * asked for.
 */
package com.garberia.sport.friend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Friend;
import com.garberia.util.photo.AsyncImageLoader;

import java.util.List;

/**
 * 
 * 朋友左侧的adapter
 * 
 */
public class FriendLeftAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Friend> friends;

	// 缓存图像
	public List<BitmapDrawable> bitmapsList = null;

	// 图像下载对象
	private AsyncImageLoader imageLoader;

	/**
	 * The list is kept by reference, so changes made by the caller show up on the next getView
	 * once the list view refreshes.
	 */
	public FriendLeftAdapter(final Context context, final List<Friend> list) {
		this.friends = list;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(final int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder vh;
		// Only a freshly inflated row needs its child views looked up; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.friend_ranking_item, null);
			vh.number = (TextView) convertView
					.findViewById(R.id.friend_info_number);
			vh.photo = (ImageView) convertView
					.findViewById(R.id.friend_info_photo);
			vh.name = (TextView) convertView.findViewById(R.id.friend_info_name);
			vh.stepnumber = (TextView) convertView
					.findViewById(R.id.friend_step_number);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 头像地址
		final String tmpImageUrl = friends.get(position).getAvatar();

		// With a null or empty avatar URL no load is started and the photo view is left as it is.
		if ((tmpImageUrl != null) && (!tmpImageUrl.equals(""))) {
			Bitmap bitmap = null;
			// 异步加载头像
			bitmap = imageLoader.loadImage(context, vh.photo, friends
					.get(position).getMemberId(), tmpImageUrl,
					new AsyncImageLoader.ImageDownloadCallBack() {
						@Override
						public void onImageDownloaded(final ImageView imageView,
								final Bitmap bitmap) {
							// A late download may arrive after this row has been rebound to
							// another friend, so the bitmap is applied only if the view's tag
							// still names this URL.
							if ((imageView.getTag() != null)
									&& imageView.getTag().equals(tmpImageUrl)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return is shown straight away; a null return leaves display to the
			// callback.
			if (bitmap != null) {
				// 显示头像
				vh.photo.setImageBitmap(bitmap);
			}
		}

		// The int is turned into a String first because TextView.setText(int) would treat the
		// number as a string resource id.
		vh.number.setText(Integer.toString(friends.get(position).getNumber()));
		vh.name.setText(friends.get(position).getName());
		vh.stepnumber.setText(Integer.toString(friends.get(position).getSteps()));
		return convertView;
	}

	public static class ViewHolder {
		TextView number;
		ImageView photo;
		TextView name;
		TextView stepnumber;
	}

}
