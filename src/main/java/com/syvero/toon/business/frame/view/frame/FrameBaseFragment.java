/*
 * Abstract base fragment that gives subclasses shared helpers for a card frame screen: header
 * layout and fading, avatar and background images, contact buttons and a plugin grid. Subclasses
 * assign the protected view fields, and most helpers skip any view that is still null. hideHead2UI
 * and setHeaderView dereference their views without checks, so those views must be set first.
 * setHeaderView fades the header in over the first 30 px of scroll and uses mLastHeight so that
 * the opaque styling is applied only when the scroll crosses that threshold. Both background
 * loaders share one lazily built image config, and the plugin grid keeps a single adapter after
 * the first non-empty list.
 */
package com.syvero.toon.business.frame.view.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.db.dao.entity.BubbleDetail;
import com.syvero.frame.R;
import com.syvero.toon.business.frame.adapter.MyFrameAppPluginAdapter;
import com.syvero.toon.business.frame.utils.FrameCustomiztaionUtils;
import com.syvero.toon.business.frame.utils.ViewUtils;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.base.RootActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.NoScrollGridView;
import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.common.utils.ConvertImageUrlUtil;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ThemeUtil;
import com.syvero.toon.common.utils.skin.SkinResourcesManager;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.FeedModuleRouterFrame;
import com.syvero.toon.router.ImageModuleRouterFrame;

import java.util.HashMap;
import java.util.List;

