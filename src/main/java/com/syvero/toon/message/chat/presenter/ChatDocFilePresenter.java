package com.syvero.toon.message.chat.presenter;

import com.solvotec.im.process.chat.MessageFileBean;

import java.util.List;

/**
 * Presenter side of the document picker (ChatDocFileContact). Only the list bean the view shows is
 * needed so far.
 */
public class ChatDocFilePresenter {

    /**
     * One group of local documents as the picker lists them: a heading and its files.
     */
    public static class FileDocListBean {
        private String title;
        private List<MessageFileBean> files;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MessageFileBean> getFiles() {
            return files;
        }

        public void setFiles(List<MessageFileBean> files) {
            this.files = files;
        }
    }
}
