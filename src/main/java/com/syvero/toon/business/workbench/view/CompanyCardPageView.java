/*
 * Shows the company business card page of the workbench: avatar, title, subtitle, card number,
 * phone, e-mail, background image and up to four app shortcuts, plus an arrow for more. The
 * constructor binds a new CompanyCardPresenter to this view and inflates the layout. loadData
 * hands the feed id to the presenter, and the CompanyCardContract.View methods (the show* calls,
 * setAnimationStatus) fill the views. Clicks on the card, avatar, settings area, QR area and arrow
 * are forwarded to the presenter. finishPage releases the presenter and views, after which the
 * page cannot be used again.
 */
package com.syvero.toon.business.workbench.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.business.workbench.contact.CompanyCardContract;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.business.workbench.presenter.CompanyCardPresenter;
import com.syvero.toon.business.workbench.router.FeedModuleRouter;
import com.syvero.toon.business.workbench.utils.PluginClickListener;
import com.syvero.toon.business.workbench.utils.WorkbenchCustomiztaionUtils;
import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.common.utils.ConvertImageUrlUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.core.utils.toonimageloader.ToonImageScaleType;
import com.syvero.workbench.R;

import java.util.HashMap;
import java.util.List;

/**
 * 工作台--公司页，公司名片
 */

public class CompanyCardPageView extends BasePageView implements CompanyCardContract.View, View.OnClickListener {
    /**
     * Created once in the constructor. setPresenter ignores its argument, so this reference only
     * changes when finishPage sets it to null.
     */
    private CompanyCardContract.Presenter mPresenter;
    private View rootView;

    /**
     * Feed id of the company shown here. showAppPluginData compares it with the home view's
     * current feed before touching the shared grid.
     */
    private String mFeedId;


    /**
     * 名片区域的最外部的RelativeLayout
     */
    private RelativeLayout rlPanel;

    private TextView tvTitle;

    private TextView tvSubtitle;

    private TextView tvCardNo;

    //应用区域
    private GridView billInfoOriginal;

    //显示四个应用
    private LinearLayout[] appArrays;


    /**
     * 名片二维码区域的父容器
     */
    private View ivWorkBenchQR;

    //无背景下设置区域
    private View cardSetting;

    private ShapeImageView sImageView;

    private TextView tvTitlePhone;
    private TextView tvCardPhone;

    private TextView tvTitleEmail;
    private TextView tvCardEmail;

    private ImageView viewShadow;

    /**
     * 名片的设置按钮
     */
    private ImageView ivSetting;
    //显示列表数据时使用
    private List<?> mAppList;
    //条目点击监听事件
    private AdapterView.OnItemClickListener mListener;


