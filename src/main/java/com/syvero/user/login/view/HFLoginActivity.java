/*
 * Drives a login screen where two text fields decide whether the login button is enabled. A tap
 * builds a request describing the device and asks the presenter for a public key. setPubKey then
 * encrypts the password with that key and asks the presenter to log in. These steps must run in
 * that order, because setPubKey completes the request object that onClick stored in a field. A
 * busy flag blocks repeat taps until an early rejection or a failure callback clears it, and on
 * success the tokens and account are saved to shared preferences before LoginUtils takes over.
 */
package com.syvero.user.login.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvero.hefeitoon.HtmlActivity;
import com.syvero.network.utils.AppInfoUtil;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.disposal.ui.EditTextWithDel;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.RippleView;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.MacUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.RSA.RSAUtils;
import com.syvero.toon.common.utils.RsaUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.user.common.router.DialogUtilRouter;
import com.syvero.user.common.tnp.TNPUserLoginOutput;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.bean.LoginResponseBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.config.LoginConfigs;
import com.syvero.user.login.contract.HFLoginContract;
import com.syvero.user.login.presenter.HFLoginPresenter;
import com.syvero.user.login.util.LoginUtils;

public class HFLoginActivity extends BaseTitleActivity implements View.OnClickListener, HFLoginContract.View {

    private RippleView rvEnter;
    private View mView;
    private TextView mForgetPassword;
    private TextView mRegiest;
    private HFLoginContract.Presenter presenter;
    private EditTextWithDel etAccount;
    private EditTextWithDel etPassword;
    /**
     * Lets the watcher apply the disabled look only once per change from valid to invalid input;
     * onResume sets it to force a repaint whatever the input is.
     */
    private boolean isChange;
    /**
     * Built in onClick and finished in setPubKey; it stays null until the first login tap gets
     * past the checks.
     */
    private LoginRequestBean loginRequestBean;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private PhoneNumTextWatcher phoneNumTextWatcher;
    /**
     * Taken from the launching intent, shown on the first resume, then blanked so later resumes
     * skip it.
     */
    private String dialogMessage;
    /**
     * Busy flag against repeated login taps. It is cleared on each early return in onClick and in
     * both failure callbacks, but loginSuccess leaves it false.
     */
    private boolean isCanClickLoginBtn = true;

    @Override
    public Header onCreateHeader(RelativeLayout layout) {
        // Hides the base class's header area, and returning null means no Header is made.
        layout.setVisibility(View.GONE);
        return null;
    }

    @Override
    public View onCreateContentView() {
        // The presenter is made here rather than through setPresenter, which does nothing, so it
        // must exist before any click reaches onClick.
        presenter = new HFLoginPresenter(this);
        mView = View.inflate(HFLoginActivity.this, R.layout.activity_hflogin, null);
        if (getIntent().hasExtra("dialogMessage")) {
            dialogMessage = getIntent().getStringExtra("dialogMessage");
        }
        // initView must run first, since setView attaches listeners to the views it looks up.
        initView();
        setView();
        // The notice dialog appears on each creation until its button clears this preference.
        boolean isFristIntoLogin = BJSharedPreferencesUtil.getInstance().getIsNeedShowLoginNotice();
        if (isFristIntoLogin) {
            showNormalDialog();
        }
        return mView;
    }

    @Override
    protected void onResume() {
        isChange = true;
        // Passing null is harmless because afterTextChanged reads both fields directly and ignores
        // its argument.
        phoneNumTextWatcher.afterTextChanged(null);
        if (!TextUtils.isEmpty(dialogMessage)) {
            new DialogUtilRouter().showDialogOneBtn(this, "提示", dialogMessage);
            // Blanked so the same message is not shown again on a later resume.
            dialogMessage = "";
        }
        super.onResume();
    }

    private void initView() {
        etAccount = (EditTextWithDel) mView.findViewById(R.id.et_phone_num);
        etPassword = (EditTextWithDel) mView.findViewById(com.solvotec.im.R.id.et_password);
        mForgetPassword = (TextView) mView.findViewById(R.id.tv_forget_password);
        rvEnter = (RippleView) mView.findViewById(R.id.rv_login);
        mRegiest = (TextView) mView.findViewById(R.id.tv_regiest);
    }

