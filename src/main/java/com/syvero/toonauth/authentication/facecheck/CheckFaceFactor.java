package com.syvero.toonauth.authentication.facecheck;

import java.util.Random;

/**
 * Creates the living check for an SDK: by the code the server chose, or picked at random among the
 * SDKs in the app when the server cannot be asked.
 */
public class CheckFaceFactor {

    /** Codes of the SDKs the app carries (see CheckFaceTypeUtils). */
    private static final String[] SDK_CODES = {CheckFaceTypeUtils.SDK_CODE_HAIXIN};

    private static final Random RANDOM = new Random();

    public static AbstractLivingCheck randomCreateLivingCheck() {
        return createLivingCheck(SDK_CODES[RANDOM.nextInt(SDK_CODES.length)]);
    }

    /**
     * The living check of the SDK with this code; null when the app does not carry it.
     */
    public static AbstractLivingCheck createLivingCheck(String sdkCode) {
        if (CheckFaceTypeUtils.SDK_CODE_HAIXIN.equals(sdkCode)) {
            return new HaiXinCheckFace();
        }
        return null;
    }
}
