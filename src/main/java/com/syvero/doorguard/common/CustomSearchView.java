/*
 * Drives a search box. The constructor caches the input, the hint overlay and the clear icon, and
 * addEvenListener wires focus, text, editor-action and clear events. Each event reports the
 * trimmed key to the OnSearchListener held in callBackListener. getSearchList filters a list by
 * asking that listener for each item's searchable text and matching by substring in either
 * direction. addEvenListener must run once after construction before any callback can fire, and a
 * listener must be set before a non-empty list is filtered.
 */
package com.syvero.doorguard.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchView<T> {
    private InputMethodManager inputMethodManager;
    private EditText etSearchEditView;
    private LinearLayout llSearchRootLayout;
    private ImageView ivSearchDelIcon;
    
    /**
     * Event handlers skip the callback while this is null; getSearchList calls it for every item
     * without checking.
     */
    private OnSearchListener callBackListener = null;
    
    public CustomSearchView(Context context, View convertView) {
    	inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	etSearchEditView = (EditText)convertView.findViewById(R.id.search_input_et);
    	llSearchRootLayout = (LinearLayout)convertView.findViewById(R.id.search_hint_view);
    	ivSearchDelIcon = (ImageView)convertView.findViewById(R.id.et_delete);
        
    	llSearchRootLayout.setVisibility(View.VISIBLE);
    	ivSearchDelIcon.setVisibility(View.GONE);
    }
    
    public void addEvenListener() {
    	etSearchEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint overlay is hidden while the field has focus and shown again when focus
                // leaves.
                llSearchRootLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                if (getCallBackListener() != null) {
                	getCallBackListener().onFocus(hasFocus);
                }
            }
        });
        
        etSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MyLog.e("beforeTextChanged() s=" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyLog.e("onTextChanged() s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            	MyLog.e("afterTextChanged() s=" + s.toString().trim());
                // The clear icon follows the trimmed text, so input of only spaces keeps it hidden
                // and reports an empty key.
                ivSearchDelIcon.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);
                if (getCallBackListener() != null) {
                	getCallBackListener().onEditTextChange(s.toString().trim());
                }
            }
        });
        
        etSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	 if (getCallBackListener() != null) {
                		 getCallBackListener().onEditTextChange(etSearchEditView.getText().toString().trim());
                     }
                	 hideSoft();
                 }
                 // Returning false leaves the action unconsumed, so the editor's default handling
                 // still runs after the key is reported.
                 return false;
            }
        });
        
        ivSearchDelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// setText fires the TextWatcher above, so the listener also gets an empty key from
            	// there before the explicit call below.
            	etSearchEditView.setText("");
            	ivSearchDelIcon.setVisibility(View.GONE);
                llSearchRootLayout.setVisibility(View.VISIBLE);
                etSearchEditView.clearFocus();
                hideSoft();
                if (getCallBackListener() != null) {
                	getCallBackListener().onEditTextChange("");
                }
            }
        });
    }
    
    public void hideSoft() {
    	if (inputMethodManager != null) {
    		inputMethodManager.hideSoftInputFromWindow(etSearchEditView.getWindowToken(), 0);
        }
    }

	public OnSearchListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(OnSearchListener callBackListener) {
		this.callBackListener = callBackListener;
	}
	
	public List<T> getSearchList(List<T> mData, String key) {
		List<T> temp = new ArrayList<T>();
    	if (mData != null && mData.size() > 0) {
			for (T item : mData) {
				String longer, shorter;
				String searchSource = getCallBackListener().getSearchSource(item);
                // The longer string is searched for the shorter one, so a match works both ways.
                // For example, source "door A1" with key "A1" matches, and so does key "door A1
                // east" with source "door A1". Strings of equal length match only when they are
                // the same, and an empty key matches every item.
                if (searchSource.length() > key.trim().length()) {
                    longer = searchSource;
                    shorter = key.trim();
                } else {
                    longer = key.trim();
                    shorter = searchSource;
                }
                // 关键字段在联系人字段中
                if (longer.contains(shorter)) {
                    temp.add(item);
                }
            }
		}
		
		return temp;
    }
	
	/**
	 * Clears and unfocuses the field without hiding the keyboard or calling the listener directly.
	 * The TextWatcher, if wired, still reports the empty key.
	 */
	public void resetView() {
		etSearchEditView.setText("");
    	ivSearchDelIcon.setVisibility(View.GONE);
        llSearchRootLayout.setVisibility(View.VISIBLE);
        etSearchEditView.clearFocus();
	}

	public interface OnSearchListener<T> {  
	    public String getSearchSource(T t);
	    
	    /**
	     * Receives the trimmed key after each edit, on the search action and when the field is
	     * cleared.
	     */
	    public void onEditTextChange(String key);
	    
	    public void onFocus(boolean isFocus);
	} 
}
