/*
 * Stand-in for the BJCA Signet SDK (cn.org.bjca.signet.sdk): hands the result of an SDK screen
 * (the Intent its activity returned) to the calling activity's SignetCallBack. The stand-in's
 * result Intent names the operation in EXTRA_OPERATION and carries status, MsspID, message and,
 * for a report, the PDF path; an Intent without a status (the user backed out) reports "0001".
 * A missing Intent reports nothing.
 */
package cn.org.bjca.signet.sdk;

import android.app.Activity;
import android.content.Intent;

public class MessageControler {

    public static final String EXTRA_OPERATION = "signet_operation";
    public static final String EXTRA_STATUS = "signet_status";
    public static final String EXTRA_MSSP_ID = "signet_mssp_id";
    public static final String EXTRA_MSG = "signet_msg";
    public static final String EXTRA_FILE_PATH = "signet_file_path";

    public static final String OP_REGISTER = "register";
    public static final String OP_SIGN_DATA = "signData";
    public static final String OP_FIND_BACK_USER = "findBackUser";
    public static final String OP_SIGN_DOCU = "signDocu";
    public static final String OP_REQ_ENC_REPORT = "reqEncReport";
    public static final String OP_GET_DEC_REPORT = "getDecReport";

    public static final String STATUS_OK = "0000";
    public static final String STATUS_CANCELLED = "0001";

    public static void messageHandle(Activity activity, Intent data) {
        if (!(activity instanceof SignetCallBack) || data == null) {
            return;
        }
        SignetCallBack callBack = (SignetCallBack) activity;
        String operation = data.getStringExtra(EXTRA_OPERATION);
        String status = data.hasExtra(EXTRA_STATUS) ? data.getStringExtra(EXTRA_STATUS) : STATUS_CANCELLED;
        ResultEntity result = new ResultEntity(status, data.getStringExtra(EXTRA_MSSP_ID), data.getStringExtra(EXTRA_MSG));
        if (OP_REGISTER.equals(operation)) {
            callBack.registerCallBack(result);
        } else if (OP_SIGN_DATA.equals(operation)) {
            callBack.signDataCallBack(result);
        } else if (OP_FIND_BACK_USER.equals(operation)) {
            callBack.findBackUserCallBack(result);
        } else if (OP_SIGN_DOCU.equals(operation)) {
            callBack.signDocuCallBack(result);
        } else if (OP_REQ_ENC_REPORT.equals(operation)) {
            callBack.reqEncReportCallBack(result);
        } else if (OP_GET_DEC_REPORT.equals(operation)) {
            callBack.getDecReportCallBack(new PDFPathEntity(data.getStringExtra(EXTRA_FILE_PATH), data.getStringExtra(EXTRA_MSG)));
        }
    }
}
