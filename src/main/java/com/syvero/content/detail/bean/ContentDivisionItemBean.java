package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

/**
 * Detail row: the line between the body and the comment / like tab.
 */
public class ContentDivisionItemBean implements IContentDetailItemBean {
    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_DIVISION;
    }
}
