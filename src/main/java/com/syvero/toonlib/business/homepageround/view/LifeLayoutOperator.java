/*
 * Fills two parts of the home page header. It loads a background image from a URL into the given
 * ImageView, and it writes a one-line weather text into the life_weather view of the header.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.widget.HomePtrClassicFrameLayout;

/**
 * The legacy home page header's background image and weather line.
 */
public class LifeLayoutOperator {
    private final ImageView background;
    private final TextView weatherText;

    public LifeLayoutOperator(Activity activity, View view, View headView, HomePtrClassicFrameLayout ptrFrame, ImageView background) {
        this.background = background;
        // Looked up once from headView, which must contain R.id.life_weather.
        this.weatherText = (TextView) headView.findViewById(R.id.life_weather);
    }

    public void setHeadViewBack(BackgroundBean back) {
        // A null bean or an empty image URL leaves the current image in place.
        if (back != null && !TextUtils.isEmpty(back.getImageUrl())) {
            ToonImageLoader.getInstance().displayImage(back.getImageUrl(), background);
        }
    }

    /** "city weather temperature", each part only when present. */
    public void setWeatherInfo(LifeBean lifeBean) {
        // lifeBean itself must not be null, but each of its three fields may be null or empty.
        // Example: city "A", empty weather and temperature "20" give "A 20". A space goes only
        // between parts that are present, and three empty parts give "".
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{lifeBean.getCity(), lifeBean.getWeather(), lifeBean.getTemperature()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        weatherText.setText(text.toString());
    }
}
