/*
 * Drives the home page's authentication card: it binds child views from the supplied layout, shows
 * either the unverified or the verified panel when audit info arrives, and sends taps to the
 * presenter, a safety-password dialog, a QR code screen or the authentication info screen.
 * setUserApproveStatus stores the user info that the name, card and points taps later read, so
 * until it has run with non-null info the name and card taps return early. The light bar view is
 * shared with the caller: it is animated while the status is L0, hidden otherwise, and kept under
 * click_auth by a layout listener. Opening the QR code disables its button until
 * isQrCodeClick(true) runs, for example through onClickServeItemListener.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.libproject.callback.NoDoubleClickListener;

import com.syvero.toonauth.authentication.bean.AuditStatusBean;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatusData;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.view.SafetyPwdDialog;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.listener.OnClickServeItemListener;
import com.syvero.toonlib.business.homepageround.util.DensityUtil;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.ViewUtil;
import com.syvero.toonlib.business.homepageround.widget.QrCodeActivity;
import com.syvero.toonlib.db.FirstPageInfo;

public class AuthLayoutOperator implements View.OnClickListener {
    //No_authentication_layout
    private RelativeLayout no_attestation;//未认证界面
    //Already_authentication_layout
    private View already_attestation;//已认证界面
    private TextView nameText, citypointsText;
    private RelativeLayout myCardView;
    private LinearLayout llCityPoints;
    private ImageView qrCode;
    private ImageView authAlready;
    private ImageView authUpgrade;
    private RelativeLayout authAlreadyRl;
    private Context context;
    private CustomHomePageContract.View view;
    private CustomHomePageContract.Presenter presenter;
    private WifiManager wifimanager;
    //光栅及其动画
    private TranslateAnimation animationLightBar;//光栅自适应宽度动画
    private ImageView ivLightBar;//认证界面光栅部分
    private TNPUserNewAuditInfo userinfo;
    private ImageView click_auth;
    private TextView numberAuthTV;

    public AuthLayoutOperator(Context context, CustomHomePageContract.Presenter presenter, CustomHomePageContract.View view, View authView, ImageView ivLightBar) {
        this.context = context;
        this.view = view;
        this.presenter = presenter;
        wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // One animation instance is built here and reused each time the light bar is shown again.
        animationLightBar = ViewUtil.getAuthTransAnimLeft(context);//自适应不同宽度动画
        initView(authView, ivLightBar);
        initOnClick();
    }

    private void initView(View authView, final ImageView ivLightBar) {
        this.ivLightBar = ivLightBar;

        no_attestation = (RelativeLayout) authView.findViewById(R.id.no_attestation);
        already_attestation = authView.findViewById(R.id.already_attestation);
        click_auth = (ImageView) authView.findViewById(R.id.click_auth);
        // Horizontal offset of the light bar from click_auth's left edge: half of 32dp in pixels,
        // minus 20 pixels; if dip2px gives 64 for 32dp, the offset is 64 / 2 - 20 = 12.
        final int marginLeft = DensityUtil.dip2px(context, 32) / 2 - 20;
        final int marginBottom = DensityUtil.dip2px(context, 21);
        // This listener is never removed, so it runs on every layout pass. The light bar follows
        // click_auth whenever click_auth moves; unchanged margins are not set again, since
        // setLayoutParams requests another layout pass and would loop forever.
        click_auth.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int left = click_auth.getLeft();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLightBar.getLayoutParams();
                if (layoutParams.leftMargin == marginLeft + left && layoutParams.bottomMargin == marginBottom) return;
                // Top and right margins are forced to 0, replacing whatever the layout XML gave
                // them.
                layoutParams.setMargins(marginLeft + left, 0, 0, marginBottom);
                ivLightBar.setLayoutParams(layoutParams);
            }
        });
        nameText = (TextView) authView.findViewById(R.id.auth_name);
        citypointsText = (TextView) authView.findViewById(R.id.auth_city_points);
        llCityPoints = (LinearLayout) authView.findViewById(R.id.ll_city_points);
        myCardView = (RelativeLayout) authView.findViewById(R.id.myCardview);
        numberAuthTV = (TextView) authView.findViewById(R.id.auth_toon_number);
        qrCode = (ImageView) authView.findViewById(R.id.auth_qrcode_iv);
        authAlready = (ImageView) authView.findViewById(R.id.auth_already_iv);
        authUpgrade = (ImageView) authView.findViewById(R.id.auth_upgrade_iv);
        authAlreadyRl = (RelativeLayout) authView.findViewById(R.id.auth_already_rl);
    }

    private void initOnClick() {
        // A tap on the unverified panel starts the approval flow through the presenter; with no
        // presenter the tap does nothing.
        no_attestation.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (presenter != null) {
                    presenter.JumpGoApprove();
                }
            }
        });
        // These five views share onClick below, which dispatches on the tapped view's id.
        llCityPoints.setOnClickListener(this);
        myCardView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        authAlreadyRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.myCardview || id == R.id.auth_name) {//我的合肥通卡 / 名字
            // Name and card taps need stored audit data; before setUserApproveStatus has supplied
            // it they are ignored.
            if (presenter == null || userinfo == null || userinfo.getData() == null) {
                return;
            }
            view.setFromH5ForAuth(true);
            view.setRefush(false);
            // Example: status "L2" with passwordFlag "0" falls to the dialog, while status "L0"
            // jumps straight away whatever the flag is.
            if ("L0".equals(userinfo.getData().getStatusCode()) || "1".equals(userinfo.getData().getPasswordFlag())) {            // 审核状态为L0或passwordFlag为"1"时直接跳转，否则弹出安全密码提示
                presenter.JumpToApprove(userinfo);
            } else {
                // The dialog, and the other screens opened from here, need the context to be an
                // Activity, or the cast fails.
                SafetyPwdDialog dialog = new SafetyPwdDialog((Activity) context);
                dialog.show();
            }
        } else if (id == R.id.ll_city_points) {//城市积分
            view.setRefush(false);
            // TextUtils.isEmpty treats null and "" alike, so each of the three arguments becomes
            // "" when it is missing.
            presenter.jumpCityPointsUrl(!TextUtils.isEmpty(userinfo.getData().getCityPointsAppId()) ? userinfo.getData().getCityPointsAppId() : "", !TextUtils.isEmpty(userinfo.getData().getCityPointsUrl()) ? userinfo.getData().getCityPointsUrl() : "", !TextUtils.isEmpty(userinfo.getData().getUserName()) ? userinfo.getData().getUserName() : "");
        } else if (id == R.id.auth_qrcode_iv) {//二维码
            view.setRefush(false);
            // The QR code opens only once the virtual card has loaded; otherwise a loading toast
            // shows.
            if (HomePreferencesUtil.getInstance().isVirtualLoadCardIsSuccess()) {
                // The button is disabled before the QR screen opens and stays so until
                // isQrCodeClick(true) re-enables it.
                isQrCodeClick(false);
                showQrCodeDialog(HomePreferencesUtil.getInstance().getVirtuaNumber());
            } else {
                Toast.makeText(context, "拼命加载中...", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.auth_already_rl) {//已认证
            view.setFromH5ForAuth(true);
            // A new provider is made on each tap, so no provider state is kept between taps.
            AuthenticationProvider authProvider = new AuthenticationProvider();
            if (authProvider != null) {
                authProvider.openAuthenticationInfo((Activity) context, true);
            }
        }
    }

    /**
     * 设置用户认证状态
     *
     * @param approveinfo 需要显示在页面的用户信息
     */
    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo) {
        // -1 matches no case below, so a status code other than L1, L2 or L3 leaves the badge
        // image unchanged.
        int level = -1;
        // A null argument changes nothing: the stored info, the panels and the light bar all keep
        // their current state.
        if (approveinfo != null) {
            userinfo = approveinfo;
            String str = approveinfo.getData().getStatusCode();
            if ("L0".equals(str)) {
                already_attestation.setVisibility(View.GONE);
                no_attestation.setVisibility(View.VISIBLE);
                // The animation restarts only when the bar was hidden, so repeated L0 updates do
                // not restart it on every call.
                if (ivLightBar.getVisibility() == View.GONE) {
                    ivLightBar.setVisibility(View.VISIBLE);
                    ivLightBar.clearAnimation();//重置动画前必须先清除动画才能显示动画
                    ivLightBar.setAnimation(animationLightBar);
                }
            } else {
                no_attestation.setVisibility(View.GONE);
                already_attestation.setVisibility(View.VISIBLE);
                switch (str) {
                    case "L1":
                        level = 0;
                        break;
                    case "L2":
                        level = 1;
                        break;
                    case "L3":
                        level = 2;
                        break;
                }
                // Trace: "L2" sets level 1, which selects icon_auth_already_l3; the drawable
                // suffix is one higher than the L number.
                switch (level) {
                    case 0:
                        authAlready.setImageResource(R.drawable.icon_auth_already_l2);
                        break;
                    case 1:
                        authAlready.setImageResource(R.drawable.icon_auth_already_l3);
                        break;
                    case 2:
                        authAlready.setImageResource(R.drawable.icon_auth_already_l4);
                        break;
                }
                String sex;
                // Gender code "1" picks the first greeting and any other code the second; the
                // greeting is appended to the user name.
                if (approveinfo.getData().getGenderCode().equals("1")) {
                    sex = "女士，您好！";
                } else {
                    sex = "先生，您好！";
                }
                nameText.setText(approveinfo.getData().getUserName() + sex);
                ViewUtil.setTexts(citypointsText, approveinfo.getData().getCityPoints());
                ViewUtil.setFormatTexts(numberAuthTV, approveinfo.getData().getToonNo());
                // Hiding the bar here is what lets a later L0 update pass the GONE check above and
                // start the animation again.
                ivLightBar.clearAnimation();
                ivLightBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The badge is hidden first, so it shows only when the current data qualifies; null data
     * leaves it hidden.
     */
    public void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus) {
        authUpgrade.setVisibility(View.GONE);
        TNPUserNewAuditStatusData data = userstatus.getData();
        if (data == null) return;
        if ("L1".equals(data.getStatusCode())) {
            AuditStatusBean bean = data.getAdvanceAuditStatus();
            // The badge shows if the bank check count is positive, or if the card and face counts
            // are both positive; bank 0, card 1, face 0 keeps it hidden.
            if (bean.getBankCheckNum() > 0 || ((bean.getCardCheckNum() > 0) && (bean.getFaceCheckNum() > 0))) {
                authUpgrade.setVisibility(View.VISIBLE);
            }
        }
    }

    //显示二维码
    public void showQrCodeDialog(String cardId) {
        // Opens the QR screen with fixed arguments and the given card id; the context must be an
        // Activity.
        QrCodeActivity.openQrCodeActivity((Activity) context, "0", cardId, "合肥通卡二维码", "virtualcard", "");
    }

    /**
     * Re-enables the QR button when onQrCodeClick fires; item clicks are ignored here.
     */
    OnClickServeItemListener onClickServeItemListener = new OnClickServeItemListener() {
        @Override
        public void onQrCodeClick() {
            isQrCodeClick(true);
        }

        @Override
        public void onClicServeItem(FirstPageInfo bean) {
        }
    };

    public void isQrCodeClick(boolean isClick) {
        if (isClick) {
            qrCode.setEnabled(true);
        } else {
            qrCode.setEnabled(false);
        }
    }
}
