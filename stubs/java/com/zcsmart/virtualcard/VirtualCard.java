/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;

/** A loaded card: gives one-time payment codes for it. */
public class VirtualCard extends Result {
    private static volatile VirtualCard loaded = new VirtualCard(null, "C020");
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String cardId;

    VirtualCard(String cardId, String retCode) {
        super(cardId != null, retCode);
        this.cardId = cardId;
    }

    static VirtualCard load(String cardId, String retCode) {
        VirtualCard card = new VirtualCard(cardId, retCode);
        if (cardId != null) {
            loaded = card;
        }
        return card;
    }

    /** The card loaded last. */
    public static VirtualCard getSingleton() {
        return loaded;
    }

    /** A new payment code for the card: its id, a sequence number and the time, all digits. */
    public Observable<QrCodeResult> qrCodePayInit(final String cardId) {
        return Observable.fromCallable(new Callable<QrCodeResult>() {
            @Override
            public QrCodeResult call() {
                VirtualCard card = loaded;
                if (User.currentUser == null || card.cardId == null || !card.cardId.equals(cardId)) {
                    return new QrCodeResult(null, "C020");
                }
                String code = String.format("%s%04d%d", cardId.replaceAll("\\D", ""),
                        SEQUENCE.incrementAndGet() % 10000, System.currentTimeMillis() / 1000);
                return new QrCodeResult(code, "0000");
            }
        });
    }
}
