/*
 * Hosts the app display screen and receives result callbacks from the signet SDK, passing each
 * relevant outcome back to the web page through GetReportHelper.returnH5Data. Certificate
 * retrieval, report application and report download each reply with code 0 on success or code -1
 * plus the SDK's message on failure. SDK activity results in a fixed request-code range are handed
 * to the SDK's MessageControler, which in turn triggers these callbacks.
 */
package com.syvero.toon.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.PDFPathEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.business.oauth.bean.ToonMetaBean;
import com.syvero.toon.business.oauth.logic.GetReportHelper;
import com.solvotec.logger.log.ToonLog;

public class BJAppDisplayActivity extends AppDisplayActivity implements SignetCallBack {
    private static final String TAG = "BJAppDisplayActivity";
    /**
     * No reply is sent to the page for this callback, nor for signDataCallBack or
     * signDocuCallBack.
     */
    @Override
    public void registerCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDataCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {
        //证书找回
        if (resultEntity != null && "0000".equals(resultEntity.getStatus())){
           // A status of "0000" is the only case treated as success; a null entity or any other
           // status takes the failure branch.
           ToonLog.log_d(TAG,"sdk找回证书成功");
            ToonLog.log_d(TAG,"resultEntity.getMsspID()"+resultEntity.getMsspID());
            // On success the page receives code 0 together with the returned MSSP ID.
            GetReportHelper.returnH5Data(new ToonMetaBean.Builder().setCode(0).setMsspId(resultEntity.getMsspID()).build());
        }else {
            // A null entity yields a null error description, so the page still gets code -1.
            String msg = resultEntity != null ? resultEntity.getMsg() : null;
            GetReportHelper.returnH5Data(new ToonMetaBean.Builder().setCode(-1).setErrorDescript(msg).build());
            ToonLog.log_d(TAG,"找回证书失败");
        }
    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void reqEncReportCallBack(ResultEntity resultEntity) {
        //申请信用报告
        if (resultEntity != null && "0000".equals(resultEntity.getStatus())){
            // On success the page receives only code 0; no data is attached.
            GetReportHelper.returnH5Data(new ToonMetaBean.Builder().setCode(0).build());
            ToonLog.log_d(TAG,"申请信用报告成功");
        }else {
            String msg = resultEntity != null ? resultEntity.getMsg() : null;
            GetReportHelper.returnH5Data(new ToonMetaBean.Builder().setCode(-1).setErrorDescript(msg).build());
            ToonLog.log_d(TAG,"申请信用报告失败, msg:"+msg);
        }
    }

    @Override
    public void getDecReportCallBack(PDFPathEntity pdfPathEntity) {
        //获取信用服务报告
        if (pdfPathEntity != null && !TextUtils.isEmpty(pdfPathEntity.getFilePath())){
            // Success here depends on a non-empty file path, not on a status code. The path is
            // passed to the page unchanged.
            String path = pdfPathEntity.getFilePath();
            GetReportHelper.returnH5Data(new ToonMetaBean.Builder().setCode(0).setPath(path).build());
            ToonLog.log_d(TAG,"获取信用报告成功sourcepath:"+path);
        }else {
            // A null entity or an empty path both reply with code -1, using the entity's message
            // when there is one.
            String msg = pdfPathEntity != null ? pdfPathEntity.getMsg() : null;
            GetReportHelper.returnH5Data(new ToonMetaBean.Builder().setCode(-1).setErrorDescript(msg).build());
            ToonLog.log_d(TAG,"获取信用报告失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1000 through 2002 inclusive go to the SDK; every other code is handled
        // only by the superclass.
        if (requestCode >= 1000 && requestCode <= 2002) {
            // With no SDK instance for the configured app id, the result is dropped and no
            // callback fires.
            if (SignetSDKInstance.getInstance(GetReportHelper.getCAAppId())== null){
                return;
            }
            MessageControler.messageHandle(this, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so a loading dialog left open by a pending SDK request is
        // closed.
        cancelLoadingDialog();
    }
}
