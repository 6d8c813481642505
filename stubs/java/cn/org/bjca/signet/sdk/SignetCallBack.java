/*
 * Stand-in for the BJCA Signet SDK (cn.org.bjca.signet.sdk), a proprietary CA signing SDK with no
 * served package: the callback an activity implements to get the SDK's results, with only the
 * members the app uses.
 */
package cn.org.bjca.signet.sdk;

public interface SignetCallBack {

    void registerCallBack(ResultEntity resultEntity);

    void signDataCallBack(ResultEntity resultEntity);

    /** Certificate recovery. */
    void findBackUserCallBack(ResultEntity resultEntity);

    void signDocuCallBack(ResultEntity resultEntity);

    /** Credit report application. */
    void reqEncReportCallBack(ResultEntity resultEntity);

    /** The decrypted credit report as a PDF file. */
    void getDecReportCallBack(PDFPathEntity pdfPathEntity);
}
