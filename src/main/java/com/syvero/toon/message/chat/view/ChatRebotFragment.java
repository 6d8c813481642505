/*
 * Extends the chat message list with a row of buttons under it, supplying a ChatRebotPresenter
 * through createPresenter so the base fragment wires it up as it would any list presenter. The
 * list takes all spare height and the buttons share the bottom row equally. Buttons are built from
 * mMenuItems as they stand when the view is created, so showBottomMenuPop has to run before
 * onCreateView for them to appear.
 */
package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvotec.im.R;
import com.syvero.toon.message.chat.contract.ChatRebotContract;
import com.syvero.toon.message.chat.presenter.ChatMessagePresenter;
import com.syvero.toon.message.chat.presenter.ChatRebotPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a robot chat (type 51) with the bottom menu of its ChatRebotPresenter: the
 * robot's messages by handle status, or clear them all.
 */
public class ChatRebotFragment extends ChatMessageFragment implements ChatRebotContract.ChatRebotView {

    private List<String> mMenuItems = new ArrayList<>();
    private ChatRebotPresenter mRebotPresenter;

    @Override
    protected ChatMessagePresenter createPresenter() {
        // Also kept in its own field, so the menu can call the robot-only methods without a cast.
        mRebotPresenter = new ChatRebotPresenter();
        return mRebotPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the base list fill the space above the menu.
        root.addView(super.onCreateView(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout menu = new LinearLayout(getActivity());
        for (int i = 0; i < mMenuItems.size(); i++) {
            final int item = i;
            Button button = new Button(getActivity());
            button.setText(mMenuItems.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons map by index to HANDLE_STATUSES, and any button past its length
                    // clears all messages; with three statuses, the fourth button clears.
                    if (item < ChatRebotPresenter.HANDLE_STATUSES.length) {
                        mRebotPresenter.getMsgListByHandleStatus(ChatRebotPresenter.HANDLE_STATUSES[item]);
                    } else {
                        mRebotPresenter.clearTotalMessages();
                    }
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(menu);
        return root;
    }

    /** The menu's items, shown under the list. */
    @Override
    public void showBottomMenuPop(List<String> items) {
        mMenuItems = items;
    }

    @Override
    public void showToast(int type) {
        // TOAST_CLEARED shows the cleared text; any other type shows the no-message text.
        Toast.makeText(getActivity(), type == ChatRebotPresenter.TOAST_CLEARED ? R.string.chat_rebot_cleared
                : R.string.chat_rebot_no_message, Toast.LENGTH_SHORT).show();
    }
}
