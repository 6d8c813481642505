package com.syvero.toonauth.authentication.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonauth.authentication.bean.TNPFaceCompareOutput;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Face-check calls to the auth server (host auth.example): the detection SDKs it accepts, and the
 * comparison of a captured face with the person's registered photo.
 */
public class FaceCheckWithPersonInfoModel {

    public static final String AUTH_DOMAIN = "auth.example";
    public static final String PATH_SDK_LIST = "/auth/face/sdkList";
    public static final String PATH_FACE_CHECK = "/auth/face/check";
    public static final String PATH_FACE_CHECK_WITH_PERSON_INFO = "/auth/face/checkWithPersonInfo";

    /** Server code: no face-check chances are left, the check is disabled. */
    public static final int CODE_FACE_CHECK_DISABLED = 160001;

    /**
     * The codes of the detection SDKs the server accepts, the preferred first.
     */
    public Observable<List<String>> getSdkList() {
        return post(PATH_SDK_LIST, new HashMap<String, Object>(), new TypeToken<List<String>>() {
        }.getType());
    }

    public Observable<TNPFaceCompareOutput> faceCheck(String face, String autoId, String validateId, String personalId, String sdkCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("face", face);
        body.put("autoId", autoId);
        body.put("validateId", validateId);
        body.put("personalId", personalId);
        body.put("sdkCode", sdkCode);
        return post(PATH_FACE_CHECK, body, TNPFaceCompareOutput.class);
    }

    public Observable<TNPFaceCompareOutput> faceCheckWithPersonInfo(String face, String autoId, String personalId, String mobile, String toonNo, String sdkCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("face", face);
        body.put("autoId", autoId);
        body.put("personalId", personalId);
        body.put("mobile", mobile);
        body.put("toonNo", toonNo);
        body.put("sdkCode", sdkCode);
        return post(PATH_FACE_CHECK_WITH_PERSON_INFO, body, TNPFaceCompareOutput.class);
    }

    /**
     * POSTs the body; a meta code other than 0 becomes RxError(TYPE_SERVER, code, message),
     * otherwise the data is parsed as type.
     */
    private <T> Observable<T> post(String path, Map<String, Object> body, final Type type) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(AUTH_DOMAIN, path, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Pair<MetaBean, Object> data) {
                        if (data.first == null) {
                            return Observable.error(RxError.create(RxError.TYPE_UNKNOWN, -1));
                        }
                        if (data.first.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, data.first.getCode(), data.first.getMessage()));
                        }
                        T parsed = new Gson().fromJson(data.second.toString(), type);
                        return Observable.just(parsed);
                    }
                });
    }
}
