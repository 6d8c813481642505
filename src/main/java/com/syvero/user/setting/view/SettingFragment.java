/*
 * Shows the presenter's setting rows in a RecyclerView and turns each tap, by item id, into a
 * presenter call; a logout button calls userQuit. The presenter controls the view back through
 * setViewIsClick, which gates both row taps and logout, and through callPhone, which opens the
 * dialer. The rows are refreshed every time the fragment is shown, reusing one adapter after the
 * first time.
 */
package com.syvero.user.setting.view;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.setting.adapter.CommonSettingItemAdapter;
import com.syvero.user.setting.contract.SettingContract;
import com.syvero.user.setting.presenter.SettingPresenter;
import com.syvero.user.setting.util.SettingUtils;

import syvero.com.user.R;

/**
 * The settings list: the presenter's rows, each opening its screen, and the logout button.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, SettingContract.View,
        AdapterView.OnItemClickListener {

    /**
     * This is null until onCreateContentView or setPresenter assigns it. showSettingView and
     * onDestroy check for that.
     */
    protected SettingContract.Presenter mPresenter;
    private RecyclerView mListView;
    private CommonSettingItemAdapter mAdapter;
    private View mLogout;
    /**
     * One shared gate for row taps and logout. It starts open and only setViewIsClick changes it.
     */
    private boolean mClickable = true;

    @Override
    protected Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(getActivity(), headerLayout);
        builder.setTitle(R.string.setting_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        return builder.build();
    }

    @Override
    protected View onCreateContentView() {
        // The presenter is chosen by SpecialStartActivitiesUtil (BJSettingPresenter in BJ builds).
        mPresenter = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(SettingPresenter.class, this);
        View view = View.inflate(getActivity(), R.layout.fragment_setting, null);
        mListView = (RecyclerView) view.findViewById(R.id.common_setting_list);
        // A RecyclerView lays out no rows without a layout manager.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLogout = view.findViewById(R.id.setting_logout);
        mLogout.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onShow() {
        super.onShow();
        showSettingView();
    }

    /** Shows the presenter's current rows. */
    public void showSettingView() {
        // onShow can run before the content view or presenter exists. In that case nothing is
        // drawn until the next show.
        if (mListView == null || mPresenter == null) {
            return;
        }
        // The first show creates the adapter and attaches the click listener once. Later shows
        // only replace its data, so returning from a sub-screen picks up the presenter's current
        // rows.
        if (mAdapter == null) {
            mAdapter = new CommonSettingItemAdapter(getActivity(), mPresenter.getListData());
            mAdapter.setOnItemClickListener(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mPresenter.getListData());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TNPUserCommonSettingItem item = mAdapter.getItem(position);
        // A tap is dropped when the adapter has no item at that position or while the presenter
        // has turned clicks off.
        if (mClickable && item != null) {
            onItemClick(item);
        }
    }

    /**
     * Row ids map as follows: 5 opens the account screen, 6 message settings, 7 common settings, 8
     * feedback and 9 about. Both 13 and 14 ask for the phone number, and any other id goes to
     * SettingUtils. The method is protected so a subclass can handle extra ids.
     */
    protected void onItemClick(TNPUserCommonSettingItem item) {
        switch (item.getId()) {
            case 5:
                mPresenter.openPersonalAccount();
                break;
            case 6:
                mPresenter.openNewMessageSet();
                break;
            case 7:
                mPresenter.openCommonSetting();
                break;
            case 8:
                mPresenter.openPersonalFeedback();
                break;
            case 9:
                mPresenter.openAboutToon();
                break;
            case 13:
            case 14:
                mPresenter.getPhoneNum();
                break;
            default:
                new SettingUtils().dealOtherOperator(item);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Logout is ignored while the gate is closed, even if the button is still enabled.
        if (v.getId() == R.id.setting_logout && mClickable) {
            mPresenter.userQuit();
        }
    }

    @Override
    public void setViewIsClick(boolean isClick) {
        mClickable = isClick;
        // Before the content view exists there is no button to disable, but the flag is still
        // stored and later clicks respect it.
        if (mLogout != null) {
            mLogout.setEnabled(isClick);
        }
    }

    @Override
    public void callPhone(String phoneNum) {
        // A null or empty number, or a fragment that is no longer attached, does nothing.
        // ACTION_DIAL only fills the number into the dialer, so no call is placed here. For
        // example, "12345" becomes the URI "tel:12345".
        if (!TextUtils.isEmpty(phoneNum) && getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
        }
        super.onDestroy();
    }

}
