/*
 * Shows full-screen, swipeable previews of a chat's pictures, with views built in code: a black
 * frame holding a ViewPager and a white position label at the top. onCreate builds the views, then
 * constructs a presenter from the intent extras without keeping it. mPresenter comes only through
 * setPresenter and is used for taps, back presses and onDestroy. setDataList installs the messages
 * and start index, and each page is an ImageView loaded from a local file or a url.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.message.chat.contract.ChatPhotoPreviewContract;
import com.syvero.toon.message.chat.presenter.ChatPhotoPreviewPresenter;
import com.syvero.toon.message.utils.MessageThumbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures or video of a chat (extras session_id, msg_id, msg_type and the source view's x, y,
 * width, height) through ChatPhotoPreviewPresenter: a page per picture (or the video's cover)
 * starting at the tapped one, with the position ("2/3") above.
 */
public class ChatPhotoPreviewActivity extends Activity implements ChatPhotoPreviewContract.View {

    private ChatPhotoPreviewContract.Presenter mPresenter;
    /**
     * Starts empty so that getCurrent and the position label work before any data arrives.
     */
    private List<ChatMessageBean> mPreviewList = new ArrayList<>();
    private ViewPager mPager;
    private TextView mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        mPager = new ViewPager(this);
        root.addView(mPager);
        mPosition = new TextView(this);
        mPosition.setTextColor(0xFFFFFFFF);
        root.addView(mPosition, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // The label is updated on every page change.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // msg_type falls back to 3 when the extra is absent.
        new ChatPhotoPreviewPresenter(this, getIntent().getStringExtra("session_id"),
                getIntent().getStringExtra("msg_id"), getIntent().getIntExtra("msg_type", 3));
    }

    /** The screen's title. */
    String getTitleText() {
        return "预览";
    }

    /** The previewed messages and the one shown. */
    public List<ChatMessageBean> getPreviewList() {
        return mPreviewList;
    }

    public ChatMessageBean getCurrent() {
        // Returns null when nothing is previewed; otherwise the pager's current page.
        return mPreviewList.isEmpty() ? null : mPreviewList.get(mPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        mPresenter.onDestroyPresenter();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish here; leaving goes through the presenter's finishActivity.
        onBackPhoto();
    }

    @Override
    public void setPresenter(ChatPhotoPreviewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setDataList(List<ChatMessageBean> images, int currentPosition) {
        // A null list becomes an empty one, so the adapter's count is 0.
        mPreviewList = images == null ? new ArrayList<ChatMessageBean>() : images;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPreviewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ChatMessageBean bean = mPreviewList.get(position);
                ImageView image = new ImageView(ChatPhotoPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ToonImageLoader.getInstance().displayImage(getImageUri(bean), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap passes the message type and whether the image's picFormat is 4;
                        // a message with no image bean sends false.
                        mPresenter.tapPhoto(bean.getMsgType(),
                                bean.getImageBean() != null && bean.getImageBean().getPicFormat() == 4);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps to the start page without animation, and the label is set directly; with five
        // items and index 2 it reads "3/5".
        mPager.setCurrentItem(currentPosition, false);
        showPosition();
    }

    @Override
    public void onBackPhoto() {
        mPresenter.finishActivity();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    private void showPosition() {
        // The position is shown 1-based, so page index 0 of 3 reads "1/3"; with an empty list the
        // label shows the title text.
        mPosition.setText(mPreviewList.isEmpty() ? getTitleText() : (mPager.getCurrentItem() + 1) + "/" + mPreviewList.size());
    }

    /**
     * The picture shown for the message: the big picture on the device, else its url (a received
     * one's is in the body); for a video its cover (its own picture, else the cloud's frame of it).
     */
    private static String getImageUri(ChatMessageBean bean) {
        // The video bean is checked first, so a message carrying both beans shows the video's
        // cover.
        MessageVideoBean video = bean.getVideoBean();
        if (video != null) {
            String local = localFile(video.getVideoPicLocalPath(), null);
            return local != null ? local : !TextUtils.isEmpty(video.getVideoPicUrl()) ? video.getVideoPicUrl()
                    : MessageThumbUtils.buildVideoThumbUrl(video.getVideoUrl(), "jpg", 1L,
                    video.getVideoPicWidth(), video.getVideoPicHeight(), null);
        }
        MessageImageBean image = bean.getImageBean();
        // The big picture path is tried first, then the normal path, and whichever names an
        // existing regular file is used.
        String local = image == null ? null : localFile(image.getBigImagePath(), image.getImagePath());
        if (local != null) {
            return local;
        }
        if (image != null && !TextUtils.isEmpty(image.getBigImageUrl())) {
            return image.getBigImageUrl();
        }
        // With no local file and no big url, the body's url is used, or null when there is no
        // body.
        return bean.getBodyContentBean() == null ? null : bean.getBodyContentBean().getUrl();
    }

    private static String localFile(String path, String otherPath) {
        // A path counts only if it is non-empty and names an existing regular file; a directory or
        // missing file falls through to otherPath, then to null.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return path;
        }
        return !TextUtils.isEmpty(otherPath) && new File(otherPath).isFile() ? otherPath : null;
    }
}
