/*
 * Stand-in for the BJCA Signet SDK (cn.org.bjca.signet.sdk): where the SDK wrote a decrypted PDF,
 * or why it could not (empty path and a message).
 */
package cn.org.bjca.signet.sdk;

public class PDFPathEntity {

    private final String filePath;
    private final String msg;

    public PDFPathEntity(String filePath, String msg) {
        this.filePath = filePath;
        this.msg = msg;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMsg() {
        return msg;
    }
}
