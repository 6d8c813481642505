/*
 * Lets the user pick a device document to send. The presenter gathers documents into titled groups
 * and hands them to showDocFiles, which flattens them into one list of heading and file rows.
 * mRows runs in step with the adapter, one entry per row, so a tap position indexes both. Choosing
 * a file goes to the presenter, and the presenter is released in onDestroy.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.MessageFileBean;
import com.syvero.toon.message.chat.contract.ChatDocFileContact;
import com.syvero.toon.message.chat.presenter.ChatDocFilePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a document of the device to send: the documents by kind, a heading over each group; a
 * tap returns the document (extra EXTRA_FILES, a list of MessageFileBean).
 */
public class ChatDocFileActivity extends Activity implements ChatDocFileContact.View {

    public static final String EXTRA_FILES = "files";

    private ChatDocFileContact.Presenter mPresenter;
    private ArrayAdapter<String> mAdapter;
    /** The row's file; null for a heading. */
    private final List<MessageFileBean> mRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_doc_file_title);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null entry marks a heading, so tapping a group title does nothing.
                if (mRows.get(position) != null) {
                    mPresenter.chooseDocFile(mRows.get(position));
                }
            }
        });
        setContentView(list);
        // mPresenter is set only in setPresenter, so this relies on the presenter's constructor
        // calling it back. Otherwise the next line dereferences null.
        new ChatDocFilePresenter(this);
        mPresenter.getDocFiles();
    }

    @Override
    public void showDocFiles(List<ChatDocFilePresenter.FileDocListBean> fileDocListBeens) {
        // Both lists are cleared together so positions stay aligned. A group holding files a and b
        // adds three rows: its title paired with null, then a and b each paired with its bean.
        mRows.clear();
        mAdapter.clear();
        for (ChatDocFilePresenter.FileDocListBean group : fileDocListBeens) {
            mRows.add(null);
            mAdapter.add(group.getTitle());
            for (MessageFileBean file : group.getFiles()) {
                mRows.add(file);
                // The four-space indent sets files apart from headings, and Formatter turns the
                // byte size into a readable unit.
                mAdapter.add("    " + file.getTitle() + "  " + Formatter.formatFileSize(this, file.getSize()));
            }
        }
        refreshAdapter();
    }

    @Override
    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(ChatDocFileContact.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroyPresenter();
    }
}
