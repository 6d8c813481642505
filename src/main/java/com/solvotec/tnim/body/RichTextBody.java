/*
 * Rich-text body that holds no data: formatBody always yields "{}", toBody returns a fresh empty
 * instance, and the push text is the fixed "[richText]".
 */
package com.solvotec.tnim.body;

import com.solvotec.tnim.message.MessageBody;

import org.json.JSONObject;

/**
 * 富文本实体
 */
public class RichTextBody extends MessageBody<RichTextBody> {

	@Override
	public String getPushInfo() {
		return "[richText]";
	}

	@Override
	public RichTextBody toBody(String format, String addtion) {
		RichTextBody body = new RichTextBody();
		return body;
	}

	@Override
	public String formatBody() {
		JSONObject object = new JSONObject();
		return object.toString();
	}

}
