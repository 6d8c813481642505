/*
 * Shows one image on a full page, with the title chosen by the bean's type and the image loaded
 * from the bean's URL.
 */
package com.syvero.toon.business.basicmodule.card.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.card.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.card.SettingImageBean;

/**
 * Shows a card's avatar (type 0) or background (type 1), as the SettingImageBean extra names it.
 */
public class SettingImageActivity extends BaseTitleActivity {

    public static final String EXTRA_BEAN = "settingImageBean";

    private SettingImageBean mBean;

    @Override
    public void initDataFromFront() {
        // The header and the content both read mBean, and both treat a missing bean as an avatar
        // with no URL.
        mBean = (SettingImageBean) getIntent().getSerializableExtra(EXTRA_BEAN);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        // Type 1 picks the background title. Type 0, any other type or no bean picks the avatar
        // title.
        builder.setTitle(mBean != null && mBean.getType() == 1 ? R.string.setting_image_background
                : R.string.setting_image_avatar);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_setting_image, null);
        // With no bean, the loader is given a null URL.
        ToonImageLoader.getInstance().displayImage(mBean == null ? null : mBean.getUrl(),
                (ImageView) view.findViewById(R.id.setting_image_view));
        return view;
    }
}
