/*
 * Runs a registration screen: the user fills in account, password, phone, ID and name fields,
 * picks gender and ethnicity from wheel pickers, and passes an image captcha and an SMS code. The
 * presenter drives every network step and calls back into this view. Submitting first validates
 * all fields, then builds a RegiestRequestBean and asks for a public key. setPubKey encrypts the
 * saved password and ID number with that key and sends the registration, and regiestSuccess routes
 * the outcome. Two flags, isCanClickLoginBtn and mCanGetCodeImg, block repeat taps while a request
 * is pending, and CodeCountDownTimer locks the SMS button for sixty seconds.
 */
package com.syvero.user.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvero.hefeitoon.HtmlActivity;
import com.syvero.hefeitoon.RegiestStateActivity;
import com.syvero.toon.R;
import com.syvero.toon.business.company.view.customview.IWheelDataChangeCallback;
import com.syvero.toon.business.company.view.customview.SingleCheckListener;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.RippleView;
import com.syvero.toon.common.utils.BmpUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.RSA.RSAUtils;
import com.syvero.toon.common.utils.RsaUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.user.login.bean.ImageVerCodeResponseBean;
import com.syvero.user.login.bean.NumVerCodeRequestBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.bean.RegiestRequestBean;
import com.syvero.user.login.contract.HFRegiestContract;
import com.syvero.user.login.listener.OnClickListenerThrottle;
import com.syvero.user.login.presenter.HFRegiestPresenter;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HFRegiestActivity extends BaseTitleActivity implements HFRegiestContract.View, View.OnClickListener {
    private View view;
    private RippleView rvEnter;
    private TextView mGetVerCode;
    private EditText mUserName, mImgVerCode, mNumVerCode, mPhoneNum, mIdNum, mIdName;
    private NoMenuEditText mPassword;
    private ImageView mCodeImg;
    private CodeCountDownTimer codeCountDownTimer;
    private HFRegiestContract.Presenter presenter;
    private RegiestRequestBean regiestRequestBean;
    private String tempToken;
    private SingleCheckListener mSingleCheckView;
    private TextView mGenderTv, mMinZuTv, regiestAuth;
    private RelativeLayout checkSex, checkMinZu;
    private String password, idNum;
    /**
     * Option order matters: validate sends the selected item's index as the sex value, so 未知 maps
     * to 0, 男 to 1 and 女 to 2.
     */
    private List<String> mGenderTypeList = Arrays.asList("未知", "男", "女");
    /**
     * Position in this list becomes the two-digit ethnicity code in validate; for example the
     * first item becomes "01" and the tenth item becomes "10".
     */
    private List<String> mMinZuTypeList = Arrays.asList("汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族", "未识别", "外入中籍");
    /**
     * Cleared when the user taps the captcha image and set back in setImageCode, so only one
     * captcha request is in flight at a time.
     */
    private boolean mCanGetCodeImg = true;
    /**
     * Set false once validation passes and a key is requested; getPubKeyFaild and a failed
     * registration set it back to true so the user can submit again.
     */
    private boolean isCanClickLoginBtn = true;

    /**
     * Shared by the agreement link span; it opens the agreement page in HtmlActivity only when a
     * network is available.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkNetWork()) {
                Intent intent = new Intent(HFRegiestActivity.this, HtmlActivity.class);
                intent.putExtra("url", "https://sso.ahzwfw.gov.cn/uccp-user/resources/register/xieyi.html ");
                startActivity(intent);
            }

        }
    };


    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.person_regiest);
        builder.setBackButton(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                finish();
            }
        });
        mHeader = builder.build();
        return mHeader;
    }

    @Override
    public View onCreateContentView() {
        // The presenter must exist before initView and setView, because click handlers and the
        // captcha request below use it.
        presenter = new HFRegiestPresenter(this);
        view = View.inflate(this, R.layout.activity_hfregiest, null);
        initView();
        setView();
        presenter.getImageVerCode();
        // The timer runs sixty seconds with one-second ticks; it is created here but only started
        // when an SMS code is requested.
        codeCountDownTimer = new CodeCountDownTimer(60000, 1000);
        return view;
    }

    @Override
    protected void onResume() {
        // Fetches a new captcha every time the screen comes back to the foreground, so tempToken
        // always matches the image being shown.
        presenter.getImageVerCode();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the SMS button after the screen is gone.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        rvEnter = (RippleView) view.findViewById(R.id.regiestRv);
        mUserName = (EditText) view.findViewById(R.id.username);
        mPassword = (NoMenuEditText) view.findViewById(R.id.password);
        mImgVerCode = (EditText) view.findViewById(R.id.img_ver_code);
        mNumVerCode = (EditText) view.findViewById(R.id.num_ver_code);
        mPhoneNum = (EditText) view.findViewById(R.id.phone_num);
        mIdNum = (EditText) view.findViewById(R.id.id_num);
        mIdName = (EditText) view.findViewById(R.id.id_name);
        mCodeImg = (ImageView) view.findViewById(R.id.regiest_code_img);
        mGetVerCode = (TextView) view.findViewById(R.id.get_ver_code);
        mGenderTv = (TextView) view.findViewById(R.id.gender_tv);
        mMinZuTv = (TextView) view.findViewById(R.id.minzu_tv);
        checkSex = (RelativeLayout) view.findViewById(R.id.check_gender_layout);
        checkMinZu = (RelativeLayout) view.findViewById(R.id.check_minzu_layout);
        regiestAuth = (TextView) view.findViewById(R.id.regiest_auth);
        // Tints the submit button's background drawable; this assumes the layout gives it a
        // GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) rvEnter.getBackground();
        gradientDrawable.setColor(getResources().getColor(R.color.color_btn_enable));
    }

    private void setView() {
        rvEnter.setOnClickListener(this);
        mCodeImg.setOnClickListener(this);
        mGetVerCode.setOnClickListener(this);
        checkSex.setOnClickListener(this);
        checkMinZu.setOnClickListener(this);
        SpannableString spanableInfo = new SpannableString("注册即表示同意《安徽省政务服务用户注册协议》");
        // The prefix 注册即表示同意 is 7 characters long, so the clickable span starts at index 7 and
        // covers only the bracketed agreement title up to the end.
        spanableInfo.setSpan(new Clickable(clickListener), 7, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        regiestAuth.setText(spanableInfo);
        regiestAuth.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
    }


    @Override
    public void regiestSuccess(boolean isSuccess, String message) {
        // On success, the screen opens the result page with regiest_result true and does not reset
        // isCanClickLoginBtn.
        if (isSuccess) {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent(this, RegiestStateActivity.class);
            intent.putExtra("regiest_result", true);
            startActivity(intent);
        } else {
            // After a failure, both code fields are cleared and a new captcha is fetched, so the
            // next attempt uses a fresh image and token.
            isCanClickLoginBtn = true;
            mImgVerCode.setText("");
            mNumVerCode.setText("");
            presenter.getImageVerCode();
            if (!TextUtils.isEmpty(message)) {
                // The four known conflict or code errors only show a toast and leave the user on
                // this screen to correct the input.
                if ("手机验证码错误".equals(message)) {
                    Toast.makeText(this, "手机验证码错误", Toast.LENGTH_SHORT).show();
                } else if ("用户名已存在".equals(message)) {
                    Toast.makeText(this, "用户名已存在", Toast.LENGTH_SHORT).show();
                } else if ("手机号已占用".equals(message)) {
                    Toast.makeText(this, "手机号已占用", Toast.LENGTH_SHORT).show();
                } else if ("证件号码已存在".equals(message)) {
                    Toast.makeText(this, "证件号码已存在", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other message opens the result page with a false result; identity-check
                    // failures skip the toast and go straight there.
                    if (!"身份信息核查失败".equals(message)) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent(this, RegiestStateActivity.class);
                    intent.putExtra("regiest_result", false);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, RegiestStateActivity.class);
                intent.putExtra("regiest_result", false);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setImageCode(ImageVerCodeResponseBean requestBesponse) {
        mCanGetCodeImg = true;
        // Saves the token paired with this image; the SMS request and the registration both send
        // it back.
        tempToken = requestBesponse.getTempToken();
        Bitmap bitmap = BmpUtils.base64ToBitmap(requestBesponse.getPictureBaseCode());
        mCodeImg.setImageBitmap(bitmap);
    }

    @Override
    public void setNumCode(Boolean response, String message) {
        if (!response) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
             // Simulates a tap on the captcha image, which runs the refresh branch of onClick, so
             // a failed SMS request also brings a new image.
             mCodeImg.performClick();
             mImgVerCode.setText("");
        }
    }

    @Override
    public void setPubKey(PubKeyResponseBean bean) {
        String publicKey = bean.getPublicKey();
        String  token = bean.getKeyPairToken();
        // regiestRequestBean was built by validate just before getPubKey was called, so it is
        // non-null here.
        regiestRequestBean.setKeyPairToken(token);

        try {
            //密码加密
            byte[] passwordBytes = RSAUtils.encryptByPublicKey(password.getBytes(), publicKey);
            // The RSA output is raw bytes, so it is Base64-encoded before being stored as a string
            // field.
            regiestRequestBean.setAcPwd(RsaUtils.encryptBASE64(passwordBytes));
            //身份证加密
            byte[] idNumBytes = RSAUtils.encryptByPublicKey(idNum.getBytes(), publicKey);
            regiestRequestBean.setCredentNo(RsaUtils.encryptBASE64(idNumBytes));

        } catch (Exception e) {
            e.printStackTrace();
        }

        presenter.regiest(regiestRequestBean);
    }

    @Override
    public void getPubKeyFaild() {
        isCanClickLoginBtn = true;
        Toast.makeText(HFRegiestActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(HFRegiestContract.Presenter presenter) {

    }


    // 不手动调用字体大小被改变
    @Override
    public Resources getResources() {
        // Resetting the configuration to defaults on every call keeps the text scale at its
        // default, whatever the system font setting is.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public Context getContext() {
        return null;
    }



    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.regiestRv) {
            //检测网络判断能否注册登录
            if (isCanClickLoginBtn) {
                if (checkNetWork()) {
                    validate();
                }
            }

        } else if (i == R.id.regiest_code_img) {
            if (mCanGetCodeImg) {
                if (checkNetWork()) {
                    // Cleared before the request so repeated taps do nothing until setImageCode
                    // arrives.
                    mCanGetCodeImg = false;
                    presenter.getImageVerCode();
                }
            }

        } else if (i == R.id.get_ver_code) {
            if (checkNetWork()) {
                // The SMS request needs both the typed captcha and the phone number, since the
                // request carries them together with tempToken.
                if (TextUtils.isEmpty(mImgVerCode.getText().toString())) {
                    Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPhoneNum.getText().toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    NumVerCodeRequestBean requestBean = new NumVerCodeRequestBean();
                    requestBean.setMobile(mPhoneNum.getText().toString());
                    requestBean.setPictureCode(mImgVerCode.getText().toString());
                    requestBean.setTempToken(tempToken);
                    // The countdown starts before the request is sent, so the button is disabled
                    // even while the request is pending; setNumCode does not stop it on failure.
                    codeCountDownTimer.start();
                    presenter.getNumVerCode(requestBean);
                }
            }

        } else if (i == R.id.check_gender_layout) {
            // One SingleCheckListener is created lazily and shared by the gender and ethnicity
            // pickers.
            if (mSingleCheckView == null) {
                mSingleCheckView = new SingleCheckListener(this);
            }
            mSingleCheckView.handleCheck(view, mGenderTv, mGenderTypeList, new IWheelDataChangeCallback() {
                @Override
                public void wheelDataChangeCallback(String bloodType) {
                    // The picker's selected text is written back to the label, and validate later
                    // reads that label.
                    mGenderTv.setText(bloodType);
                }
            });
        } else if (i == R.id.check_minzu_layout) {
            if (mSingleCheckView == null) {
                mSingleCheckView = new SingleCheckListener(this);
            }
            mSingleCheckView.handleCheck(view, mMinZuTv, mMinZuTypeList, new IWheelDataChangeCallback() {
                @Override
                public void wheelDataChangeCallback(String bloodType) {
                    mMinZuTv.setText(bloodType);
                }
            });
        }
    }

    private void validate() {
        // The username must start with a letter, followed by 4 to 20 letters, digits or
        // underscores, so 5 to 21 characters in total.
        String patternUserName = "^[a-zA-Z][a-zA-Z0-9_]{4,20}$";
        // The password must be 6 to 20 letters or digits; the lookaheads reject all-digit or
        // all-letter values, so "abc123" passes and "123456" fails.
        String pattentPassword = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        // This is an 18-character ID: a six-digit region that does not start with 0, a century of
        // 18, 19 or 2x/3x, the year, a month of 01 to 12, the day, three digits, and a final digit
        // or X.
        String pattternId = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        String patternImgVerCodee = "^[a-zA-Z0-9]{4}$";
        // Accepts a six-digit code or a four-digit code.
        String patternNumVerCodee = "^[\\d]{6}|[\\d]{4}$";
        String userName = mUserName.getText().toString().trim();
        password = mPassword.getText().toString().trim();
        String phoneNum = mPhoneNum.getText().toString().trim();
        idNum = mIdNum.getText().toString().trim();
        String imgVerCode = mImgVerCode.getText().toString().trim();
        String numVerCode = mNumVerCode.getText().toString().trim();
        String idName = mIdName.getText().toString().trim();
        String genderTemp = mGenderTv.getText().toString().trim();
        String minZuTemp = mMinZuTv.getText().toString().trim();

        // 民族编码为两位序号，未选择时为"00"
        int index = mMinZuTypeList.indexOf(minZuTemp);
        // Indices below 9 get a leading zero and larger ones do not; for example, index 3 gives
        // "04", index 9 gives "10" and index 20 gives "21".
        if (index == 9) {
            minZuTemp = "10";
        } else if (index < 9) {
            minZuTemp = "0" + (index + 1);
        } else {
            minZuTemp = String.valueOf(index + 1);
        }

        // Checks run in a fixed order and stop at the first failure, so only one error toast
        // appears per submit.
        if (!userName.matches(patternUserName) || TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!yanzheng(pattentPassword, password) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!yanzheng(patternImgVerCodee, imgVerCode) || TextUtils.isEmpty(imgVerCode)) {
            Toast.makeText(this, "图片验证码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (phoneNum.length() != 11 || TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!yanzheng(patternNumVerCodee, numVerCode) || TextUtils.isEmpty(numVerCode)) {
            Toast.makeText(this, "短信验证码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!isLegalName(idName)){
            Toast.makeText(this, "姓名格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!yanzheng(pattternId, idNum) || TextUtils.isEmpty(idNum)) {
            Toast.makeText(this, "身份证号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(genderTemp)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(minZuTemp) || "00".equals(minZuTemp)) {
            Toast.makeText(this, "请选择民族", Toast.LENGTH_SHORT).show();
        } else {
            //开始注册
            regiestRequestBean = new RegiestRequestBean();
            regiestRequestBean.setAccount(userName);
            regiestRequestBean.setPhoneNo(phoneNum);
            // The credential type is always 0, meaning registration with an ID card.
            regiestRequestBean.setCredentType(String.valueOf(0));  //固定传0,身份证注册
            regiestRequestBean.setName(idName);
            // The gender text's position in mGenderTypeList becomes the sex value sent to the
            // server.
            regiestRequestBean.setSex(String.valueOf(mGenderTypeList.indexOf(genderTemp)));
            regiestRequestBean.setNation(minZuTemp);
            regiestRequestBean.setMobileVerfiyCode(numVerCode);
            regiestRequestBean.setTempToken(tempToken);
            showLoadingDialog(true);
            isCanClickLoginBtn = false;
            // Password and ID number are not set here; they are added encrypted in setPubKey when
            // the key arrives.
            presenter.getPubKey();

        }
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, not just part of
     * it.
     */
    public boolean yanzheng(String regEx, String s) {
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * Two dot separators in a row are rejected. The dots are then removed and what remains must be
     * 2 to 15 CJK ideographs, so 阿·布 becomes 阿布 and passes.
     */
    public boolean isLegalName(String name) {
        boolean legal = false;
        if (name.contains("··")||name.contains("••")) {
            return legal;
        }
        String replaceName = name.replace("·","").replace("•","");
        if (replaceName.matches("^[\u4e00-\u9fa5]+$") &&
                replaceName.length() <= 15 &&
                replaceName.length() >= 2) {
            return true;
        } else {
            return legal;
        }
    }


    public boolean checkNetWork() {
        boolean isConnected = true;
        // When there is no network, a prompt is shown and false is returned, and every caller then
        // skips its request.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ToastUtil.showTextViewPrompt(getString(R.string.top_line_no_net_work));
            isConnected = false;
        }
        return isConnected;
    }

    private class CodeCountDownTimer extends CountDownTimer {

        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerCode.setEnabled(false);
            // Shows whole seconds left, rounded down; for example, 59500 ms shows as 59.
            mGetVerCode.setText(String.format("发送短信(%d)", millisUntilFinished / 1000));
            mGetVerCode.setTextColor(Color.parseColor("#95989F"));
        }

        @Override
        public void onFinish() {
            //重新获取验证码
            mGetVerCode.setEnabled(true);
            // Turns the button back on and restores its label and dark text after the sixty
            // seconds run out.
            mGetVerCode.setText("获取验证码");
            mGetVerCode.setTextColor(Color.parseColor("#FF000000"));
        }
    }


    /**
     * Wraps a View.OnClickListener so it can be attached as a span in the agreement text.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link keeps near-black text without an underline, so it looks like the rest of
            // the sentence apart from its brackets.
            ds.setUnderlineText(false); //去除超链接的下划线
            ds.setColor(Color.parseColor("#101010"));   //设置超链接文字颜色
        }
    }


}