public abstract class FrameBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Builds a Header attached to root, titled with the frame error string, whose back button
     * finishes the hosting activity.
     */
    protected Header createViewHeader(RelativeLayout root) {
        Header.Builder builder = new Header.Builder(getActivity(), root);
        builder.setTitle(getResources().getString(R.string.frame_error_title))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

        return builder.build();
    }

    /**
     * 根据状态栏高度调整头部各控件的位置
     */
    protected void invalidateHeadLayout() {
        // Each present view is pushed down by the status bar height on top of its fixed dp margin;
        // for example, a 72 px status bar with dp2px(15) = 45 px puts mBackView's top margin at
        // 117 px, while vHead instead grows taller by the same 72 px, and because that uses +=,
        // each extra call adds it again.
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        if (mBackView != null) {
            // The cast requires these views to sit directly in a RelativeLayout; any other
            // parent's params would throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBackView.getLayoutParams();
            layoutParams.setMargins(ScreenUtil.dp2px(10), ScreenUtil.dp2px(15) + statusBarHeight, 0, 0);
            mBackView.setLayoutParams(layoutParams);
        }
        if (vBack != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBack.getLayoutParams();
            layoutParams.setMargins(ScreenUtil.dp2px(5), ScreenUtil.dp2px(10) + statusBarHeight, 0, 0);
            vBack.setLayoutParams(layoutParams);
        }
        if (vEdit != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vEdit.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dp2px(10) + statusBarHeight, ScreenUtil.dp2px(5), 0);
            vEdit.setLayoutParams(layoutParams);
        }
        if (vHead != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vHead.getLayoutParams();
            layoutParams.height += statusBarHeight;
            vHead.setLayoutParams(layoutParams);
        }
        if (mCenterLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dp2px(10) + statusBarHeight, 0, 0);
            mCenterLayout.setLayoutParams(layoutParams);
        }
        if (mMoreTextView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoreTextView.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dp2px(15) + statusBarHeight, ScreenUtil.dp2px(8), 0);
            mMoreTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the white back icon, hides the centre title and makes the header fully transparent;
     * vHead must already be assigned because it is not null-checked.
     */
    protected void hideHead2UI() {
        //更改背景
        if (mBackView != null)
            mBackView.setImageDrawable(getResources().getDrawable(R.drawable.common_back_white));
        if (mCenterLayout != null)
            mCenterLayout.setVisibility(View.GONE);
        vHead.setAlpha(0);
    }

    /**
     * The host activity must be a RootActivity because of the cast below; nothing changes when
     * mHeader is null.
     */
    protected void showTitleBar2UI() {
        if (mHeader != null) {
            ((RootActivity) getActivity()).setTopPlaceholderVisibility(View.VISIBLE);
            mHeader.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early until both the grid and its container exist; a non-empty list creates the
     * adapter once and later calls refresh it through notifyData, while a null or empty list hides
     * the whole section.
     */
    protected void showPlugin2UI(List appList, HashMap<Long, BubbleDetail> bubbleList, int aspect) {
        if (null == mAppLayout || null == mAppGridView)
            return;
        if (appList != null && appList.size() > 0) {
            if (mAppAdapter == null) {
                mAppAdapter = new MyFrameAppPluginAdapter(getActivity(), appList, bubbleList, aspect);
                mAppGridView.setAdapter(mAppAdapter);
            } else {
                mAppAdapter.notifyData(appList, bubbleList, aspect);
            }
            mAppLayout.setVisibility(View.VISIBLE);
        } else {
            mAppLayout.setVisibility(View.GONE);
        }
    }


    /***
     * 展示头部操作按钮 2UI 对方和自己的头部操作按钮都可以用这个方法，
     * @param context
     * @param otherLinkMap 卡片的联系方式
     * @param tvOtherPhone 打电话按钮
     * @param tvOtherEmail 邮件按钮
     * @param cardTypePhone 电话卡片类型
     * @param cardTypeEmail 邮件卡片类型
     */
    protected void showOtherLink2UI(Context context, HashMap<Integer, String> otherLinkMap,
                                    CustomOperatorView tvOtherPhone, CustomOperatorView tvOtherEmail
            , int cardTypePhone, int cardTypeEmail) {
            // otherLinkMap must not be null; each button is enabled only when the map holds a
            // non-empty string under its card type key, so a key mapped to "" or absent gives the
            // gray, disabled button.
            showOtherLinkButton(context, !TextUtils.isEmpty(otherLinkMap.get(cardTypePhone))
                , tvOtherPhone, R.drawable.icon_frame_operator_phone_blue
                , R.drawable.icon_frame_operator_phone_gray, "m94");
            showOtherLinkButton(context, !TextUtils.isEmpty(otherLinkMap.get(cardTypeEmail))
                , tvOtherEmail, R.drawable.icon_frame_operator_email_blue
                , R.drawable.icon_frame_operator_email_gray, "m95");
    }

    /**
     * Enabled buttons get the blue background, the text colour configuration keyed by
     * "63_0_button_text_color" with the enabled colour resource, and the enabled icon with the
     * given style; disabled buttons get the gray background, the disabled colour set directly, and
     * the disabled icon with no style.
     */
    public void showOtherLinkButton(Context context, boolean ishave, CustomOperatorView tvTextview
            , int enableDrawable, int disableDrawable, String style) {
        if (ishave) {
            tvTextview.setBackgroundResource(R.drawable.shape_frame_btn_bg_blue_transparent);
            tvTextview.setEnabled(true);
            FrameCustomiztaionUtils.customizationTextConfig(tvTextview.getTextview()
                    , "63_0_button_text_color"
                    , R.color.color_frame_button_text_enable, null, 0);
            ViewUtils.showTextViewLeftDrawable(tvTextview, enableDrawable, style);
        } else {
            tvTextview.setBackgroundResource(R.drawable.shape_frame_btn_bg_gray_transparent);
            tvTextview.setEnabled(false);
            tvTextview.setTextColors(context.getResources().getColor(R.color.color_frame_button_text_disable));
            ViewUtils.showTextViewLeftDrawable(tvTextview, disableDrawable, null);
        }
    }


    /**
     * Scroll height from the previous setHeaderView call; it starts at 0, so the first call above
     * 30 counts as a threshold crossing.
     */
    private int mLastHeight;
    protected ImageView mBackView;
    protected ImageView mMoreTextView;
    protected TextView mTitleTextView;
    protected ImageView mBackgroundView;
    protected RelativeLayout mCenterLayout;
    protected ShapeImageView mAvatarView;
    protected ShapeImageView mHeadAvatarView;
    protected View vBack;
    protected View vHead;
    protected View vEdit;
    protected RelativeLayout mAppLayout;
    protected NoScrollGridView mAppGridView;
    protected MyFrameAppPluginAdapter mAppAdapter;
    /**
     * Built on first use by either background method and then reused; the default background
     * stands in for an empty URI, while loading and after a failure, and images are cached in
     * memory and on disk.
     */
    private ToonDisplayImageConfig options;


    /**
     * A null or empty id shows the default background directly without the loader; otherwise the
     * id goes through convertUrlByExpress with the size suffix before loading.
     */
    protected void showBackground2UI(String backgroundId) {
        if (mBackgroundView != null) {
            if (TextUtils.isEmpty(backgroundId)) {
                mBackgroundView.setImageResource(R.drawable.bg_basic_info_default_background);
            } else {
                if (options == null) {
                    options = new ToonDisplayImageConfig.Builder()
                            .showImageForEmptyUri(R.drawable.bg_basic_info_default_background)
                            .showImageOnLoading(R.drawable.bg_basic_info_default_background)
                            .showImageOnFail(R.drawable.bg_basic_info_default_background)
                            .setFormat(".webp")
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                }
                    ToonImageLoader.getInstance().displayImage(ConvertImageUrlUtil.convertUrlByExpress(backgroundId, "_700_700_90_0"), mBackgroundView,
                            options);
            }
        }
    }

    /**
     * Runs the same steps as showBackground2UI and shares the same options instance.
     */
    protected void showOrgBackground2UI(String backgroundId) {
        if (mBackgroundView != null) {
            if (TextUtils.isEmpty(backgroundId)) {
                mBackgroundView.setImageResource(R.drawable.bg_basic_info_default_background);
            } else {
                if (options == null) {
                    options = new ToonDisplayImageConfig.Builder()
                            .showImageForEmptyUri(R.drawable.bg_basic_info_default_background)
                            .showImageOnLoading(R.drawable.bg_basic_info_default_background)
                            .showImageOnFail(R.drawable.bg_basic_info_default_background)
                            .setFormat(".webp")
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                }
                    ToonImageLoader.getInstance().displayImage(ConvertImageUrlUtil.convertUrlByExpress(backgroundId, "_700_700_90_0"), mBackgroundView,
                            options);
            }
        }
    }

    /**
     * Creates a new router on each call and opens the large view of avatarId in the current
     * activity.
     */
    protected void showBigIcon2UI(String avatarId) {
        ImageModuleRouterFrame routerFrame = new ImageModuleRouterFrame();
        routerFrame.openBigIcon(getActivity(), avatarId);
    }

    /**
     * Loads the large avatar with the "_600_600_90_0" suffix; nothing happens when mAvatarView is
     * not set.
     */
    protected void showAvatar2UI(String avatarId, String feedId) {
        if (mAvatarView != null) {
            FeedModuleRouterFrame feedModuleRouterFrame = new FeedModuleRouterFrame();
            feedModuleRouterFrame.showAvatar(null, feedId, avatarId, mAvatarView,
                    null, "_600_600_90_0");

        }
    }

    /**
     * Same router call as showAvatar2UI, but for the small header avatar with no size suffix.
     */
    protected void showSmallAvatar2UI(String avatarId, String feedId) {
        if (mHeadAvatarView != null) {
            FeedModuleRouterFrame feedModuleRouterFrame = new FeedModuleRouterFrame();
            feedModuleRouterFrame.showAvatar(null, feedId, avatarId, mHeadAvatarView,
                    null, null);
        }
    }

    /**
     * 设置背景透明渐变
     */
    protected void setHeaderView(int scrollHeight) {
        // Trace: scroll 15 gives alpha 15/30 = 0.5 with white icons and the centre hidden; scroll
        // 40 after a last value of 20 switches to themed icons, shows the centre and sets alpha 1;
        // scroll 60 after 40 matches neither branch, so nothing changes. mBackView, mMoreTextView,
        // vHead and mCenterLayout are used without null checks.
        if (scrollHeight <= 30) {
            //更改背景
            mBackView.setImageDrawable(getResources().getDrawable(R.drawable.common_back_white));
            mMoreTextView.setImageDrawable(ThemeUtil.getDrawableWithColor(
                    getResources().getDrawable(R.drawable.common_dot_more_white_vertical_new),
                            SkinResourcesManager.getInstance().getColor("c20")));
            float alpha = (float) scrollHeight / 30f;
            vHead.setAlpha(alpha);

            mCenterLayout.setVisibility(View.GONE);
        } else if (mLastHeight <= 30) {
            //更改背景
            mBackView.setImageDrawable(ThemeUtil.getTitleBarBackIcon());
            mMoreTextView.setImageDrawable(ThemeUtil.getDrawableWithColor(getResources().getDrawable(R.drawable.common_dot_more_white_vertical_new),
                    ThemeUtil.getTitleBarRightIconColor()));
            mCenterLayout.setVisibility(View.VISIBLE);
            vHead.setAlpha(1);
        }
        // Updated on every call so that the crossing check always compares against the immediately
        // previous scroll position.
        mLastHeight = scrollHeight;
    }

}
