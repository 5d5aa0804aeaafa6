/*
 * Backs a list of like-count reward tiers, where each row shows a tier's URL-decoded title and
 * description plus a button whose look and click action depend on the total likes and the tier's
 * reward status. The constructor takes the tier array and the like total from one response bean.
 * getView picks a row state from those two values. setData swaps in a new tier array, while the
 * like total and the id sent with rewards still come from the original bean. Tapping a claimable
 * row sends a reward request; when the server answers with a success code, the callback is told
 * that row's position.
 */
package com.alnelor.gamecenter.fbgift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.fbgift.bean.FacebookGiftAPITask;
import com.alnelor.gamecenter.fbgift.bean.FacebookGiftCallback;
import com.alnelor.gamecenter.fbgift.bean.LikeEventItemBean;
import com.alnelor.gamecenter.fbgift.bean.LikeRespDataBean;
import com.alnelor.gamecenter.utils.JsonHelper;
import com.alnelor.gamecenter.utils.Logger;
import com.alnelor.gamecenter.utils.ResUtil;
import com.alnelor.gamecenter.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LikeGiftAdapter extends BaseAdapter{

	private static final String TAG = "LikeGiftAdapter";
	
	/**
	 * Told the row position after a reward request succeeds.
	 */
	private EventCallback mCallback;
	/**
	 * Holds the row most recently bound by getView; click listeners read list and position, not
	 * this field, so later rebinding does not change what a tap sends.
	 */
	ViewHolder holder = null;
	Context context;
	LayoutInflater inflater;
	DisplayImageOptions options;
	/**
	 * Tier rows; a null array yields an empty list. Replaced by setData.
	 */
	LikeEventItemBean[] list;
	/**
	 * Source of the like total compared with every tier and of the id sent with reward requests;
	 * setData does not replace it.
	 */
	LikeRespDataBean likeBean;

	public LikeGiftAdapter(Context context, LikeRespDataBean bean,EventCallback callback) {
		this.context = context;
		likeBean = bean;
		// The bean must be non-null since getList is called on it here.
		list = bean.getList();
		mCallback = callback;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		// Null when there are no rows at all.
		if(list != null && list.length != 0) {
			return list[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The lint suppression covers setBackground and hasOnClickListeners, which need newer API
	 * levels. Rows resolve to one of four looks. A like total of zero or less shows the error
	 * label. A tier needing more upvotes than the total shows not-reached. Otherwise the reward
	 * status picks claimable (0) or received (1 or 2).
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 优化效率，减少findViewByID
		if (convertView == null) {
			// A new holder is filled only when a view is inflated; a reused view brings its holder
			// through the tag.
			holder = new ViewHolder();
			try {
				// Layout and view ids are looked up by name at runtime, so these names must exist
				// in the app resources; if a lookup throws, the exception is printed and binding
				// continues.
				convertView = inflater.inflate(ResUtil.getLayoutId(context, "hrg_fb_gift_like_listitem"), null);
				holder.tvLikeTitle = (TextView)convertView.findViewById(ResUtil.getId(context, "tv_like_title"));
				holder.tvLikeDirection = (TextView)convertView.findViewById(ResUtil.getId(context, "tv_like_direction"));
				holder.imgLike = (ImageView)convertView.findViewById(ResUtil.getId(context, "img_like"));
				holder.imgLikeReach = (Button)convertView.findViewById(ResUtil.getId(context, "img_like_reach"));

				// The tag carries the holder so recycling this view skips the findViewById
				// lookups.
				convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(list != null && list.length >  0) {
			LikeEventItemBean eventBean = list[position];
			if(eventBean != null) {
				try {
					// Title and description arrive URL-encoded, e.g. "Get+10+likes" decodes to
					// "Get 10 likes". UTF-8 is a charset every Java runtime supports, so this
					// catch is not reached in practice.
					holder.tvLikeTitle.setText(URLDecoder.decode(eventBean.getLangTitle(),"utf-8"));
					holder.tvLikeDirection.setText(URLDecoder.decode(eventBean.getLangDesc(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The same like total applies to every row.
				int likes = likeBean.getLikes();
				Logger.debug(TAG,likes+"");
				// A total of zero or less is treated as failure to get likes and shows the error
				// label instead of a tier state.
				if(likes > 0) {
					// Example: with 50 likes, a tier needing 100 is not reached and gets a gray
					// button with no click action. With 100 likes, the same tier falls through to
					// its reward status.
					if(eventBean.getUpvoteNum() > likes){
						holder.tvLikeTitle.setTextColor(ResUtil.getColor(context, "hrg_color_black"));
						holder.tvLikeDirection.setTextColor(ResUtil.getColor(context, "hrg_color_black"));
						holder.imgLikeReach.setText(ResUtil.getString(context, "fbevent_notreach"));
						holder.imgLikeReach.setBackground(ResUtil.getDrawable(context, "hrg_fb_bg_gray"));
						holder.imgLikeReach.setTextColor(ResUtil.getColor(context, "hrg_color_white"));
						// set like img
						holder.imgLike.setImageDrawable(ResUtil.getDrawable(context, "hrg_fb_like_blue"));
						holder.imgLikeReach.setOnClickListener(null);
					}else {
						// Status 0 is unclaimed and 1 claimed; 2 gets the same received look as 1.
						switch (eventBean.getSendRewardStatus()) {
						case 0:
							//未领取 设置为can click status
							holder.tvLikeTitle.setTextColor(ResUtil.getColor(context, "hrg_color_black"));
							holder.tvLikeDirection.setTextColor(ResUtil.getColor(context, "hrg_color_black"));
							holder.imgLikeReach.setText(ResUtil.getString(context, "fbevent_get"));
							holder.imgLikeReach.setBackground(ResUtil.getDrawable(context, "hrg_fb_bg_orange"));
							holder.imgLikeReach.setTextColor(ResUtil.getColor(context, "hrg_color_white"));

							// set like img
							holder.imgLike.setImageDrawable(ResUtil.getDrawable(context, "hrg_fb_like_blue"));

							// 设置button
							holder.imgLikeReach.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Logger.debug(TAG, "领取奖励");
									// list[position] is read at tap time, so if setData replaced
									// the array meanwhile, the tier id comes from the new array.
									new FacebookGiftAPITask.FacebookGiftReward(context,1, likeBean.getId(),list[position].getId(),-1,
											new FacebookGiftCallback() {
												@Override
												public void success(String result) {
													// Only ErrorCode.SUCCESS parsed from the response
													// body counts as granted; other codes show a toast
													// for that code and skip the refresh.
													ErrorCode code = JsonHelper.getCode(result);
													if(code == ErrorCode.SUCCESS) {
														ToastUtil.showWithResName(context, "fbevent_gift_sent_suc");
														// request data
														mCallback.onRefrshHelper(position);
													}else {
														ToastUtil.showWithErrorCode(context, code);
													}
												}
												@Override
												public void fail(String result) {
													// A request failure shows a generic send-failure
													// toast and does not refresh.
													ToastUtil.showWithResName(context, "fbevent_gift_sent_fail");
												}
											});
								}
							});
							break;
						case 1:
							//已领取
							holder.tvLikeTitle.setTextColor(ResUtil.getColor(context,"hrg_color_gray"));
							holder.tvLikeDirection.setTextColor(ResUtil.getColor(context, "hrg_color_gray"));
							holder.imgLikeReach.setText(ResUtil.getString(context, "fbevent_received"));
							holder.imgLikeReach.setBackground(null);
							holder.imgLikeReach.setTextColor(ResUtil.getColor(context, "hrg_color_gray"));
							holder.imgLike.setImageDrawable(ResUtil.getDrawable(context, "hrg_fb_like_gray"));

							// Clears the listener so a recycled row that was claimable stops
							// sending reward requests.
							if(holder.imgLikeReach.hasOnClickListeners()) {
								holder.imgLikeReach.setOnClickListener(null);
							}
							break;
						case 2 :
							holder.tvLikeTitle.setTextColor(ResUtil.getColor(context, "hrg_color_gray"));
							holder.tvLikeDirection.setTextColor(ResUtil.getColor(context, "hrg_color_gray"));
							holder.imgLikeReach.setText(ResUtil.getString(context,"fbevent_received"));
							holder.imgLikeReach.setBackground(null);
							holder.imgLikeReach.setTextColor(ResUtil.getColor(context, "hrg_color_gray"));
							holder.imgLike.setImageDrawable(ResUtil.getDrawable(context, "hrg_fb_like_gray"));
							if(holder.imgLikeReach.hasOnClickListeners()) {
								holder.imgLikeReach.setOnClickListener(null);
							}
							break;

						default:
							break;
						}
					}
				}else {
					holder.tvLikeTitle.setTextColor(ResUtil.getColor(context, "hrg_color_black"));
					holder.tvLikeDirection.setTextColor(ResUtil.getColor(context, "hrg_color_black"));
					holder.imgLikeReach.setText(ResUtil.getString(context,"fbevent_getLikes_error"));
					holder.imgLikeReach.setBackground(ResUtil.getDrawable(context, "hrg_fb_bg_orange"));
					holder.imgLikeReach.setTextColor(ResUtil.getColor(context, "hrg_color_white"));
					holder.imgLike.setImageDrawable(ResUtil.getDrawable(context, "hrg_fb_like_gray"));
				}
			}
		}

		return convertView;
	}

	/**
	 * Replaces only the tier array and redraws; the like total and id still come from the
	 * constructor's bean.
	 */
	public void setData(LikeEventItemBean[] list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Caches the four views of a row so recycled rows are bound without repeated lookups.
	 */
	class ViewHolder {
		TextView tvLikeTitle;
		TextView tvLikeDirection;
		ImageView imgLike;
		Button imgLikeReach;
	}
}
