/*
 * Wraps a layout's empty-state block. The View constructor looks up the container, message, icon
 * and action views once, the setters fill them, and show and hide toggle the container. Setters
 * skip zero ids and empty text, so earlier content stays in place.
 */
package com.syvero.doorguard.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.doorguard.R;

public class CustomEmptyViewHolder {
	private View emtpyView;
	private TextView tvEmptyInfo;
	private ImageView ivEmptyIcon;
	private TextView tvEmptyAction;
	
	/**
	 * Leaves every view field null, so the setters, show and hide would throw until views exist;
	 * only the View constructor assigns them.
	 */
	public CustomEmptyViewHolder(){
		
	}
	
	public CustomEmptyViewHolder(View convertView) {
        this.emtpyView = convertView.findViewById(R.id.ll_empty);
        tvEmptyInfo = (TextView)convertView.findViewById(R.id.tv_empty_info);
        ivEmptyIcon = (ImageView)convertView.findViewById(R.id.iv_empty_icon);
        tvEmptyAction = (TextView)convertView.findViewById(R.id.tv_empty_action);
        
        // Message and icon are forced visible here. The action view keeps its layout visibility
        // until a setActionInfo call succeeds.
        tvEmptyInfo.setVisibility(View.VISIBLE);
        ivEmptyIcon.setVisibility(View.VISIBLE);
	}
	
	public void setEmptyInfo(int emptyInfoResId) {
		if (emptyInfoResId > 0) {
			tvEmptyInfo.setText(emptyInfoResId);
		}
	}
	
	public void setEmptyInfo(String emptyInfo) {
		if (!TextUtils.isEmpty(emptyInfo)) {
			tvEmptyInfo.setText(emptyInfo);
		}
	}
	
	public void setEmptyIcon(int emptyIconResId) {
        if (emptyIconResId > 0) {
			ivEmptyIcon.setImageResource(emptyIconResId);
		}
	}
	
	/**
	 * The action appears only when both the text and the listener are given; otherwise nothing
	 * changes. A background id of zero or less keeps the current background.
	 */
	public void setActionInfo(String actionInfo, int actionBackgroundResId, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(actionInfo) && listener != null) {
			tvEmptyAction.setText(actionInfo);
			tvEmptyAction.setOnClickListener(listener);
			if (actionBackgroundResId > 0) {
				tvEmptyAction.setBackgroundResource(actionBackgroundResId);
			}
			tvEmptyAction.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same rule as the String form, except that a text resource id of zero or less counts as
	 * missing.
	 */
	public void setActionInfo(int actionInfoResId, int actionBackgroundResId, View.OnClickListener listener) {
		if (actionInfoResId > 0 && listener != null) {
			tvEmptyAction.setText(actionInfoResId);
			tvEmptyAction.setOnClickListener(listener);
			if (actionBackgroundResId > 0) {
				tvEmptyAction.setBackgroundResource(actionBackgroundResId);
			}
			tvEmptyAction.setVisibility(View.VISIBLE);
		}
	}

	public View getEmptyView() {
		return emtpyView;
	}
	
	public void show() {
		emtpyView.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		emtpyView.setVisibility(View.GONE);
	}
}