    private void setView() {
        rvEnter.setRippleColor(com.syvero.db.R.color.c12);
        // Starts disabled, with no ripple and a gray background; the watcher switches it once both
        // fields reach valid lengths.
        rvEnter.setEnabled(false);
        rvEnter.setRippleDuration(0);
        rvEnter.setBackgroundResource(R.drawable.login_gray);
        rvEnter.setOnClickListener(this);
        mRegiest.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        phoneNumTextWatcher = new PhoneNumTextWatcher();
        // One watcher serves both fields, so editing either one re-checks both.
        etPassword.addTextChangedListener(phoneNumTextWatcher);
        etAccount.addTextChangedListener(phoneNumTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_login:
                // While a key or login request is pending, further taps return here.
                if (!isCanClickLoginBtn) {
                    return;
                }
                isCanClickLoginBtn = false;
                if (!checkNetWork()) {
                    isCanClickLoginBtn = true;
                    return;
                }

                sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
                LoginRequestBean loginRequestBean = new LoginRequestBean();
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Matches more than 20 letters and digits with at least one of each, such as 20
                // letters plus one digit. Such a password stops the login here. Digits only, or
                // letters only, go through.
                String pattentPassword = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{21,}$";
                // String.matches needs the whole password to fit the pattern, so a password with a
                // space or symbol is never rejected here, whatever its length.
                boolean matches = password.matches(pattentPassword);
                if (matches) {
                    Toast.makeText(HFLoginActivity.this, "密码不能超过20位", Toast.LENGTH_SHORT).show();
                    isCanClickLoginBtn = true;
                    return;
                }
                loginRequestBean.setUsername(account);
                // uuid and deviceId both get the same stored device id.
                loginRequestBean.setUuid(sharedPreferencesUtil.getDeviceId());
                loginRequestBean.setDeviceId(sharedPreferencesUtil.getDeviceId());
                loginRequestBean.setMacAddress(MacUtils.getMac());
                loginRequestBean.setDeviceName(SysUtils.getDeviceName());
                loginRequestBean.setToonType("144");
                loginRequestBean.setPlatform("android");
                loginRequestBean.setChannel(AppInfoUtil.getChannel());
                loginRequestBean.setPlatformVersion(Build.VERSION.RELEASE);
                PackageInfo pInfo = AppContextUtils.getPackageInfo(mView.getContext());
                // The numeric versionCode is sent as text, for example 37 becomes "37".
                loginRequestBean.setAppVersion(pInfo.versionCode + "");
                // Kept in the field because setPubKey later adds the encrypted password and key
                // token to this same object.
                HFLoginActivity.this.loginRequestBean = loginRequestBean;
                showLoadingDialog(true);
                // The password is not put in the request yet; setPubKey reads and encrypts it once
                // a public key is available.
                presenter.getPubKey();
                break;
            case R.id.tv_regiest:
                // Register and forget-password also need the network, but they leave the busy flag
                // alone.
                if (!checkNetWork()) {
                    return;
                }
                Intent intent = new Intent(this, HFRegiestActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_password:
                if (!checkNetWork()) {
                    return;
                }
                Intent i = new Intent(this, HtmlActivity.class);
                // The page address reaches HtmlActivity through its "url" extra.
                i.putExtra("url",
                        "https://sso.ahzwfw.gov.cn/uccp-user/resources/appSystem/login/forget-password.html?loginType=1");
                startActivity(i);
                break;
        }

    }

    @Override
    public void setPresenter(HFLoginContract.Presenter presenter) {

    }

    @Override
    public void loginSuccess(LoginResponseBean requestBesponse) {
        SharedPreferencesUtil.getInstance().putIsLoginSuccess(true);
        //记录登陆成功手机号
        SharedPreferencesUtil.getInstance().putMobile(etAccount.getText().toString());
        TNPUserLoginOutput output = new TNPUserLoginOutput();
        output.setUserId(requestBesponse.getToonUserId());
        output.setToken(requestBesponse.getAuthToken());
        output.setTicket(requestBesponse.getTicket());
        String currentIdentity = "0086";
        new LoginUtils().setUserLoginData(output, currentIdentity);

        BJSharedPreferencesUtil sp = BJSharedPreferencesUtil.getInstance();
        // The auth, person and uias tokens are also written to a second preferences store.
        sp.putAuthToken(requestBesponse.getAuthToken());
        sp.putPersonToken(requestBesponse.getPersonToken());
        sp.putUiasToken(requestBesponse.getUiasToken());
        // The callback body is empty, so nothing runs here once LoginUtils calls back.
        new LoginUtils().dealAfterLoginSuccess(false, HFLoginActivity.this, new LoginUtils.LoginCallBack() {
            @Override
            public void LoginCallBack() {

            }
        });

    }

    /**
     * Shows a no-network toast and returns false when offline; all three click paths check it
     * first.
     */
    public boolean checkNetWork() {
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ToastUtil.showTextViewPrompt(getString(R.string.top_line_no_net_work));
            return false;
        }
        return true;
    }

