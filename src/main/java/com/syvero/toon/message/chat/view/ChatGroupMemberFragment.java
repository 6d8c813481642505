/*
 * Lists a group chat's members and, depending on the tag argument, either opens a member or
 * removes one. ChatGroupMemberPresenter fetches the members and calls back into the view.
 * setMemberFeed stores and shows the full list, showSearchResult shows a filtered one, and
 * setMemberSize fills the header. mMembers keeps the full list for searching and adding, while
 * mShown is what the adapter displays, so taps index mShown. A result from another screen is
 * either handed to the presenter (adding) or causes a reload.
 */
package com.syvero.toon.message.chat.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvotec.im.process.utils.MsgUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.contract.ChatGroupMemberContract;
import com.syvero.toon.message.chat.presenter.ChatGroupMemberPresenter;
import com.syvero.toon.router.provider.contact.ContactFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat (arguments myFeedId, talker, tag): their number, a search box and
 * the list. With tag TAG_VIEW a tap opens the member's frame and members can be added or removed;
 * with TAG_REMOVE a tap removes the member.
 */
public class ChatGroupMemberFragment extends Fragment implements ChatGroupMemberContract.View {

    public static final int TAG_VIEW = 0;
    public static final int TAG_REMOVE = 1;

    private ChatGroupMemberContract.Presenter mPresenter;
    private String mMyFeedId;
    private String mChatId;
    private TextView mSize;
    private ProgressBar mLoading;
    private ArrayAdapter<String> mAdapter;
    /**
     * The full member list, the base for every search and the add screen.
     */
    private List<ContactFeed> mMembers = new ArrayList<>();
    /**
     * What the list shows right now, in adapter order.
     */
    private List<ContactFeed> mShown = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be set here. Tag TAG_REMOVE switches to remove mode, and any other
        // value keeps view mode.
        final boolean remove = getArguments().getInt("tag") == TAG_REMOVE;
        getActivity().setTitle(remove ? "移除成员" : "群成员");
        mMyFeedId = getArguments().getString("myFeedId");
        // The raw talker argument is rebuilt into the id form for type 53 before any presenter
        // call.
        mChatId = MsgUtils.rebuildId(53, getArguments().getString("talker"));
        // The presenter is expected to register itself through setPresenter, the only setter of
        // mPresenter, before the calls below use it.
        new ChatGroupMemberPresenter(this, mMyFeedId);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mSize = new TextView(getContext());
        root.addView(mSize);
        final EditText search = new EditText(getContext());
        search.setHint("搜索");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches the full list, not the last result, so deleting characters
                // widens the list again.
                mPresenter.obtainSearchResult(mMembers, s.toString());
            }
        });
        root.addView(search);
        // The add and remove buttons appear only in view mode; in remove mode the list itself
        // removes.
        if (!remove) {
            button(root, "添加成员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onGoToChooseContact(mChatId, mMyFeedId, mMembers);
                }
            });
            button(root, "移除成员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onGoToRemoveChatGroupMember(mChatId, mMyFeedId);
                }
            });
        }
        mLoading = new ProgressBar(getContext());
        mLoading.setVisibility(View.GONE);
        root.addView(mLoading);
        ListView list = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShown, whose order matches the adapter because show fills
                // both from the same list.
                final ContactFeed member = mShown.get(position);
                if (!remove) {
                    mPresenter.onGoToFrame(mChatId, member);
                    return;
                }
                // Removal asks first, and only the positive button reaches the presenter.
                new AlertDialog.Builder(getContext()).setMessage("移除 " + member.getTitle() + "?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.deleteChatGroupMember(member, mChatId);
                            }
                        }).show();
            }
        });
        // Height 0 with weight 1 lets the list take whatever space the header rows leave.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mPresenter.getGroupMembers(mChatId, mMyFeedId);
        return root;
    }

    private void button(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add request forwards its result. Any other result, whatever its code, just
        // reloads the members.
        if (requestCode == ChatGroupMemberPresenter.REQUEST_ADD) {
            mPresenter.onActivityResult(mMyFeedId, mChatId, requestCode, resultCode, data);
        } else {
            mPresenter.getGroupMembers(mChatId, mMyFeedId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroyPresenter();
    }

    /** The members listed now. */
    public List<ContactFeed> getShownMembers() {
        return mShown;
    }

    private void show(List<ContactFeed> members) {
        // A null list shows as empty. The given list is kept as the same object, so after
        // setMemberFeed mShown and mMembers share it.
        mShown = members == null ? new ArrayList<ContactFeed>() : members;
        mAdapter.clear();
        for (ContactFeed member : mShown) {
            // Rows hold only the title; the member itself is found again through mShown.
            mAdapter.add(member.getTitle());
        }
    }

    @Override
    public void showToast(String errorMessage) {
        ToastUtil.showErrorToast(errorMessage);
    }

    @Override
    public void showSearchResult(String keyword, List<ContactFeed> resultFeed) {
        show(resultFeed);
    }

    @Override
    public void setMemberSize(int memberSize) {
        mSize.setText("群成员(" + memberSize + ")");
    }

    @Override
    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMemberFeed(List<ContactFeed> contactFeedList) {
        // Kept as the base for searching and for the add screen's existing members.
        mMembers = contactFeedList;
        show(contactFeedList);
    }

    @Override
    public void showGetMemberLoadingDialog(String message) {
        // The message text is not shown; only the spinner becomes visible.
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelGetMemberLoadingDialog() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(ChatGroupMemberContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
