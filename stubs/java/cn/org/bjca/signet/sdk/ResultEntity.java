/*
 * Stand-in for the BJCA Signet SDK (cn.org.bjca.signet.sdk): the result of an SDK operation.
 * Status "0000" is success; MsspID is the user's id at the CA.
 */
package cn.org.bjca.signet.sdk;

public class ResultEntity {

    private final String status;
    private final String msspID;
    private final String msg;

    public ResultEntity(String status, String msspID, String msg) {
        this.status = status;
        this.msspID = msspID;
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public String getMsspID() {
        return msspID;
    }

    public String getMsg() {
        return msg;
    }
}
