/*
 * Contract for message payloads: serialize to body and addition strings, and parse back via
 * toBody.
 */
package com.solvotec.tnim.message;

public abstract class MessageBody<T extends MessageBody> {

    public abstract String getPushInfo();

    public abstract String formatBody();

    public String formatAddition(){
        return null;
    }

    public abstract T toBody(String body, String addition);
}
