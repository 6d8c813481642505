package com.syvero.toongine.adapter.view.lister;

/**
 * Told the title of the container's page.
 */
public interface TitleChangeListener {
    void onTitleChange(String title);
}
