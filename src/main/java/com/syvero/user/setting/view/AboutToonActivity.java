package com.syvero.user.setting.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.setting.adapter.CommonSettingItemAdapter;
import com.syvero.user.setting.config.SettingConfigs;
import com.syvero.user.setting.contract.AboutToonContract;
import com.syvero.user.setting.presenter.AboutToonPresenter;
import com.syvero.user.setting.util.SettingUtils;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvero.com.user.R;

public class AboutToonActivity extends BaseTitleActivity implements AboutToonContract.View,
        AdapterView.OnItemClickListener {
    private AboutToonContract.Presenter mPresenter;
    private HeaderAndFooterRecyclerViewAdapter mAdapter;
    private CommonSettingItemAdapter adapter;
    /**
     * The row whose action waits on a permission request; it is read back in onPermissionGranted.
     */
    private TNPUserCommonSettingItem mItem;
    private RecyclerView list;
    private CommonSettingFooterView footerView;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        // The title comes from an overridable hook, so subclasses can change only the header text.
        initHeaderTitle(builder);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // Created before any data loads, so initDataForActivity can rely on mPresenter;
        // setPresenter can also replace it.
        mPresenter = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(AboutToonPresenter.class, this);
        View mView = View.inflate(this, R.layout.activity_about_toon, null);

        LinearLayout llAbout = (LinearLayout) mView.findViewById(R.id.ll_about_toon);

        list = (RecyclerView) mView.findViewById(R.id.common_setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        footerView = SpecialStartActivitiesUtil.getInstance().getCurrentVersionView(
                CommonSettingFooterView.class, this);
        // The footer is added to the ll_about_toon container, not to the RecyclerView.
        llAbout.addView(footerView);
        return mView;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();

        showSettingView();
        // The list is built first, then the presenter is asked for version info. setBuildVersion
        // writes it only when the footer and its version view exist.
        mPresenter.setVersionInfo();
    }
    private void showSettingView() {
        // The first call creates the adapter and wires up the list; later calls only hand it fresh
        // presenter data.
        if(adapter == null){
            adapter = new CommonSettingItemAdapter(this, mPresenter.getListData());
            adapter.setOnItemClickListener(this);
            setListAdapter(adapter);
        }else{
            adapter.setData(mPresenter.getListData());
        }
    }

    private void setListAdapter(RecyclerView.Adapter adapter) {
        // The wrapper is created only once, so it keeps wrapping the first adapter passed in.
        if (mAdapter == null) {
            mAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        }
        list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the inner adapter's item, and a null item is ignored.
        TNPUserCommonSettingItem item = adapter.getItem(position);
        if (item != null){
            onItemClick(item);
        }
    }

    @Override
    public void onItemClick(TNPUserCommonSettingItem item) {
        switch (item.getId()) {
            case -1:
                mPresenter.openNewFunctionIntroduction();
                break;
            case 2:
                mPresenter.openUserProtocolToon();
                break;
            case 4:
                mPresenter.openServiceUserProtocolToon();
                break;
            case 15:
                Map<String, Object> params = new HashMap<>();
                params.put("context", this);
                params.put("requestCode", SettingConfigs.REQEESET_CODE_TEST);
                // Opens the file-chooser route with REQEESET_CODE_TEST as the request code, so its
                // result is caught in onActivityResult.
                AndroidRouter.open("toon", "CustomizationProvider", "/updateResChooseFile", params).call();
                break;
            default:
                // A row that names permissions runs only when all of them are granted. Otherwise
                // the row is remembered and the permissions are requested, and the action resumes
                // in onPermissionGranted.
                if (item.getPermissionName() != null && item.getPermissionName().length > 0) {
                    if (hasPermission(item.getPermissionName())) {
                        new SettingUtils().dealOtherOperator(item);
                    } else {
                        mItem = item;
                        requestPermissions(item.getPermissionName());
                    }
                } else {
                    new SettingUtils().dealOtherOperator(item);
                }
                break;
        }
    }

    protected void setToonRight(){
        if(footerView != null && footerView.getCopyRight() != null){
            footerView.getCopyRight().setText(getString(R.string.user_title_3));
        }
    }

    protected void initHeaderTitle(Header.Builder builder) {
        builder.setTitle(String.format(getResources().getString(R.string.user_title_2), CommonConfig.APP_NAME));
    }

    @Override
    public void setPresenter(AboutToonContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setBuildVersion(String version) {
        if (footerView != null && footerView.getBuildVersion() != null) {
            footerView.getBuildVersion().setText(version);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SettingConfigs.REQEESET_CODE_TEST) {
            // Only results for the chooser request code with non-null data go on to the update
            // route, together with resultCode and this activity.
            if (data != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("context", this);
                params.put("resultCode", resultCode);
                params.put("data", data);
                AndroidRouter.open("toon", "CustomizationProvider", "/updateResFile", params).call();
            }
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
        super.onPermissionDenied(permissions);
    }


    @Override
    public void onPermissionGranted(List<String> permissions) {
        super.onPermissionGranted(permissions);
        if (mItem != null) {
            // Re-checks the pending row's full permission list, because this callback may cover
            // only some of them; if any are still missing, a failure toast is shown. mItem is not
            // reset here.
            if (hasPermission(mItem.getPermissionName())) {
                new SettingUtils().dealOtherOperator(mItem);
            } else {
                ToastUtil.showTextViewPrompt(getResources().getString(R.string.set_permission_fail));
            }
        }
    }
}
