/*
 * Builds the settings screen for a chat as a scrolling column of clickable text rows and two
 * checkboxes, forwarding every action to ChatGroupOperatePresenter. getChatType decides the
 * layout: with 53, the value returned here, the name, remove-member, QR code and quit rows are
 * added, and a subclass returning another value gets the plainer variant. The presenter is created
 * first and is expected to register through setPresenter. It then loads the chat info and members
 * and reports back through the setters, which fill the name row, the member line and the checkbox
 * states. Results from the add-member, member-list and background screens return through
 * onActivityResult.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.contract.ChatGroupOperateContract;
import com.syvero.toon.message.chat.presenter.ChatGroupOperatePresenter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a group chat (arguments myFeedId, talker): name, members (open, add, remove),
 * QR code, mute, top, files, background, clear, report, quit. ChatGroupOperatePresenter does the work.
 */
public class ChatGroupOperateFragment extends Fragment implements ChatGroupOperateContract.View {

    /**
     * Protected like the two fields below, so subclasses that change getChatType can reach them.
     */
    protected ChatGroupOperateContract.Presenter mPresenter;
    protected String mMyFeedId;
    protected String mTalker;
    private TextView mName;
    private TextView mMembers;
    private CheckBox mDisturb;
    private CheckBox mTop;
    private ProgressDialog mLoading;
    /**
     * The latest members from the presenter, used for the add screen and for picking a new owner.
     * It starts empty until setChatGroupMembers runs.
     */
    private List<TNPFeed> mMemberFeeds = new ArrayList<>();

