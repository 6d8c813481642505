/*
 * Screen for searching primary government units. Each text change passes the whole text to the
 * presenter, which answers through showDataView or showEmptyDataView. A row's add button calls
 * addUnit with the unit's id, and a row tap calls setSelectedListItem with the unit.
 * backGovernmentList returns the result to the caller and closes the screen.
 */
package com.syvero.toon.governmentcontact.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitInfo;
import com.syvero.toon.governmentcontact.contract.GovernmentUnitSearchContract;
import com.syvero.toon.governmentcontact.presenter.GovernmentUnitSearchPresenter;

import java.util.List;

/**
 * Searches the primary government units as the user types; a unit's button adds it to the
 * government contacts (the screen then closes with the result "1" under EXTRA_RESULT), a tap on
 * the unit opens its frame.
 */
public class GovernmentUnitSearchActivity extends BaseTitleActivity implements GovernmentUnitSearchContract.View {

    /**
     * Key of the result extra that the caller reads from the returned Intent.
     */
    public static final String EXTRA_RESULT = "result";

    private GovernmentUnitSearchContract.Presenter mPresenter;
    private ListView mListView;
    private TextView mEmptyView;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(R.string.contact_government_search_title)
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        // Created before the views, because the list and text listeners below call it.
        mPresenter = new GovernmentUnitSearchPresenter(this);
        View view = View.inflate(this, R.layout.activity_government_unit_search, null);
        mListView = (ListView) view.findViewById(R.id.lv_government_units);
        mEmptyView = (TextView) view.findViewById(R.id.tv_government_empty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The adapter holds GovernmentUnitInfo, which is a TNPFeed, so the row item can go
                // to setSelectedListItem as it is.
                mPresenter.setSelectedListItem((GovernmentUnitInfo) parent.getItemAtPosition(position));
            }
        });
        ((TextView) view.findViewById(R.id.et_government_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including edits that empty the field, and always sends the
                // full current text, not the change.
                mPresenter.setAddTextChangedListener(s.toString());
            }
        });
        return view;
    }

    @Override
    public void showDataView(List<GovernmentUnitInfo> units, String searchKey) {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // A new adapter is set for every result. The layout resource 0 is never used, because
        // getView inflates the rows itself.
        mListView.setAdapter(new ArrayAdapter<GovernmentUnitInfo>(this, 0, units) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given, so each row is inflated only once.
                View row = convertView != null ? convertView
                        : View.inflate(getContext(), R.layout.item_government_unit, null);
                final GovernmentUnitInfo unit = getItem(position);
                ((TextView) row.findViewById(R.id.tv_government_title)).setText(unit.getTitle());
                ((TextView) row.findViewById(R.id.tv_government_subtitle)).setText(unit.getSubtitle());
                // The listener is set again on every bind, because a recycled row would otherwise
                // still add the unit it showed before.
                row.findViewById(R.id.btn_government_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.addUnit(unit.getUnitId());
                    }
                });
                return row;
            }
        });
    }

    @Override
    public void showEmptyDataView() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void backGovernmentList(String result) {
        // RESULT_OK is always set; the outcome travels in the EXTRA_RESULT string.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }

    @Override
    public void setPresenter(GovernmentUnitSearchContract.Presenter presenter) {
        // Replaces the presenter created in onCreateContentView.
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity tears down.
        mPresenter.onDestroyPresenter();
        super.onDestroy();
    }
}
