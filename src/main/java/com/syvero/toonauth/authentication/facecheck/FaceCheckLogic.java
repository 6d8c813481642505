/*
 * Drives one face check from the caller's activity. It picks a living check SDK and starts it. The
 * best face image is encoded to Base64 and sent to the presenter, and the presenter's answers come
 * back through the view methods. Without network a living check is drawn at random locally; with
 * network the presenter is asked for the SDK list and answers through
 * invokeCheckFaceSdkWithLivingCheck or invokeCheckFaceSdkWithRandom. The SDK result arrives
 * through the static AbstractLivingCheck.mCallBack, which this object sets before each start and
 * clears when it finishes its activity. mIsAuthed chooses between the plain face check and the
 * check against stored person info.
 */
package com.syvero.toonauth.authentication.facecheck;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.cloudwalk.libproject.progressHUD.CwProgressHUD;
import cn.cloudwalk.libproject.util.Base64Util;

import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.AuditStatusBean;
import com.syvero.toonauth.authentication.bean.ScanBJCard;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.contract.FaceCheckWithPersonInfoContract;
import com.syvero.toonauth.authentication.presenter.FaceCheckWithPersonInfoPresenter;
import com.syvero.toonauth.authentication.utils.CheckNetUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthCheckFaceSuccessActivity;
import com.syvero.toonauth.authentication.view.AuthErrorDialog;
import com.syvero.toonauth.authentication.view.AuthSuccessActivity;
import com.syvero.toonauth.authentication.view.AuthenticationResponseDialog;

public class FaceCheckLogic implements FaceCheckWithPersonInfoContract.View
{

    /**
     * Read from stored real-name info in init; stays null when nothing is stored.
     */
    private String mPersionalId;
    private FaceCheckWithPersonInfoPresenter mPresenter;

    private CwProgressHUD mProcessDialog;
    private boolean mIsActivated;
    private ScanBJCard mCard;
    private AbstractLivingCheck mLiveingCheck;
    private String mCheckFaceSdkCode; // 所用人脸检测SDK的编码，随比对请求上传

    /**
     * 是否已经认证
     */
    private boolean mIsAuthed;

    private Activity mActivity;
    private String mMobile;
    private String mToonNo;
    /**
     * Sent with every comparison; compareFail replaces it with any non-null autoId the server
     * returns, so a retry sends the latest one.
     */
    private String mAutoId;
    private String mValidateId;

    private String mIdCardStr;
    //cardFlag为1为实名，0为假名
    private String mCardFlagStr;
    private int mIsChange;



    /**
     * Takes the ids used by faceCheck from the caller; this constructor leaves mToonNo unset.
     */
    public FaceCheckLogic(Activity activity, boolean isAuthed, String autoId, String validateId, String idCardStr, int ischange, String cardFlagStr)
    {
        this.mActivity = activity;
        this.mIsAuthed = isAuthed;
        this.mAutoId = autoId;
        this.mValidateId = validateId;
        this.mIsChange = ischange;
        this.mIdCardStr = idCardStr;
        this.mCardFlagStr = cardFlagStr;
        init();
    }

    /**
     * Builder-style setter; when true, compareSucc opens AuthSuccessActivity with mCard instead of
     * branching on cardFlag.
     */
    public FaceCheckLogic setIsActivated(boolean activated)
    {
        mIsActivated = activated;
        return this;
    }

    public FaceCheckLogic setEntityCard(ScanBJCard card)
    {
        mCard = card;
        return this;
    }

    /**
     * Constructor for checking against stored person info. mToonNo comes from the stored real-name
     * info, while mAutoId and mValidateId stay null until compareFail supplies an autoId.
     */
    public FaceCheckLogic(Activity activity, boolean isAuthed)
    {
        mActivity = activity;
        mIsAuthed = isAuthed;

        TNPUserNewAuditInfo tnpUserNewAuditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (tnpUserNewAuditInfo != null && tnpUserNewAuditInfo.getData() != null)
            mToonNo = tnpUserNewAuditInfo.getData().getToonNo();

        init();
    }