    /** The chat type whose settings these are. */
    protected int getChatType() {
        return 53;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every layout choice below follows this flag, which is computed once per view.
        final boolean group = getChatType() == 53;
        getActivity().setTitle(group ? "群聊设置" : "聊天设置");
        mMyFeedId = getArguments().getString("myFeedId");
        // The presenter gets the raw talker, while the view keeps in mTalker the id rebuilt for
        // the chat type and passes that to later calls.
        new ChatGroupOperatePresenter(this, getChatType(), mMyFeedId, getArguments().getString("talker"));
        mTalker = com.solvotec.im.process.utils.MsgUtils.rebuildId(getChatType(), getArguments().getString("talker"));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (group) {
            mName = row(root, "群名称", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRenameDialog();
                }
            });
        }
        // The text is filled later by setChatGroupMembers. In a group a tap opens the member list
        // with the current name; otherwise it opens the talker's frame.
        mMembers = row(root, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group) {
                    // The group name travels in mName's tag, set by setChatGroupName, and the
                    // empty string is passed until that has run.
                    mPresenter.onGoChatGroupMember(mTalker, mName.getTag() == null ? "" : String.valueOf(mName.getTag()), 0, 0);
                } else {
                    mPresenter.onGoFrame(mTalker, mMyFeedId);
                }
            }
        });
        row(root, "添加成员", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current members go along so the chooser knows who is already in the chat.
                mPresenter.onGoToChooseContact(mTalker, "", mMemberFeeds, 0);
            }
        });
        if (group) {
            row(root, "移除成员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onGoToRemoveMember(mTalker, mMyFeedId, 1);
                }
            });
            row(root, "群二维码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onGoChatGroupQrCode(mTalker, mMyFeedId);
                }
            });
        }
        mDisturb = check(root, "消息免打扰");
        mTop = check(root, "置顶聊天");
        row(root, "聊天文件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openChatFiles(mMyFeedId, null);
            }
        });
        row(root, "设置聊天背景", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSetChatBackground(mMyFeedId);
            }
        });
        row(root, "清空聊天记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setMessage("清空聊天记录?").setNegativeButton("取消", null)
                        .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.onClearGroupChatMessages(mTalker, mMyFeedId);
                            }
                        }).show();
            }
        });
        row(root, "举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reportClickListener(mMyFeedId, mTalker, mTalker);
            }
        });
        row(root, "聊天数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openChatDBDataActivity(mTalker, mMyFeedId);
            }
        });
        if (group) {
            row(root, "删除并退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onQuitChatGroup(mTalker, mMyFeedId);
                }
            });
        }
        // Requested only after every row exists, so the callbacks find their views.
        // setChatGroupName still checks mName, which stays null outside groups.
        mPresenter.getChatGroupInfo(mTalker, mMyFeedId);
        mPresenter.getChatGroupMembers(mTalker, mMyFeedId);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(root);
        return scroll;
    }

    private TextView row(LinearLayout root, String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // Padding is given in pixels, not dp.
        row.setPadding(32, 32, 32, 32);
        row.setOnClickListener(listener);
        root.addView(row);
        return row;
    }

    private CheckBox check(LinearLayout root, String text) {
        final CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown as it was until the server agrees.
                box.setChecked(!box.isChecked());
                // After the revert, isChecked holds the old state again, so its negation is the
                // requested one. Ticking an unticked box reverts it to false and asks for true.
                if (box == mDisturb) {
                    mPresenter.setDisturbStatus(mTalker, mMyFeedId, !box.isChecked());
                } else {
                    mPresenter.setTopChat(mTalker, mMyFeedId, !box.isChecked());
                }
            }
        });
        root.addView(box);
        return box;
    }

    private void showRenameDialog() {
        final EditText input = new EditText(getContext());
        // Prefilled from the tag, so the field starts empty if the name has not arrived yet.
        input.setText(mName.getTag() == null ? "" : String.valueOf(mName.getTag()));
        new AlertDialog.Builder(getContext()).setTitle("群名称").setView(input).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text goes to the presenter as typed; nothing here trims it or
                        // rejects an empty name.
                        mPresenter.changeGroupName(mMyFeedId, input.getText().toString(), 0);
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChatGroupOperatePresenter.REQUEST_ADD_MEMBER) {
            // Members are added only on RESULT_OK with a feedIds list; any other outcome of the
            // add screen is dropped.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("feedIds") != null) {
                mPresenter.addNewMemberToGroup(mTalker, mMyFeedId, data.getStringArrayListExtra("feedIds"));
            }
        } else if (requestCode == ChatGroupOperatePresenter.REQUEST_MEMBERS) {
            // Whatever the member screen returns, the members are reloaded because they may have
            // changed there.
            mPresenter.getChatGroupMembers(mTalker, mMyFeedId);
        } else if (requestCode == ChatGroupOperatePresenter.REQUEST_BACKGROUND && resultCode == Activity.RESULT_OK && data != null) {
            // The background is set only on RESULT_OK with data, passing the picked item's Uri.
            mPresenter.setChatBackground(mMyFeedId, data.getData());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroyPresenter();
    }

    @Override
    public void setChatCheckStatus(boolean isDisturb) {
        // setChecked does not fire the click listener, so presenter updates never loop back into a
        // new request.
        mDisturb.setChecked(isDisturb);
    }

    @Override
    public void setChatTopStatus(boolean isTop) {
        mTop.setChecked(isTop);
    }

    @Override
    public void setChatGroupName(String groupName) {
        // mName exists only in the group layout, so in a plain chat the name is dropped.
        if (mName != null) {
            mName.setTag(groupName);
            mName.setText("群名称: " + (groupName == null ? "" : groupName));
        }
    }

    @Override
    public void showToast(int type, String message) {
        // Type 0 shows a success toast, and any other type shows an error toast.
        if (type == 0) {
            ToastUtil.showOkToast(message);
        } else {
            ToastUtil.showErrorToast(message);
        }
    }

    @Override
    public void showQuitChatGroupFailDialog() {
        new AlertDialog.Builder(getContext()).setMessage("退出群聊失败").setPositiveButton("确定", null).show();
    }

    @Override
    public void showOverMembersSizeDialog() {
        new AlertDialog.Builder(getContext()).setMessage("群成员人数已达上限").setPositiveButton("确定", null).show();
    }

    @Override
    public void showOperateLoadingDialog(String message) {
        // Only one dialog exists at a time. A second call while it shows keeps the first dialog
        // and its message.
        if (mLoading == null) {
            mLoading = ProgressDialog.show(getContext(), null, message);
        }
    }

    @Override
    public void cancelOperateLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
            // Nulled so the next show call creates a fresh dialog.
            mLoading = null;
        }
    }

    @Override
    public void setChatGroupMembers(List<TNPFeed> contactFeedList, boolean isGroupMembers) {
        mMemberFeeds = contactFeedList;
        List<String> names = new ArrayList<>();
        for (TNPFeed feed : contactFeedList) {
            names.add(feed.getTitle());
        }
        // With isGroupMembers set, members A and B read "群成员(2): A、B"; otherwise only the joined
        // names appear.
        mMembers.setText((isGroupMembers ? "群成员(" + names.size() + "): " : "") + TextUtils.join("、", names));
    }

    /**
     * The owner is asked to hand the group to one of the other members before leaving.
     */
    @Override
    public void showGroupTransferView(boolean isTransfer) {
        // False leaves the screen unchanged.
        if (!isTransfer) {
            return;
        }
        final List<TNPFeed> others = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (TNPFeed feed : mMemberFeeds) {
            // The user's own card is left out, and others and names grow together, so the tapped
            // index maps straight to a member.
            if (!TextUtils.equals(feed.getFeedId(), mMyFeedId)) {
                others.add(feed);
                names.add(feed.getTitle());
            }
        }
        new AlertDialog.Builder(getContext()).setTitle("转让群主后退出")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen member's card goes to the presenter as the new owner.
                        mPresenter.onGoToTransfer(mTalker, others.get(which).getFeedId(), 0);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void setPresenter(ChatGroupOperateContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
