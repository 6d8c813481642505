package com.syvero.toonauth.authentication.facecheck;

/**
 * Codes of the face-detection SDKs, as the server's SDK list and the compare requests name them.
 */
public class CheckFaceTypeUtils {

    /** The HaiXin liveness SDK (com.livedetect). */
    public static final String SDK_CODE_HAIXIN = "haixin";

    /**
     * The code of the SDK behind a living check; null for an unknown check.
     */
    public static String getCheckFaceSdkCode(AbstractLivingCheck livingCheck) {
        if (livingCheck instanceof HaiXinCheckFace) {
            return SDK_CODE_HAIXIN;
        }
        return null;
    }
}
