/*
 * Binds one detail-page item that shows a map picture, a location caption and a tap target that
 * opens a map. The constructor keeps the bean only when it is a ContentDetailMapBean; otherwise it
 * logs and leaves the field null, and each later step checks for that. onBindViewHolder loads the
 * image asynchronously at screen width, resizes the ImageView to the bitmap's aspect ratio when it
 * arrives, fills the location text, and installs a throttled click listener that sends the bean's
 * coordinates to the map module.
 */
package com.syvero.content.detail.binder;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.content.R;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.bean.ContentDetailMapBean;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.listener.OnClickListenerThrottle;
import com.syvero.content.router.MapModuleRouter;
import com.syvero.content.util.ContentLog;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.core.utils.imageloader.core.ImageLoader;
import com.syvero.toon.core.utils.imageloader.core.assist.ImageSize;
import com.syvero.toon.core.utils.imageloader.core.assist.SimpleImageLoadingListener;

public class ContentDetailMapBinder extends AContentDetailBinder {
	/**
	 * 日志
	 */
	private static final String LOG_TAG = "ContentDetailMapBinder";
	/**
	 * 默认的图片宽度值
	 */
	private static final int DEFAULT_MAP_WIDTH = ScreenUtil.widthPixels;
	/**
	 * 图片的实体
	 */
	private ContentDetailMapBean mMapBean;

	public ContentDetailMapBinder(@NonNull IContentDetailItemBean bean) {
		super(bean);
		// A null or wrong-typed bean does not throw; mMapBean stays null, so onBindViewHolder
		// skips the image and text, and taps do nothing.
		if (bean != null) {
			if (bean instanceof ContentDetailMapBean) {
				this.mMapBean = (ContentDetailMapBean) bean;
			} else {
				ContentLog.log_e(LOG_TAG,
						bean.getClass().getName() + " cannot be cast to " + ContentDetailMapBean.class.getName());
			}
		} else {
			ContentLog.log_e(LOG_TAG, "param bean can not be null");
		}
	}

	@Override
	public void onBindViewHolder(ContentViewHolder holder, int position, int itemCount) {
		if (holder != null) {
			// Both views are used below without null checks, so the layout must contain both ids.
			final ImageView mapImage = (ImageView) holder.findViewById(R.id.content_detail_map);
			final TextView locationText = (TextView) holder.findViewById(R.id.content_detail_location_tv);
			// 如果图片地址不为空
			if (mMapBean != null && !TextUtils.isEmpty(mMapBean.getImageUrl())) {
				// 图片URL地址
				String imageUrl = mMapBean.getImageUrl();
				// 设置显示宽度/高度
				Integer height = mMapBean.getImageHeight();
				// The width is always the screen width; the bean's height only shapes the decode
				// size requested from ImageLoader.
				Integer imageWidth = DEFAULT_MAP_WIDTH;
				// Without a height the request becomes a square, for example 1080x1080 on a
				// 1080-pixel screen.
				if (null == height)height=imageWidth;
				ImageSize imageSize = new ImageSize(imageWidth, height);
				// 加载图片使用ImageLoader
				ImageLoader.getInstance().loadImage(imageUrl, imageSize, option, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A null bitmap leaves the view's size and content unchanged.
						if (loadedImage != null) {
							// 修改图片大小
							ViewGroup.LayoutParams params = mapImage.getLayoutParams();
							// This keeps the bitmap's aspect ratio at full width in integer math;
							// a 600x400 bitmap on a 1080-pixel screen gives 1080*400/600 = 720.
							params.height = imageWidth * loadedImage.getHeight() / loadedImage.getWidth();
							mapImage.setLayoutParams(params);
							mapImage.setImageBitmap(loadedImage);
						}
					}
				});
			}
			// 如果位置信息不为空，则显示在TextView上
			if (mMapBean != null && !TextUtils.isEmpty(mMapBean.getLocation())) {
				// With an empty location nothing is set, so the TextView keeps any text it already
				// holds.
				locationText.setText(mMapBean.getLocation());
			}
			// 跳转到地图
			mapImage.setOnClickListener(new OnClickListenerThrottle(){
				@Override
				public void onClickBack(View v) {
					// Both coordinates must be non-empty; they are parsed with Double.valueOf only
					// at tap time, and a value that is not a number throws NumberFormatException
					// from this listener.
					if (mMapBean != null && !TextUtils.isEmpty(mMapBean.getLatitude()) && !TextUtils.isEmpty(mMapBean.getLongitude())) {
						// The activity comes from AppContextUtils at tap time, not from the
						// clicked view.
						new MapModuleRouter().location(
								AppContextUtils.getCurrentActivity(),
								Double.valueOf(mMapBean.getLatitude()),
								Double.valueOf(mMapBean.getLongitude()));
					}
				}
			});
		}
	}

	@Override
	public void onRecycleViewHolder(ContentViewHolder holder) {
	}

	@Override
	public int getLayoutResId() {
		// This layout must supply content_detail_map and content_detail_location_tv.
		return R.layout.content_detail_binder_body_map;
	}

}
