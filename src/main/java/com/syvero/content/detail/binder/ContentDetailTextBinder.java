/*
 * Binds a plain text body item. Email addresses, URLs and phone numbers in the text are detected
 * and drawn in one highlight colour, and the text passes through the inherited getEmojiText at the
 * view's line height. On each bind bindMedia runs first, then setListener. A tapped URL gets a
 * scheme if it lacks one and opens in the app display through AppModuleRouter. A tapped phone
 * number opens a TelLinkPopupWindow anchored to the activity's root view.
 */
package com.syvero.content.detail.binder;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.syvero.content.R;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.bean.ContentDetailTextBean;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.router.AppModuleRouter;
import com.syvero.content.router.CardModuleRouter;
import com.syvero.content.util.TelLinkPopupWindow;
import com.syvero.content.widget.body.text.AutoLinkMode;
import com.syvero.content.widget.body.text.AutoLinkOnClickListener;
import com.syvero.content.widget.body.text.AutoLinkTextView;
import com.syvero.toon.router.provider.app.OpenAppInfo;

public class ContentDetailTextBinder extends AContentDetailBinder {
	/**
	 * 文本内容实体
	 */
	private ContentDetailTextBean mTextBean;
	/**
	 * 文本中URL地址的颜色
	 */
	private static final String RICH_CONTENT_DES_COLOR = "#007CFF";

	/**
	 * @param bean 数据实体。必须是ContentDetailTextBean实体
	 */
	public ContentDetailTextBinder(IContentDetailItemBean bean) {
		super(bean);
		// instanceof is false for null, so a null bean leaves mTextBean null without a cast error.
		if (bean instanceof ContentDetailTextBean) {
			this.mTextBean = (ContentDetailTextBean) bean;
		}
	}

	@Override
	public void onBindViewHolder(ContentViewHolder holder, int position, int itemCount) {
		if (holder != null) {
			AutoLinkTextView bodyTextPanel = (AutoLinkTextView) holder.findViewById(R.id.content_detail_body_text);
			// A layout without this id binds nothing and throws nothing.
			if (bodyTextPanel != null) {
				bindMedia(bodyTextPanel);
				setListener(bodyTextPanel);
			}
		}
	}

	@Override
	public void onRecycleViewHolder(ContentViewHolder holder) {

	}

	@Override
	public int getLayoutResId() {
		return R.layout.content_detail_binder_body_text;
	}

	/**
	 * 绑定数据到视图上
	 *
	 * @param bodyTextPanel 展示数据的UI
	 */
	private void bindMedia(AutoLinkTextView bodyTextPanel) {
		if (mTextBean != null && bodyTextPanel != null) {
			// 设置自动识别模式
			bodyTextPanel.addAutoLinkMode(AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE);
			// 设置url，邮箱，电话颜色
			bodyTextPanel.setUrlModeColor(Color.parseColor(RICH_CONTENT_DES_COLOR));
			bodyTextPanel.setEmailModeColor(Color.parseColor(RICH_CONTENT_DES_COLOR));
			bodyTextPanel.setPhoneModeColor(Color.parseColor(RICH_CONTENT_DES_COLOR));
			//设置选中状态颜色
			bodyTextPanel.setSelectedStateColor(Color.parseColor(RICH_CONTENT_DES_COLOR));
			// The text is set after the modes and colours above, so its matches are highlighted.
			bodyTextPanel.setAutoLinkText(getEmojiText(mTextBean.getText(), bodyTextPanel.getLineHeight()));
		}
	}

	/**
	 * 设置监听，当点击 URL 、电话时执行对应的操作
	 *
	 * @param bodyTextPanel 文本视图容器
	 */
	private void setListener(AutoLinkTextView bodyTextPanel) {
		if (bodyTextPanel != null) {
			// 设置可点击
			bodyTextPanel.setClickable(true);
			// 设置响应点击事件
			bodyTextPanel.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
				@Override
				public boolean onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
					// Both ids are empty strings, so the OpenAppInfo carries empty feed ids and
					// getAspect is asked about empty values.
					String TOPIC_FEED_ID = "";
					String SCREEN_NAME_DETAIL_PAGE = "";
					String httpFlag = "http://";
					String telFlag = "tel:";
					// 如果点击URL地址，则跳转到网页浏览页面
					if (autoLinkMode == AutoLinkMode.MODE_URL) {
						String sLinkUrl = matchedText;
						if (!sLinkUrl.matches("(?i)[a-z][a-z0-9+.-]*://.*")) {
							sLinkUrl = httpFlag + matchedText;
						}
						OpenAppInfo openAppInfo = new OpenAppInfo(
								TOPIC_FEED_ID, SCREEN_NAME_DETAIL_PAGE,
								null, null, sLinkUrl, null,
								null, true, 0);
						openAppInfo.visitType = 1;
						openAppInfo.registerType = 4;
						openAppInfo.aspect = new CardModuleRouter().getAspect(TOPIC_FEED_ID,SCREEN_NAME_DETAIL_PAGE) + "";
						openAppInfo.beVisitFeedId = TOPIC_FEED_ID;
						openAppInfo.appId = "";
						// The view's context is cast to Activity; a context of any other type
						// would throw ClassCastException here.
						new AppModuleRouter().openAppDisplay((Activity)bodyTextPanel.getContext(), openAppInfo);
						// 如果点击电话号码，则弹出电话操作窗口
					} else if (autoLinkMode == AutoLinkMode.MODE_PHONE) {
						TelLinkPopupWindow mPopupWindow = new TelLinkPopupWindow(bodyTextPanel.getContext());
						// The popup anchors on the first child of android.R.id.content, which is
						// the activity's root layout view.
						mPopupWindow.showAsDropDown(
								telFlag + matchedText,
								((ViewGroup) ((Activity) bodyTextPanel.getContext()).findViewById(android.R.id.content)).getChildAt(0));
					}

					// Returns true for every mode, including email, which is highlighted but gets
					// no action here.
					return true;
				}
			});
		}
	}
}
