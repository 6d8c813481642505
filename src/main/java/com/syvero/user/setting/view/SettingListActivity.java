package com.syvero.user.setting.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.user.login.view.UserPlainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import syvero.com.user.R;

/**
 * The user's saved entries (common positions, common information) under an add button. Opened
 * with a "source" (the picker's enterType), a tap returns the entry under EXTRA_CHOSEN; otherwise
 * a tap edits it, as a long tap always does. The list loads again when an edit screen saved.
 */
public abstract class SettingListActivity<T extends Serializable> extends UserPlainActivity {

    public static final String EXTRA_CHOSEN = "chosen";

    private final List<T> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /** Loads the entries into show (or failed). */
    protected abstract void load();

    protected abstract String rowText(T item);

    /** Opens the edit screen for the item, for a new one with null. */
    protected abstract void edit(T item);

    /** The opener's title (extra title), the screen's own when none is given. */
    @Override
    protected String getHeaderTitle() {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? super.getHeaderTitle() : title;
    }

    /** The opener's back label (extra backTitle). */
    @Override
    protected String getBackTitle() {
        return getIntent().getStringExtra("backTitle");
    }

    @Override
    public View onCreateContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText(R.string.setting_common_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(null);
            }
        });
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getIntent().hasExtra("source")) {
                    edit(mItems.get(position));
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CHOSEN, mItems.get(position)));
                finish();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                edit(mItems.get(position));
                return true;
            }
        });
        layout.addView(add);
        layout.addView(list);
        return layout;
    }

    @Override
    public void initDataForActivity() {
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            load();
        }
    }

    protected void show(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        mAdapter.clear();
        for (T item : items) {
            mAdapter.add(rowText(item));
        }
    }

    protected void failed(Throwable e) {
        ToonLog.log_e(getClass().getSimpleName(), "load failed: " + e);
        ToastUtil.showTextViewPrompt(R.string.setting_common_load_failed);
    }
}
