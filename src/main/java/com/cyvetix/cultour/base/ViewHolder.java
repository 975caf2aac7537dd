/*
 * Generic list-item holder: the constructor inflates the layout without attaching it to the parent
 * and tags the root view with the holder, and getHolder reads that tag to reuse the holder for a
 * recycled convertView. findView caches child lookups by id in a SparseArray so each id is
 * searched once per holder. The setters build on findView and return the holder for chaining, and
 * image setters hand URLs to the ImageLoader singleton, mostly with a loading placeholder.
 */
package com.cyvetix.cultour.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.MyRatingBar;
import com.cyvetix.cultour.widget.RoundCornerImageView;
import com.cyvetix.cultour.widget.RoundImageView;
import com.cyvetix.cultour.widget.SmartImageView;

import java.math.BigDecimal;

/**
 * 列表项通用的ViewHolder
 *
 */
public class ViewHolder {
	
	private View itemView;//item布局的view
	private SparseArray<View> views;// 存放控件的
	private ImageLoader imageLoader;
	private int position;// 在ListView中的位置
	
	public ViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
		itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		views = new SparseArray<View>();
		this.position = position;
		// getHolder reads this tag back, so any convertView passed to it must have been created by
		// this constructor.
		itemView.setTag(this);
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * 关键是判断是否存在缓存,类似ListView的getView方法中if(null==convertView)一样
	 * @param context 上下文
	 * @param convertView View
	 * @param layoutId 布局ID
	 * @param parent ViewGroup
	 * @param position 位置
	 * @return Viewholder
	 */
	public static ViewHolder getHolder(Context context, View convertView, int layoutId, ViewGroup parent, int position) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder(context, layoutId, parent, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Only position changes on reuse; the cached child views still belong to the same
			// itemView.
			holder.position = position;
		}
		return holder;
	}

	public View getView() {
		return itemView;
	}
	
	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入views
	 * @param viewId 控件ID
	 * @return 控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		// A null lookup result is stored as null too, so the next call for that id searches again.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
	
	/**
	 * 为TextView设置字符串
	 * @param viewId TextView的视图ID
	 * @param text text
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView tv = findView(viewId);
		tv.setText(text);
		return this;
	}
	
	/**
	 * 为模拟Button设置字符串
	 * @param viewId TextView的视图ID
	 * @param text text
	 */
	public ViewHolder setButtonText(int viewId, String text) {
		Button btn = findView(viewId);
		btn.setText(text);
		return this;
	}
	
	/**
	 * 设置Button的选中状态
	 * @param viewId Button的视图ID
	 * @param isChecked 是否选中
	 */
	public ViewHolder setSelected(int viewId, Boolean isChecked) {
		Button btn = findView(viewId);
		btn.setSelected(isChecked);
		return this;
	}
	
	/**
	 * 设置评分
	 * @param viewId
	 * @param starCount
	 * @return
	 */
	public ViewHolder setRating(int viewId, float starCount, boolean isEnable) {
		// Rounds to a whole number of stars, half up: 3.5 becomes 4 and 3.49 becomes 3, then
		// parses back to float for setStar.
		BigDecimal  bd=new BigDecimal(starCount);
	    bd=bd.setScale(0,BigDecimal.ROUND_HALF_UP);
		MyRatingBar myRatingBar = findView(viewId);
		myRatingBar.setClickable(isEnable);
		myRatingBar.setStar(Float.parseFloat(String.valueOf(bd)));
		return this;
	}
	
	/**
	 * 为TextView设置字符串
	 * @param viewId TextView的视图ID
	 * @param text text
	 */
	public TextView setTextView(int viewId, String text) {
		// Unlike setText, returns the TextView itself so the caller can change it further.
		TextView tv = findView(viewId);
		tv.setText(text);
		return tv;
	}
	
	/**
	 * 为ImageView设置图片
	 * @param viewId ImageView的视图ID
	 * @param resId 图片资源ID
	 */
	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView iv = findView(viewId);
		iv.setImageResource(resId);
		return this;
	}
	
	/**
	 * 为ImageView设置图片
	 * @param viewId ImageView的ID
	 * @param url 图片地址
	 * @return
	 */
	public ViewHolder setImageUrl(int viewId, String url) {
		ImageView iv = findView(viewId);
		imageLoader.loadWithPlaceholder(url, R.drawable.image_loading, iv);
		return this;
	}
	
	/**
	 * Uses displayWithDefault rather than the placeholder variant that the other image setters
	 * use.
	 */
	public ViewHolder setRoundImageUrl(int viewId, String url) {
		RoundImageView iv = findView(viewId);
		imageLoader.displayWithDefault(url, iv);
		return this;
	}
	
	public ViewHolder setSmartImageUrl(int viewId, String url,float proportion) {
		SmartImageView iv = findView(viewId);
		imageLoader.loadWithPlaceholder(url, R.drawable.image_loading, iv);
		return this;
	}
	
	public ViewHolder setSmartImageUrlWithRatio(int viewId, String url,float proportion) {
		SmartImageView iv = findView(viewId);
		iv.setRatio(proportion);
		imageLoader.loadWithPlaceholder(url, R.drawable.image_loading, iv);
		return this;
	}
	
	public ViewHolder setRoundCornerImageUrl(int viewId, String url) {
		RoundCornerImageView iv = findView(viewId);
		imageLoader.loadWithPlaceholder(url, R.drawable.image_loading, iv);
		return this;
	}
}
