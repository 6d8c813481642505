/*
 * Full-screen pager that shows a list of images with pinch zoom, starting at a chosen index.
 * Callers build the launching intent with getIntent, which stores the image strings, start index
 * and image type as extras. onCreate reads these into an ImageGlobal before attaching the adapter.
 * The adapter recycles PinchImageView pages through a cache. Each page loads either through the
 * image loader (type 0) or by decoding its string as base64 (type 1).
 */
package com.syvero.toongine.nativeapi.common.previewImage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.syvero.adapter.R;
import com.syvero.toon.core.utils.imageloader.core.DisplayImageOptions;
import com.syvero.toongine.nativeapi.common.previewImage.images.ImageSource;
import com.syvero.toongine.utils.FileHelper;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 查看图片
 */
public class PreviewImgActivity extends AppCompatActivity {
    /**
     * 图片集
     */
    public static final String DEFAULT_IMAGES = "images";
    /**
     * 当前页
     */
    public static final int DEFAULT_CURRENT = 0;

    public static final String PARAM_CURRENT = "current";

    /**
     * 默认图片格式
     */
    public static final int DEFAULT_IMAGE_TYPE = 0;

    public static final String PARAM_IMAGE_TYPE = "imageType";

    private int imageType = DEFAULT_IMAGE_TYPE;

    private int current = 0;

    /**
     * Overload that adds the start index and image type; with the shorter overload, getExtra falls
     * back to 0 for both.
     */
    public static Intent getIntent(Activity activity, int current, ArrayList<String> images, int imageType) {
        Intent intent = getIntent(activity, images);
        intent.putExtra(PARAM_CURRENT, current);
        intent.putExtra(PARAM_IMAGE_TYPE, imageType);
        return intent;
    }

    public static Intent getIntent(Activity activity, ArrayList<String> images) {
        Intent intent = new Intent(activity, PreviewImgActivity.class);
        intent.putStringArrayListExtra(DEFAULT_IMAGES, images);
        return intent;
    }

    /**
     * Must run before the pager gets its adapter, because getCount reads the images set here.
     */
    private void getExtra() {
        Intent intent = getIntent();
        current = intent.getIntExtra(PARAM_CURRENT, 0);
        imageType = intent.getIntExtra(PARAM_IMAGE_TYPE, 0);
        imageGlobal.setImages(intent.getStringArrayListExtra(DEFAULT_IMAGES));
    }

    /**
     * Pages removed by destroyItem wait here for instantiateItem to reuse them, so views are
     * recycled instead of created for each page.
     */
    final LinkedList<PinchImageView> viewCache = new LinkedList<>();
    final DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).build();
    final DisplayImageOptions originOptions = new DisplayImageOptions.Builder().build();
    ImageGlobal imageGlobal = new ImageGlobal();
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageGlobal.getTestImagesCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PinchImageView piv;
            if (viewCache.size() > 0) {
                piv = viewCache.remove();
                // A recycled view is reset first so zoom or pan left from its last image does not
                // carry over.
                piv.reset();
            } else {
                piv = new PinchImageView(PreviewImgActivity.this);
            }

            loadImage(position, piv, thumbOptions);

            container.addView(piv);
            return piv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PinchImageView piv = (PinchImageView) object;
            container.removeView(piv);
            viewCache.add(piv);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            PinchImageView piv = (PinchImageView) object;
            // The page that becomes current is loaded again with the memory-cached options.
            loadImage(position, piv, thumbOptions);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toongine_activity_previewimg);
        getExtra();
        ViewPager pager = (ViewPager) findViewById(R.id.toongine_preview_viewpager);
        pager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the start index without a scroll animation.
        pager.setCurrentItem(current, false);
    }

    private void loadImage(int position, PinchImageView piv, DisplayImageOptions thumbOptions) {
        ImageSource image = imageGlobal.getImage(position);
        // Any imageType other than 0 or 1 leaves the page empty.
        switch (imageType) {
            case 0:
                ImageGlobal.getImageLoader(getApplicationContext()).displayImage(image.getOrigin().source, piv, thumbOptions);
                break;
            case 1:
                piv.setImageBitmap(FileHelper.base64ToBitmap(image.getOrigin().source));
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the recycled views so the cache holds none after the activity ends.
        viewCache.clear();
    }
}
