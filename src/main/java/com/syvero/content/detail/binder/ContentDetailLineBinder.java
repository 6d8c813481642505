/*
 * Binds a detail row as a single line: the text is fixed when the binder is made and set on the
 * line's TextView at each bind.
 */
package com.syvero.content.detail.binder;

import android.widget.TextView;

import com.syvero.content.R;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.holder.ContentViewHolder;

/**
 * A detail row shown as one line of text (feed header, title, tab, comment, ...).
 */
public class ContentDetailLineBinder extends AContentDetailBinder {

    private final CharSequence text;

    public ContentDetailLineBinder(IContentDetailItemBean bean, CharSequence text) {
        super(bean);
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * Position and item count are ignored, so the line looks the same wherever it appears in the
     * list.
     */
    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position, int itemCount) {
        ((TextView) holder.findViewById(R.id.content_detail_line_text)).setText(text);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.content_detail_binder_line;
    }
}