    /**
     * 图片加载配置
     **/
    private ToonDisplayImageConfig options = new ToonDisplayImageConfig.Builder().showImageOnLoading(R.drawable.bg_workbench_default_background) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.bg_workbench_default_background)// 设置图片Uri为空或是错误的时候显示的图片
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.bg_workbench_default_background) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 是否緩存都內存中
            .bitmapConfig(Bitmap.Config.RGB_565) // 图片颜色格式
            .cacheOnDisk(true) // 是否緩存到sd卡上
            .considerExifParams(true)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .setFormat(".webp")
            .build();


    /**
     * Stores the feed id and the shared app grid, binds the presenter, then inflates the layout.
     * ivBackgroundView, rlPaneAnim, ivLoading, llArrows and llAppArea are inherited fields that
     * initView fills.
     */
    public CompanyCardPageView(Context context, GridView appList, CustomViewPager viewPager, String mFeedId, TextView headLeftTv, View headView, ImageView smallImageView) {
        super(context, headLeftTv, headView, smallImageView, appList);
        this.mFeedId = mFeedId;
        this.mViewPager = viewPager;
        this.billInfoOriginal = appList;
        this.mPresenter = new CompanyCardPresenter(this);
        initView();
    }


    @Override
    public void initView() {
        //获得view对象
        rootView = View.inflate(mContext, R.layout.item_view_workbench_company_common, null);

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        sImageView = (ShapeImageView) rootView.findViewById(R.id.siv_head);
        rlPanel = (RelativeLayout) rootView.findViewById(R.id.rl_panel);
        tvTitle = (TextView) rootView.findViewById(R.id.workbench_card_name);
        tvSubtitle = (TextView) rootView.findViewById(R.id.workbench_card_subtitle);
        tvCardNo = (TextView) rootView.findViewById(R.id.workbench_card_no);
        ivBackgroundView = (ImageView) rootView.findViewById(R.id.iv_card_bg);
        rlPaneAnim = (LinearLayout) rootView.findViewById(R.id.rl_panel_anim);
        viewShadow = (ImageView) rootView.findViewById(R.id.shadow_background);

        ivLoading = (ImageView) rootView.findViewById(R.id.iv_workbench_loading);
        //各种数据项
        cardSetting = rootView.findViewById(R.id.v_setting_click_area);
        tvCardPhone = (TextView) rootView.findViewById(R.id.tv_workbench_staff_phone);
        tvCardEmail = (TextView) rootView.findViewById(R.id.tv_workbench_staff_email);
        ivWorkBenchQR = rootView.findViewById(R.id.v_qrcode_click_area);
        llArrows = (LinearLayout) rootView.findViewById(R.id.ll_arrow);

        tvTitlePhone = (TextView) rootView.findViewById(R.id.tv_workbench_staff_title_phone);
        tvTitleEmail = (TextView) rootView.findViewById(R.id.tv_workbench_staff_title_email);

        ivSetting = (ImageView) rootView.findViewById(R.id.iv_workbench_setting);

        //应用区域信息
        llAppArea = (LinearLayout) rootView.findViewById(R.id.ll_app_area);
        // The four fixed shortcut slots, in display order, that handleAppData fills.
        LinearLayout llAppFirst = (LinearLayout) llAppArea.findViewById(R.id.ll_app_first);
        LinearLayout llAppSecond = (LinearLayout) llAppArea.findViewById(R.id.ll_app_second);
        LinearLayout llAppThird = (LinearLayout) llAppArea.findViewById(R.id.ll_app_third);
        LinearLayout llAppFouth = (LinearLayout) llAppArea.findViewById(R.id.ll_app_fouth);
        appArrays = new LinearLayout[]{llAppFirst, llAppSecond, llAppThird, llAppFouth};

        initCustom();
        //初始化图片资源文件
        getScreenInit(ivBackgroundView);
        getScreenInit(viewShadow);
        // Listeners are attached only after every clickable view has been looked up, since
        // setListener dereferences each of them.
        setListener();
        setInitView();
    }

    protected void initCustom() {
        // Lets customization key m22 replace the settings button icon, with workbench_setting_icon
        // as the fallback. Being protected, it can be overridden to customise more views.
        WorkbenchCustomiztaionUtils.customizationViewRes(ivSetting, "m22", R.drawable.workbench_setting_icon);
    }

    private void setInitView() {
        //设置箭头不可见
        llArrows.setVisibility(View.GONE);
        // The arrow starts hidden; showAppPluginData shows it only when there are more than four
        // apps.
        sImageView.setBorderColor(mContext.getResources()
                .getColor(R.color.c20));
    }

    /**
     * 加载数据
     *
     * @param mFeedId              公司feedId
     * @param isOtherLook
     * @param isUpdateSmallImageView
     */
    @Override
    public void loadData(String mFeedId, WorkbenchDismissCallBack isOtherLook, boolean isUpdateSmallImageView) {
        //触发model加载数据
        super.loadData(mFeedId, isOtherLook, isUpdateSmallImageView);
        // The base class is told first, and then the presenter loads the card for the same feed
        // id.
        mPresenter.updateCardData(mFeedId, isOtherLook, isUpdateSmallImageView);

    }


    private void setListener() {
        rlPanel.setOnClickListener(this);
        ivWorkBenchQR.setOnClickListener(this);
        cardSetting.setOnClickListener(this);
        llArrows.setOnClickListener(this);
        sImageView.setOnClickListener(this);
    }


    /**
     * 获得名片数据的view
     *
     * @return
     */
    @Override
    public View getView() {

        return rootView;
    }

    @Override
    public void showAvatar(String feedId, String avatarId) {
        // The feedId argument is not passed on; the avatar is looked up by avatarId alone.
        new FeedModuleRouter().showAvatar(null, "2", avatarId,
                sImageView, null, "_600_600_90_0");

    }

    @Override
    public void showTitle(String title) {

        // A null title becomes empty text; showSubtitle does the same.
        tvTitle.setText(title == null ? "" : title);

    }

    @Override
    public void showSubtitle(String title) {

        tvSubtitle.setText(title == null ? "" : title);
    }

    @Override
    public void showCardNo(String no) {

        tvCardNo.setText("名片号：" + no);
    }


    @Override
    public void showCardPhone(HashMap<Integer, String> cardPhoneNumber) {
        tvTitlePhone.setVisibility(View.VISIBLE);
        // Only the number stored under key 58 is shown. The label turns visible even when that key
        // is absent, in which case the number view shows empty text; showCardEmail does the same
        // with key 59.
        tvCardPhone.setText(cardPhoneNumber.get(Integer.valueOf(58)));
    }

    @Override
    public void showCardEmail(HashMap<Integer, String> cardEmail) {
        tvTitleEmail.setVisibility(View.VISIBLE);
        tvCardEmail.setText(cardEmail.get(Integer.valueOf(59)));
    }


    @Override
    public void showBackground(String url) {
        // The URL gets a size suffix before loading. The options above show the default background
        // while loading, for an empty URL and on failure.
        ToonImageLoader.getInstance().displayImage(ConvertImageUrlUtil.convertUrlByExpress(url,"_700_700_90_0"), ivBackgroundView, options);
    }

    /**
     * 加载各个代开应用后
     */
    @Override
    public void setAnimationStatus() {
        if (ivLoading != null) {
            ivLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 重写该方法为了显示公司模板的应用信息，主要目的是为了显示四个应用；
     *
     * @param plugins
     * @param listener
     */
    @Override
    public void showAppPluginData(final List<?> plugins, final AdapterView.OnItemClickListener listener) {
        // Null or empty lists return early, so the previous slots, arrow and loading indicator
        // stay as they were.
        if (plugins == null || plugins.size() <= 0) {
            return;
        }
        this.mAppList = plugins;
        this.mListener = listener;
        // The grid is shared between pages, so it is pointed at this page's apps only while this
        // page's feed is the current one; the four slots are filled either way.
        if (TextUtils.equals(mFeedId, workBenchHomeView.getCurrentFeedId())) {
            billInfoOriginal.setAdapter(mPresenter.showAppPluginData(mAppList, false));
            billInfoOriginal.setOnItemClickListener(mListener);
        }
        //显示数据到四个应用
        handleAppData(plugins, appArrays, (PluginClickListener) listener);
        // handleAppData needs the listener to be a PluginClickListener, or the cast above throws.
        // Example: 5 plugins make the arrow visible, while exactly 4 hide it.
        if (plugins.size() > 4) {
            // plugins超过4个显示箭头
            llArrows.setVisibility(View.VISIBLE);
        } else {
            llArrows.setVisibility(View.GONE);
        }
        setAnimationStatus();
    }

    /**
     * 发出调用特定方法的通知请求
     *
     * @param bean
     */
    @Override
    public void refresh(WorkBenchIntentBean bean) {
        mPresenter.refresh(bean);
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The card panel and the avatar share one action, and the settings area passes 3 to
        // openCardSetting. The arrow is visible only after showAppPluginData has stored more than
        // four apps, so mAppList and mListener are set when it is clicked; the popup gets a new
        // adapter on each click.
        if (v.getId() == R.id.rl_panel || v.getId() == R.id.siv_head) {
            //打开名片详情
            mPresenter.openCardBrief();
        } else if (v.getId() == R.id.v_setting_click_area) {
            //公司
            mPresenter.openCardSetting(3);
        } else if (v.getId() == R.id.v_qrcode_click_area) {
            //打开二维码
            mPresenter.openQRCode();
        } else if (v.getId() == R.id.ll_arrow) {
            //打开更多弹窗
            showMoreApp(mPresenter.showAppPluginData(mAppList, false), mListener);
        }

    }

    /**
     * 处理用户退出时需要处理的垃圾业务，比如：mPresenter = null;xxx = null;等
     */
    @Override
    public void finishPage() {
        // clearData runs before the presenter reference is dropped. Afterwards loadData, refresh
        // and onClick would hit a null presenter and getView returns null, so the page must not be
        // reused.
        mPresenter.clearData();
        mPresenter = null;
        sImageView = null;
        mFeedId = null;
        rootView = null;

    }
}