    /**
     * 输入信息时判断按钮是否可以点击
     */
    public class PhoneNumTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables the button only when the account is 4 to 20 characters long and the password
            // length lies within the LoginConfigs bounds, both inclusive and counted before
            // trimming. For example, account "1234" passes and "123" fails.
            if (etAccount.getText().toString().length() >= 4
                    &&
                    etAccount.getText().toString().length() <= 20
                    &&
                    etPassword.getText().toString().length() >= LoginConfigs.PASSWORD_MIN_LENGTH
                    &&
                    etPassword.getText().toString().length() <= LoginConfigs.PASSWORD_MAX_LENGTH) {
                // While input stays valid, this branch repaints the button on every edit.
                isChange = true;
                rvEnter.setEnabled(true);
                rvEnter.setRippleDuration(400);
                GradientDrawable background = (GradientDrawable) rvEnter.getBackground();
                background.setColor(getResources().getColor(R.color.color_btn_enable));
            } else {
                // Without this guard, the disabled look would be reapplied on every keystroke
                // while input stays invalid.
                if (isChange) {
                    isChange = false;
                    rvEnter.setEnabled(false);
                    rvEnter.setRippleDuration(0);
                    GradientDrawable background = (GradientDrawable) rvEnter.getBackground();
                    background.setColor(getResources().getColor(R.color.color_btn_unable));
                }
            }
        }
    }

    @Override
    public void loginFaild(Throwable e) {
        // Clearing the flag lets the user tap again; the throwable's message is shown as it is.
        isCanClickLoginBtn = true;
        Toast.makeText(HFLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getPubKeyFeild() {
        // The flag must be cleared here as well, or a failed key request would leave the button
        // dead.
        isCanClickLoginBtn = true;
        Toast.makeText(HFLoginActivity.this, "登录失败，请重新尝试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPubKey(PubKeyResponseBean bean) {
        String publickey = bean.getPublicKey();
        String token = bean.getKeyPairToken();
        // The password is read again here, so any edit made while the key request was pending is
        // what gets encrypted; the length check in onClick ran on the earlier text.
        String password = etPassword.getText().toString().trim();
        try {
            // The password is RSA-encrypted with the received public key, then Base64-encoded so
            // it can be sent as a string.
            byte[] bytes = RSAUtils.encryptByPublicKey(password.getBytes(), publickey);
            String s = RsaUtils.encryptBASE64(bytes);
            loginRequestBean.setPassword(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token from the same key response is attached, pairing the request with the key used
        // on the password.
        loginRequestBean.setKeyPairToken(token);
        // This sends the request object stored by onClick, so setPubKey depends on onClick having
        // run first.
        presenter.login(loginRequestBean);
    }

    @Override
    public Context getContext() {
        // Returns null rather than this activity, so callers of the contract's getContext get no
        // context from this screen.
        return null;
    }

    /**
     * 显示登录须知对话框
     */
    private void showNormalDialog() {
        final View dialog = View.inflate(this, R.layout.login_protocol_dialog_layout, null);
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(null);
        normalDialog.setView(dialog);
        // Back press and outside touches cannot close the dialog; only the button below dismisses
        // it.
        normalDialog.setCancelable(false);
        // 显示
        final AlertDialog show = normalDialog.show();
        dialog.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing this preference makes onCreateContentView skip the dialog on later
                // creations.
                BJSharedPreferencesUtil.getInstance().putIsNeedShowLoginNotice(false);
                show.dismiss();
            }
        });
    }
}
