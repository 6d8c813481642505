/*
 * Draws banner images, but only for FirstPageInfo items; any other path object just gets the
 * center-crop scale type. When appIcon is present, ToonImageLoader loads it with shared options
 * that cache in memory and on disk and show a flat color while loading, on failure or for an empty
 * URI. Without an icon, isNew is used as a drawable resource id.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toonlib.R;
import com.syvero.toonlib.db.FirstPageInfo;
import com.youth.banner.loader.ImageLoader;

public class CustomBannerImageLoader extends ImageLoader {

    /**
     * Built once per loader and reused for every image it displays.
     */
    protected ToonDisplayImageConfig mOptions = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.color.color_F0F0F0)
            .showImageOnLoading(R.color.color_F0F0F0)
            .showImageOnFail(R.color.color_F0F0F0)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .build();

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (path instanceof FirstPageInfo) {
            FirstPageInfo imageContentItem = ((FirstPageInfo) path);
            if (TextUtils.isEmpty(imageContentItem.getAppIcon())){
                // A null or zero isNew falls back to the placeholder color. Any other value is
                // passed to setImageResource as a resource id.
                if(imageContentItem.getIsNew()==null || imageContentItem.getIsNew() == 0) {
                    imageView.setImageResource(R.color.color_F0F0F0);
                }else{
                    imageView.setImageResource(imageContentItem.getIsNew());
                }
            }else {
                ToonImageLoader.getInstance().displayImage(imageContentItem.getAppIcon(), imageView, mOptions);
            }
        }
    }
}
