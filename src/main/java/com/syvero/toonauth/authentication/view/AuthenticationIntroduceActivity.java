/*
 * Explains the authentication levels and starts the face check from its one button. The check
 * needs the stored real-name status. When RealNameAuthUtil already holds one, FaceCheckLogic
 * starts at once. Otherwise the status is queried for the stored mobile number on an io thread,
 * saved on the main thread, and only then does the check start, so isAuthed sees the fresh value.
 * A failed query only shows the network error toast. The from extra is written but never read
 * here.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.facecheck.FaceCheckLogic;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Introduces the real-name authentication levels and offers the face check (L2) to the logged-in
 * user. from tells which page opened it.
 */
public class AuthenticationIntroduceActivity extends BaseTitleActivity {

    public static final String EXTRA_FROM = "from";

    public static void startActivity(Activity activity, int from) {
        Intent intent = new Intent(activity, AuthenticationIntroduceActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.auth_introduce_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.auth_introduce_levels);
        layout.addView(text);
        Button faceCheck = new Button(this);
        faceCheck.setId(R.id.btn_auth_face_check);
        faceCheck.setText(R.string.auth_face_check);
        faceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any stored status counts as present and skips the query, even one without data.
                // isAuthed then returns false for such a status.
                if (RealNameAuthUtil.getInstance().readRealNameStatus() != null) {
                    new FaceCheckLogic(AuthenticationIntroduceActivity.this, isAuthed()).startLivingCheck();
                    return;
                }
                // Nothing stored yet (only the settings screen stores it): the same query as
                // BJSettingPresenter's, stored before the check.
                new AuthenticationProvider().newQueryUserAuditStatus(SharedPreferencesUtil.getInstance().getMobile())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<TNPUserNewAuditStatus>() {
                            @Override
                            public void call(TNPUserNewAuditStatus status) {
                                // Saving must happen before FaceCheckLogic is constructed, because
                                // isAuthed reads the status back from RealNameAuthUtil rather than
                                // from this callback's argument.
                                RealNameAuthUtil.getInstance().saveRealNameStatus(status);
                                new FaceCheckLogic(AuthenticationIntroduceActivity.this, isAuthed()).startLivingCheck();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                ToastUtil.showTextViewPrompt(R.string.net_error);
                            }
                        });
            }
        });
        layout.addView(faceCheck);
        return layout;
    }

    /** The stored real-name status says the user has passed the real-name check (L1 or L2). */
    private static boolean isAuthed() {
        TNPUserNewAuditStatus status = RealNameAuthUtil.getInstance().readRealNameStatus();
        String level = status == null || status.getData() == null ? null : status.getData().getStatusCode();
        return "L1".equals(level) || "L2".equals(level);
    }
}
