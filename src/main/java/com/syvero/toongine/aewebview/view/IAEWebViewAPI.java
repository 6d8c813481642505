package com.syvero.toongine.aewebview.view;

import com.syvero.toongine.aewebview.bean.ILoad;

/**
 * What the container asks of its web view beyond WebView itself.
 */
public interface IAEWebViewAPI {
    void setILoad(ILoad iLoad);

    void setOnTitleChange(String title);
}