    /**
     * Shared by both constructors. It must run after mActivity is set because the progress HUD is
     * created from it, and it creates the presenter last with this object as its view.
     */
    private void init()
    {
        mMobile = SharedPreferencesUtil.getInstance().getMobile();
        TNPUserNewAuditInfo tnpUserNewAuditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (tnpUserNewAuditInfo != null && tnpUserNewAuditInfo.getData() != null)
            mPersionalId = tnpUserNewAuditInfo.getData().getPersonalId();

        // Non-cancellable spinner shown while the SDK list or a comparison is pending;
        // dismissLoadingDialog is the only method here that hides it.
        mProcessDialog = CwProgressHUD.create(mActivity)
                .setStyle(CwProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        mPresenter = new FaceCheckWithPersonInfoPresenter(this);
    }

    /**
     * Entry point, also called by the retry buttons of the failure dialogs, so each retry picks an
     * SDK again.
     */
    public void startLivingCheck()
    {
        if (!CheckNetUtil.getNetStatus(mActivity))
        {
            //没网络直接端内多样性抽取
            mLiveingCheck = CheckFaceFactor.randomCreateLivingCheck();
            startLivingCheck(mLiveingCheck);
        }
        else
        {
            //有网络时向服务端获取要使用的检测SDK
            mProcessDialog.show();
            mPresenter.getSdkList();
        }
    }

    private void startLivingCheck(AbstractLivingCheck livingCheck)
    {
        // A null living check is ignored, so nothing starts and no callback is registered.
        if (livingCheck != null)
        {
            mLiveingCheck = livingCheck;
            // The SDK code is recorded before the SDK runs, so the comparison request carries the
            // code of the SDK that produced the face.
            mCheckFaceSdkCode = CheckFaceTypeUtils.getCheckFaceSdkCode(mLiveingCheck);
            // Registers this object's callback in the static slot the detection activity reports
            // to; a later FaceCheckLogic would overwrite it.
            AbstractLivingCheck.mCallBack = mCallBack;
            livingCheck.startLivingCheck(mActivity);
        }
    }

    /**
     * Receives the living check result; onSuccess picks the comparison request by mIsAuthed.
     */
    CheckFaceCallBack mCallBack = new CheckFaceCallBack()
    {
        public void onSuccess(byte[] bestface)
        {
            // The raw face bytes are Base64 encoded because both presenter methods take the face
            // as a string.
            String mBase64Face = Base64Util.encode(bestface);
            mProcessDialog.show();
            if (mIsAuthed)
            {
                //已经认证
                mPresenter.faceCheckWithPersonInfo(mBase64Face, mAutoId, mPersionalId, mMobile, mToonNo, mCheckFaceSdkCode);
            }
            else
            {
                //未认证
                mPresenter.faceCheck(mBase64Face, mAutoId, mValidateId, mPersionalId, mCheckFaceSdkCode);
            }

        }

        @Override
        public void onFail()
        {
            // Cancel does nothing and the screen stays open; OK runs the whole SDK selection
            // again.
            AuthenticationResponseDialog responseDialog = new AuthenticationResponseDialog(mActivity, false, "面部识别失败，请再试一次吧",
                    "请确保脸部正对手机、环境光线充足", "重试", new AuthenticationResponseDialog.OnDialogClickListener()
            {
                @Override
                public void doOk()
                {
                    startLivingCheck();
                }

                @Override
                public void doCancle()
                {

                }
            });
            responseDialog.setCancelable(false);
            responseDialog.show();

        }

    };


    @Override
    public void showLoadingDialog(boolean cancelable)
    {
        mProcessDialog.show();
    }


    @Override
    public void dismissLoadingDialog()
    {
        mProcessDialog.dismiss();
    }


    @Override
    public void showNoDataView(int total, String errorStr, int img, int txt)
    {

    }

    @Override
    public void dismissNoDataView()
    {

    }

    @Override
    public void setPresenter(FaceCheckWithPersonInfoContract.Presenter presenter)
    {
    }

    @Override
    public Context getContext()
    {
        return null;
    }

    /**
     * When mIsActivated is false, cardFlag from the server overwrites mCardFlagStr. A value of "0"
     * opens AuthSuccessActivity with the id card string, and any other value, null included, opens
     * AuthCheckFaceSuccessActivity for the toon number.
     */
    @Override
    public void compareSucc(String pwdFlag, String truename, String toonnumber, final String idCardStr, String cardFlag)
    {
        if (mIsActivated)
        {
            AuthSuccessActivity.startActivity(mActivity,mCardFlagStr, pwdFlag, truename, toonnumber, mIsChange, null, true, mCard, 1);
        }
        else
        {
            mCardFlagStr = cardFlag;
            if ("0".equals(mCardFlagStr))
            {
                //假名认证
                AuthSuccessActivity.startActivity(mActivity, mCardFlagStr, pwdFlag, truename, toonnumber, mIsChange, idCardStr, 1);
            }
            else
            {
                AuthCheckFaceSuccessActivity.startActivityForToonNumber(mActivity, toonnumber, pwdFlag, "0");
            }
        }
        // Unregisters the callback before finishing, so the static slot no longer points at this
        // logic.
        releaseCallBack();
        mActivity.finish();
    }


    @Override
    public void faceCheckPersonInfoCompareSucc(String pwdFlag)
    {
        AuthCheckFaceSuccessActivity.startActivityForToonNumber(mActivity, mToonNo, pwdFlag, "0");
        releaseCallBack();
        mActivity.finish();
    }

    /**
     * Clears the static callback only while it is still this object's, so a newer FaceCheckLogic's
     * registration is left in place.
     */
    private void releaseCallBack()
    {
        if (AbstractLivingCheck.mCallBack == mCallBack)
        {
            AbstractLivingCheck.mCallBack = null;
        }
    }


    /**
     * count is the number of attempts left, and it is first saved into the stored advance audit
     * status.
     */
    private void showFailDialog(final int count)
    {
        //人脸匹配失败
        TNPUserNewAuditStatus tnpUserNewAuditStatus = RealNameAuthUtil.getInstance().readRealNameStatus();
        if (tnpUserNewAuditStatus != null && tnpUserNewAuditStatus.getData() != null && tnpUserNewAuditStatus.getData().getAdvanceAuditStatus() != null)
        {
            AuditStatusBean auditStatusBean = tnpUserNewAuditStatus.getData().getAdvanceAuditStatus();
            auditStatusBean.setFaceCheckNum(count);
            RealNameAuthUtil.getInstance().saveRealNameStatus(tnpUserNewAuditStatus);
        }

        // For example, count 2 shows the retry dialog. Count 0 shows AuthErrorDialog, whose OK
        // closes the page only when mIsAuthed is false. A negative count takes the retry branch,
        // since only exactly 0 is tested.
        if (count == 0)
        {
            //弹窗
            AuthErrorDialog dialog = new AuthErrorDialog.Builder().setContext(mActivity).setIsCompareFace(true).setHasChanceCount(count).setOnClickListener(new AuthErrorDialog.OnDialogClickListener()
            {
                @Override
                public void doOk()
                {
                    //关闭页面
                    if (count <= 0 && !mIsAuthed)
                    {
                        releaseCallBack();
                        mActivity.finish();
                    }
                }
            }).build();
            dialog.setCancelable(false);
            dialog.show();
        }
        else
        {
            AuthenticationResponseDialog responseDialog = new AuthenticationResponseDialog(mActivity, false, "头像校验失败，请再试一次吧",
                    "请确保是您本人在进行操作", "重试", new AuthenticationResponseDialog.OnDialogClickListener()
            {
                @Override
                public void doOk()
                {
                    startLivingCheck();
                }

                @Override
                public void doCancle()
                {

                }
            });
            responseDialog.setCancelable(false);
            responseDialog.show();
        }
    }

    @Override
    public void compareFail(int count, String autoId)
    {
        // A null autoId keeps the previous one.
        if (autoId != null)
        {
            mAutoId = autoId;
        }
        showFailDialog(count);
    }

    @Override
    public void showDisableMsg()
    {
        // No click listener is set, so this dialog leaves the page open.
        new AuthErrorDialog.Builder().setContext(mActivity).setTitleStr(mActivity.getResources().getString(R.string.auth_error_disable)).build().show();
    }

    @Override
    public void showErrorMsg(String message)
    {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the presenter once it knows which SDK to use; starts it the same way as the
     * offline path.
     */
    @Override
    public void invokeCheckFaceSdkWithLivingCheck(AbstractLivingCheck livingCheck)
    {
        startLivingCheck(livingCheck);
    }

    @Override
    public void invokeCheckFaceSdkWithRandom()
    {
        // Draws a living check from CheckFaceFactor, as the offline path does.
        startLivingCheck(CheckFaceFactor.randomCreateLivingCheck());
    }

}
