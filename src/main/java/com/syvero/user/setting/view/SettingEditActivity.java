/*
 * Base for two-field edit screens: a subclass builds its content with form and supplies save. On
 * confirm, each field is trimmed and checked in order, and the first empty one stops the flow with
 * a toast naming that field's hint. Otherwise save's Observable is subscribed. Its first emitted
 * value sets RESULT_OK and finishes the screen, while an error shows the exception message and
 * keeps the form open.
 */
package com.syvero.user.setting.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.user.login.view.UserPlainActivity;

import rx.Observable;
import rx.Subscriber;

import syvero.com.user.R;

/**
 * An edit screen of a name and its address or text: either left empty is refused with a toast;
 * otherwise save runs and, once the server stored it, the screen returns RESULT_OK.
 */
public abstract class SettingEditActivity extends UserPlainActivity {

    /**
     * Index 0 holds the name and index 1 the address or text. form fills both arrays, so confirm
     * relies on form having built the content first.
     */
    private final EditText[] mFields = new EditText[2];
    private final int[] mHints = new int[2];

    protected abstract Observable<?> save(String name, String text);

    /** The form: the two fields with their hints and first values, and the confirm button. */
    protected View form(int nameHint, String name, int textHint, String text) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mHints[0] = nameHint;
        mHints[1] = textHint;
        // A null value, as for a new entry, leaves the field with empty text so only its hint
        // shows.
        String[] values = {name, text};
        for (int i = 0; i < 2; i++) {
            mFields[i] = new EditText(this);
            mFields[i].setHint(mHints[i]);
            mFields[i].setText(values[i]);
            layout.addView(mFields[i]);
        }
        Button confirm = new Button(this);
        confirm.setId(R.id.setting_confirm);
        confirm.setText(R.string.setting_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(confirm);
        return layout;
    }

    private void confirm() {
        String[] texts = new String[2];
        for (int i = 0; i < 2; i++) {
            // Trimming makes whitespace-only input count as empty. For example, "  " becomes ""
            // and is refused.
            texts[i] = mFields[i].getText().toString().trim();
            if (TextUtils.isEmpty(texts[i])) {
                ToastUtil.showTextViewPrompt(getString(R.string.setting_common_empty, getString(mHints[i])));
                // Example: with the name filled in and the text blank, the toast names the text's
                // hint and save is never called.
                return;
            }
        }
        save(texts[0], texts[1]).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure no result is set, so the user can correct the input and confirm
                // again.
                ToastUtil.showTextViewPrompt(e.getMessage());
            }

            @Override
            public void onNext(Object saved) {
                // The opener receives RESULT_OK. SettingListActivity reloads its list when it sees
                // that result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
