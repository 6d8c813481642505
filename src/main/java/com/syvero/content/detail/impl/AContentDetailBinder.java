package com.syvero.content.detail.impl;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.text.Emoji;
import com.syvero.toon.core.utils.imageloader.core.DisplayImageOptions;

/**
 * One row of a detail screen: the bean it shows, its layout, and how it binds to its holder.
 */
public abstract class AContentDetailBinder {

    /** How the row's pictures load. */
    protected DisplayImageOptions option = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).build();

    private final IContentDetailItemBean itemBean;

    public AContentDetailBinder(IContentDetailItemBean bean) {
        this.itemBean = bean;
    }

    public IContentDetailItemBean getItemBean() {
        return itemBean;
    }

    /**
     * The text with its emoji keys shown as pictures, for a line of the given height.
     */
    protected CharSequence getEmojiText(String text, int lineHeight) {
        return text == null ? "" : Emoji.from(text);
    }

    public abstract void onBindViewHolder(ContentViewHolder holder, int position, int itemCount);

    public void onRecycleViewHolder(ContentViewHolder holder) {
    }

    public abstract int getLayoutResId();
}
