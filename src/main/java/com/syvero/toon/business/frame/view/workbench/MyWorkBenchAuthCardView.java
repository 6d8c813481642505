/*
 * Shows one card's title, subtitle and number on a workbench page, fetched in the background by
 * feed id. The constructor inflates the layout through initView, so the views exist before
 * loadData runs. loadData fetches the card on the IO scheduler and fills the views on the main
 * thread. The loading image is hidden on success and on error alike. getView returns the inflated
 * root, and the plug-in hook stays empty.
 */
package com.syvero.toon.business.frame.view.workbench;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.business.workbench.view.BasePageView;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;
import com.syvero.workbench.R;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The workbench page of the user's authentication card (card type "20"): the card's name,
 * subtitle and number. It has no plug-ins.
 */
public class MyWorkBenchAuthCardView extends BasePageView {
    private static final String TAG = "MyWorkBenchAuthCardView";

    private View rootView;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvCardNo;

    public MyWorkBenchAuthCardView(Context context, TextView headLeftTv, View headView, ImageView smallImageView, GridView appList) {
        super(context, headLeftTv, headView, smallImageView, appList);
        // initView must run here, before any loadData, because the subscriber writes into the
        // views it assigns; otherwise they would still be null.
        initView();
    }

    @Override
    public void initView() {
        rootView = View.inflate(mContext, R.layout.item_view_workbench_company_common, null);
        tvTitle = (TextView) rootView.findViewById(R.id.workbench_card_name);
        tvSubtitle = (TextView) rootView.findViewById(R.id.workbench_card_subtitle);
        tvCardNo = (TextView) rootView.findViewById(R.id.workbench_card_no);
        // ivLoading is not declared in this class, so it is the inherited field, and it points at
        // this layout's spinner for both callbacks.
        ivLoading = (ImageView) rootView.findViewById(R.id.iv_workbench_loading);
        rootView.findViewById(R.id.ll_app_area).setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void loadData(final String feedId, WorkbenchDismissCallBack isOtherLook, boolean isUpdateSmallImageView) {
        super.loadData(feedId, isOtherLook, isUpdateSmallImageView);
        // The request runs off the main thread, and its result is observed on the main thread
        // because the callbacks touch views. A null title or subtitle is shown as empty text.
        new CardModel().getListCardNew(feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TNPGetListSceneCardResult>() {
                    @Override
                    public void call(TNPGetListSceneCardResult card) {
                        tvTitle.setText(card.getTitle() == null ? "" : card.getTitle());
                        tvSubtitle.setText(card.getSubtitle() == null ? "" : card.getSubtitle());
                        tvCardNo.setText("名片号：" + card.getCardNumber());
                        ivLoading.setVisibility(View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load is only logged with its feed id, and the text views keep
                        // their earlier content. The spinner is still hidden so it does not spin
                        // forever.
                        ToonLog.log_e(TAG, "auth card " + feedId + ": " + throwable);
                        ivLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Left empty because the app area was set to GONE in initView.
     */
    @Override
    public void showAppPluginData(List<?> plugins, AdapterView.OnItemClickListener listener) {
    }
}
