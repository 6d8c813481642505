/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import rx.Observable;

/** A loaded certificate: signs a time-stamped code for it. */
public class VirtualCert extends Result {
    private final String cardId;

    VirtualCert(String cardId, String retCode) {
        super(cardId != null, retCode);
        this.cardId = cardId;
    }

    public Observable<SignResult> getCertificateSign(final String cardId, final String certType) {
        return Observable.fromCallable(new Callable<SignResult>() {
            @Override
            public SignResult call() throws Exception {
                if (VirtualCert.this.cardId == null || !VirtualCert.this.cardId.equals(cardId)) {
                    return new SignResult(null, "C021");
                }
                long time = System.currentTimeMillis() / 1000;
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                        (User.currentUser + ":" + cardId + ":" + certType + ":" + time).getBytes(StandardCharsets.UTF_8));
                StringBuilder sign = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    sign.append(String.format("%02x", digest[i]));
                }
                return new SignResult(time + sign.toString(), "0000");
            }
        });
    }
}
