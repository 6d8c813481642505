package com.syvero.toon.message.chat.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.List;

/**
 * Groups the view, presenter and model roles of the chat resources screen. Each side reaches the
 * others only through these interfaces.
 */
public interface ChatResourcesContract {

    /**
     * Selection updates pass the index array together with the message list it refers to.
     */
    interface View extends IBaseView<Presenter> {

        /**
         * 显示
         * @param isChooseStatus
         * @param index
         * @param chatList
         */
        void refreshView(boolean isChooseStatus, int[] index, List<ChatMessageBean> chatList);

        /**
         *
         * 改变某个选中的位置
         * @param isSelected
         * @param index
         * @param chatList
         */
        void changePageSelectedStatus(boolean isSelected, int[] index, List<ChatMessageBean> chatList);

        /**
         * 显示删除的弹出框
         */
        void showDeletePop();

        /**
         * toast提示语
         * @param id
         */
        void showToast(int id);

        /**
         * 视频预览
         */
        void openVideoPreview(ChatMessageBean chatMessageBean);

        /**
         * 其他文件预览
         */
        void openFilePreview(ChatMessageBean chatMessageBean);

        /**
         * update the selected index
         * @param index
         */
        void updateSelectedIndex(int[] index);
    }

    /**
     * setChatInfo supplies the talker, own feed id and type, which are the same inputs the model
     * queries take.
     */
    interface Presenter extends IBasePresenter<View> {

        /**
         * 设置chatinfo
         * @param talker
         * @param myFeedId
         * @param type
         */
        void setChatInfo(String talker, String myFeedId, int type);

        /**
         * 加载数据
         */
        void loadData();

        /**
         * 切换选择状态
         */
        void changeSelectedStatus();

        /**
         * delete the message about files or videos
         */
        void deleteFiles();

        /**
         * isCanDelete
         */
        boolean isCanDelete();

        /**
         * jump op
         * @param position
         */
        void handleOnItemClick(int position);
    }

    /**
     * The two getTotalAdditionResources overloads differ in use. The first is for the initial load
     * and takes only talker and type. The second adds myFeedId and an initFrom value.
     */
    interface Model {

        /**
         * 获取消息第一次
         */
        List<ChatMessageBean> getTotalAdditionResources(String talker, int type);

        /**
         * 获取消息
         */
        List<ChatMessageBean> getTotalAdditionResources(String talker, String myFeedId, int initFrom, int type);
        /**
         * delete the message
         */
        void deleteMessageByFile(List<ChatMessageBean> chatMessageBeans);

    }


}
