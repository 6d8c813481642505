/*
 * Backs an editable rich-content list in a RecyclerView, where each ContentBean in data is one
 * block: type 0 editable text, 1 image, 2 map snapshot with a location label, 3 video thumbnail, 4
 * voice clip and 5 title. Callers fill data through setData or the add methods, insertElements
 * splices attachments in at the last focused text block, and delData and delImgsById remove blocks
 * and merge the text around them. Each bound EditText carries its data index in the
 * rich_edit_edt_position tag and its live TextWatcher in the rich_edit_edt_watcher tag. The focus
 * listener and listenerEmojiEdit swap watchers through those tags, so typed text is written back
 * into data and the presenter's publish state follows it. The fields lastFocusEdit, mFocusView,
 * EmojiEdit and lastView decide which editor receives attachments, emoji and automatic focus, and
 * listenerEmojiEdit must run before addEmoji.
 */
package com.syvero.trends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.content.router.FaceModuleRouter;
import com.syvero.content.util.ContentLog;
import com.syvero.content.util.CustomizationUtils;
import com.syvero.content.view.VoicePlayView;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.business.contact.mutual.ContactRecylerViewHolder;
import com.syvero.toon.common.utils.EditTextLengthFilter;
import com.syvero.toon.core.utils.imageloader.core.DisplayImageOptions;
import com.syvero.toon.core.utils.imageloader.core.ImageLoader;
import com.syvero.toon.core.utils.imageloader.core.assist.ImageScaleType;
import com.syvero.trends.R;
import com.syvero.trends.bean.ContentBean;
import com.syvero.trends.contract.RichEditContract;
import com.syvero.trends.util.KeyboardUtils;
import com.syvero.trends.util.RichEditUtil;
import com.syvero.trends.util.RichTextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view type uses the same holder class, and a row's view type is the type stored in its
 * ContentBean, so the order of data alone decides the order of layouts.
 */
public class RichEditRecyclerAdapter extends RecyclerView.Adapter<ContactRecylerViewHolder> {

    private final String tag = "RichEditRecyclerAdapter";
    protected Context context;
    /**
     * Starts as an empty list, but setData stores the caller's list itself, so the caller and this
     * adapter share one mutable list; indices into it are the positions kept in the EditText tags.
     */
    protected ArrayList<ContentBean> data = new ArrayList<>();
    protected RichEditContract.Presenter mPresenter;
    /**
     * Upper bounds for image and map previews; both stay 0 until the setters run, and the height
     * is stored as three quarters of the value passed in.
     */
    protected int content_region_width;
    protected int content_region_height;
    /**
     * Receives row clicks with a null parent view; attach methods register click handlers only if
     * it is set at bind time, and autoClickLastItem does nothing while it is null.
     */
    protected AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Root view of the last row, captured during bind only when that row is a text block;
     * getBottomEdt, autoClickLastItem and listenerEmojiEdit look up the bottom editor inside it.
     */
    public View lastView;

    /**
     * Editor that currently holds focus, or null; the delayed keyboard-close check reads it to
     * tell whether focus moved on to another editor in the meantime.
     */
    private EditText mFocusView = null;
    /**
     * Fixed values assigned in the constructor: a zero scroll delay, an empty string, 0, 1 and -1,
     * used in place of literals throughout.
     */
    private final int mFollowScrollDelay;
    private final String mStrEmpty;
    private final int mNumberZero;
    private final int mNumberOne;
    /**
     * Size given to every map block by addMap: width 379, height 240.
     */
    private static final int MAPVIEW_HEIGHT = 240;
    private static final int MAPVIEW_WIDTH = 379;
    private final int mNumNegative;
    /**
     * Last body editor that gained focus; insertElements splits its text at the cursor. It becomes
     * null when the title gains focus or when an add method runs with isUseCursors false, which
     * makes insertElements append at the end instead.
     */
    private EditText lastFocusEdit;
    /**
     * Editor that addEmoji writes into; chosen by listenerEmojiEdit and reset to null by
     * clearEmojiEditListener.
     */
    private EditText EmojiEdit = null;
    /**
     * Voice view last clicked to play and its bind position, -1 when there is none;
     * attachVoiceView reuses this view when that position is bound again, and stopVoice resets
     * both.
     */
    private VoicePlayView current_play_view;
    private int current_play_position = -1;
    /**
     * Created on the context's main looper in the constructor; it only runs the delayed
     * keyboard-close check.
     */
    private Handler mHandler;
    /**
     * Title editor captured when a title is bound at position 0, used by focusTitleItem.
     */
    private EditText titleEdit;
    private int mTime100 = 100;   //100毫秒，是否关闭键盘的闹钟时间
    /**
     * Used only for video thumbnails: memory and disk caching, RGB_565 bitmaps, exact scaling,
     * EXIF orientation applied, and the same default drawable while loading, for an empty URI and
     * on failure.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.icon_trend_default_image)
            .showImageOnFail(R.drawable.icon_trend_default_image).imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnLoading(R.drawable.icon_trend_default_image).considerExifParams(true).build();

    private View.OnFocusChangeListener mFocusListener;
    /**
     * Editor of the text block at position 1, the only one that keeps a hint; setEmptyHint changes
     * its hint.
     */
    private EditText firstEdit;

    /**
     * Builds the focus listener once, so every bound editor shares the same instance, and clears
     * the ImageLoader memory cache before any row loads.
     */
    public RichEditRecyclerAdapter(@NonNull Context mContext, @NonNull RichEditContract.Presenter presenter) {
        mFollowScrollDelay = 0;
        mStrEmpty = "";
        mNumberZero = 0;
        mNumberOne = 1;
        mNumNegative = -1;
        this.context = mContext;
        this.mPresenter = presenter;
        initFocusChangeListener();
        mHandler = new Handler(mContext.getMainLooper());
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Creates the listener set on every text and title editor. On gain, position 0 hides the
     * bottom tool bar and clears lastFocusEdit, while any other position stores the editor as
     * lastFocusEdit, shows the tool bar and reports it to the presenter; the editor then gets a
     * new watcher bound to its current position. On loss the watcher is removed, so only the
     * focused editor writes into data. Editors without a position tag are ignored.
     */
    private void initFocusChangeListener() {
        mFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!(v instanceof EditText)) {
                    ContentLog.log_d(tag, "onFocusChange focusView is not EditText");
                } else {
                    if (hasFocus) {
                        if (null == mPresenter) {
                            ContentLog.log_d(tag, "onFocusChange presenter is null");
                        } else {
                            // Recycled editors carry the position of their most recent bind, so
                            // the tag read here is the data index the new watcher must write to.
                            int edtPosition = getEdtPostionSignedByData(v);
                            if (edtPosition < mNumberZero) { // edt保存在rootview内，此view无意义，不留线索去定位
                                ContentLog.log_d(tag, "initFocusChangeListener edtPosition is negative");
                            } else {
                                if (edtPosition == 0) {
                                    lastFocusEdit = null;       // 记录最后点击的文本框，点击附加功能，接收附件使用
                                    mPresenter.hideBottonTool();
                                } else {
                                    lastFocusEdit = (EditText) v;
                                    mPresenter.showBottonTool();
                                    mPresenter.clickEdtBlock(lastFocusEdit, false);
                                }
                                mFocusView = (EditText) v;
                                // mFocusView is v itself here, so this drops any watcher still
                                // attached to the view from an earlier focus, possibly bound to
                                // another position; without it two watchers would write the same
                                // text to two indices.
                                clearEdtTextWatcher((EditText) mFocusView);          //注销前一条目的监听
                                // The watcher is stored in a tag so the loss branch,
                                // clearEdtTextWatcher and listenerEmojiEdit can find and remove
                                // this exact instance.
                                final TextWatcher textWatcher = generateTextWatcher(edtPosition);
                                ((EditText) v).addTextChangedListener(textWatcher);
                                v.setTag(R.id.rich_edit_edt_watcher, textWatcher);
                                ContentLog.log_d("rex", "获得焦点" + getEdtPostionSignedByData(v));
                            }
                        }
                    } else {
                        // mFocusView is cleared at once but the keyboard check waits 100 ms:
                        // moving focus between editors fires a loss and then a gain, and the gain
                        // sets mFocusView again before the check runs, so the keyboard closes only
                        // when no editor took focus.
                        clearEdtTextWatcher((EditText) v);
                        mFocusView = null;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null == mFocusView) {
                                    if (null != context) {
                                        KeyboardUtils.closeSoftKeyboard(context);
                                    }
                                }
                            }
                        }, mTime100);

                        ContentLog.log_d("rex", "失去焦点" + getEdtPostionSignedByData(v));
                    }
                }
            }
        };
    }

    /**
     * Returns a watcher that copies the editor's text into data at focusPosition, the index
     * captured when focus was gained, and keeps the publish state and scroll position in step.
     * Indices at or past data.size() are only logged; a null bean at that index throws.
     */
    @NonNull
    private TextWatcher generateTextWatcher(final int focusPosition) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == mPresenter) {
                    ContentLog.log_d(tag, "afterTextChanged presenter is null");
                } else {
                    if (null == data) {
                        ContentLog.log_d(tag, "afterTextChanged data is null");
                    } else {
                        if (data.size() > focusPosition) {
                            ContentBean itemBean = data.get(focusPosition);
                            if (null == itemBean) {
                                throw new RuntimeException("RichEditAdapter afterTextChanged itemBean is null");
                            }
                            // Cleared text is stored as an empty string and publishing is
                            // re-evaluated over all blocks, because other blocks may still hold
                            // content.
                            if (TextUtils.isEmpty(s.toString())) {
                                itemBean.setText("");
                                mPresenter.setPublishEnable(hasContent());
                            } else {
                                itemBean.setText(s.toString());
                                // While the keyboard is up, the list scrolls so the cursor line
                                // stays visible, using the cursor's height below the editor's top.
                                // If mFocusView is null the method returns here and the publish
                                // state is not updated.
                                if (mPresenter.getKeyboardPop()) {
                                    if (null == mFocusView) {
                                        ContentLog.log_d(tag, "afterTextChanged mFocusView is null");
                                        return;
                                    } else {
                                        int currentCursorTopHeight = RichTextUtils.getCurrentCursorSurplusHeight(mFocusView);//获取当前焦点行距离edittext顶部的实际高度
                                        mPresenter.followScrollCurrent(focusPosition, currentCursorTopHeight);
                                    }
                                }
                                // Any non-empty text in a body block enables publishing directly,
                                // spaces included. Position 0 is the title, and hasContent ignores
                                // type 5 blocks, so text in the title alone does not enable
                                // publishing.
                                if (focusPosition != 0) {
//                                    用户输入文本，说明用户输入了一些东西
                                    mPresenter.setPublishEnable(true);
                                } else {
                                    mPresenter.setPublishEnable(hasContent());
                                }
                            }
                        } else {
                            ContentLog.log_d(tag, "afterTextChanged data.size < focusPosition");
                        }
                    }
                }
            }
        };
    }

    /***
     * 注销某个edittext的输入监听
     * @param edittext
     */
    private void clearEdtTextWatcher(EditText edittext) {
        // The tag stays on the view after removal, so a later call tries to remove the same
        // watcher again, which removeTextChangedListener ignores once it is detached.
        Object tag = edittext.getTag(R.id.rich_edit_edt_watcher);
        if (null != tag && tag instanceof TextWatcher) {
            TextWatcher textWatcher = (TextWatcher) tag;
            edittext.removeTextChangedListener(textWatcher);
        }
    }

    /***
     * 没视图时调用，编辑条目都是根据数据集，given by EdtTag
     * @param edtView 从rootview往下拿取的
     * @return EdtTag, 标记此View属于data的index，如果error，则返回负数
     */
    public int getEdtPostionSignedByData(@NonNull View edtView) {
        // Returns the index stored in the view's position tag by the attach methods or
        // listenerEmojiEdit; a null view, a view never tagged or a tag that is not an Integer
        // gives -1. Title editors always report 0.
        int postion = -1;
        if (null == edtView) {
            ContentLog.log_d(tag, "getEdtPostionSignedByData edtView is null");
        } else {
            Object tagObj = edtView.getTag(R.id.rich_edit_edt_position);
            if (null != tagObj && tagObj instanceof Integer) {
                postion = (int) tagObj;
            }
        }
        return postion;
    }

    /***
     * 设置数据集，初始化页面
     * @param data
     */
    public void setData(@NonNull ArrayList<ContentBean> data) {
        // The list is adopted without copying, every row is redrawn, then the publish state is
        // updated and the presenter scrolls to the bottom; a null list is only logged and the old
        // data kept.
        if (null == data) {
            ContentLog.log_d(tag, "RichEdtAdapter setData data is null");
        } else {
            this.data = data;
            notifyDataSetChanged();
            if (null != mPresenter) {
                mPresenter.setPublishEnable(hasContent());
                mPresenter.followScrollBotton();
            } else {
                ContentLog.log_d(tag, "RichEditAdapter setData presenter is null");
            }
        }
    }

    /**
     * Inflates one layout per view type 0 to 5; any other type leaves the holder null.
     */
    @Override
    public ContactRecylerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ContactRecylerViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ContactRecylerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rich_edit_text, viewGroup, false));
                break;
            case 1:
                holder = new ContactRecylerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rich_edit_image, viewGroup, false));
                break;
            case 2:
                holder = new ContactRecylerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rich_edit_map, viewGroup, false));
                break;
            case 3:
                holder = new ContactRecylerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rich_edit_video, viewGroup, false));
                break;
            case 4:
                holder = new ContactRecylerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rich_edit_voice_new, viewGroup, false));
                break;
            case 5:
                holder = new ContactRecylerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rich_edit_title, viewGroup, false));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Dispatches to the attach method for the row's type. With no presenter or no data nothing is
     * bound, and a position at or past the end of data throws.
     */
    @Override
    public void onBindViewHolder(final ContactRecylerViewHolder holder, final int position) {
        if (null == mPresenter) {
            ContentLog.log_d(tag, "onBindViewHolder presenter is null");
        } else if (null == data) {
            ContentLog.log_d(tag, "onBindViewHolder data is null");
        } else if (data.size() <= position) {
            throw new RuntimeException("RichEditAdapter onBindViewHolder data.size <= position");
        } else {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    attachTextView(holder, position);
                    break;
                case 1:
                    attachImageView(holder, position);
                    break;
                case 2:
                    attachMapView(holder, position);
                    break;
                case 3:
                    attachVideoView(holder, position);
                    break;
                case 4:
                    attachVoiceView(holder, position);
                    break;
                case 5:
                    attachTitleView(holder, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The stored ContentBean type is the view type, so the values 0 to 5 must match the cases in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int result = data.get(position).getType();
        return result;
    }

    @Override
    public int getItemCount() {
        return (null == data) ? 0 : data.size();
    }

    /***
     * 自动模拟点击事件，防止无事件焦点跑到其他条目上去
     */
    public void autoClickLastItem() {
        // Moves focus to the bottom text block with the cursor after its text; onItemClickListener
        // is only a precondition and is never invoked. When a body editor was focused and the
        // keyboard is up, the call returns early if that editor has no position tag or is already
        // the last row; otherwise focus moves to the bottom editor.
        if (null == onItemClickListener) {
        } else if (null == lastView) {
            // 正文最后条目还没实例化，不处理
        } else {
            if (null == data) {
                ContentLog.log_d(tag, "autoClickLastItem data is null");
            } else if (null == mPresenter) {
                ContentLog.log_d(tag, "autoClickLastItem presenter is null");
            } else {
                if (null != lastFocusEdit && mPresenter.getKeyboardPop()) { // 没点表情的情况下，最后条目而不是addCursor的情况下，就不自动点击生成位置了
                    int position = getEdtPostionSignedByData(lastFocusEdit);
                    if (position < 0) {
                        ContentLog.log_d(tag, "autoClickLastItem position is nagetive");
                        return;
                    } else {
                        if (position == data.size() - 1) {   // 最后条目上，不处理自动逻辑
                            return;
                        }
                    }
                }
                EditText bottom_editText = getBottomEdt();
                if (null != bottom_editText) {
                    // Selecting at the text length places the cursor after the last character; an
                    // empty editor needs no selection.
                    if (!TextUtils.isEmpty(bottom_editText.getText())) {
                        bottom_editText.setSelection(bottom_editText.getText().toString().length());
                    }
                    KeyboardUtils.setEdtFocus(bottom_editText);
                }
            }
        }
    }

    /***
     * 获取最后一个文本条目的输入框
     ***/
    public EditText getBottomEdt() {
        // Looks for ed_content inside lastView; returns null when lastView is unset or the view is
        // not found, and a failed cast is caught and printed, also leaving null.
        EditText bottom_editText = null;
        if (null != lastView) {
            try {
                bottom_editText = (EditText) lastView.findViewById(R.id.ed_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bottom_editText;
    }

    //  让标题框获取焦点
    public void focusTitleItem() {
        // attachTitleView makes the title non-focusable, so both focusable flags are restored
        // before focus is requested; nothing happens until a title has been bound at position 0.
        if (titleEdit != null) {
            titleEdit.setFocusable(true);
            titleEdit.setFocusableInTouchMode(true);
            titleEdit.requestFocus();
            titleEdit.requestFocusFromTouch();
        }
    }

    /***
     * 将data里保存的TEXT内容显示到view里
     */
    private void attachTextView(ContactRecylerViewHolder holder, int position) {
        // Binds a text block: records lastView when the row is last, stops focus from raising the
        // keyboard, applies the customized font, colours and cursor, shows the bean's text, then
        // tags the position and sets the shared focus listener.
        if (position == data.size() - 1) {      //用于雷打不动的最后一个addcursor点击事件
            lastView = (View) holder.getView(R.id.item_rich_edit_view);
        }
        EditText itemEdt = (EditText) holder.getView(R.id.ed_content);
        if (null == itemEdt) {
            ContentLog.log_d(tag, "attachTextView itemEdt is null");
        } else {
            setEditNoKeyboard(itemEdt);

            // Only the editor at position 1, the first block after the title, keeps its hint and
            // is remembered for setEmptyHint; every other editor has its hint cleared, so a
            // recycled view that showed the hint at position 1 does not keep it elsewhere.
            if (position == 1) {
                firstEdit = itemEdt;
            } else {
                itemEdt.setHint("");
            }
            CustomizationUtils.customizationFontSizeAndColor(itemEdt, "16_0_text_color",
                    15.0F, "16_0_text_font", R.color.c11);
            CustomizationUtils.customizationBackgroundColor(itemEdt, "16_0_editbox_color", R.color.transparent);
            CustomizationUtils.setCursorDrawableColor(itemEdt, "94_0_cursor_color");
            ContentBean itemBean = data.get(position);
            if (null != itemBean) {
                if (!TextUtils.isEmpty(itemBean.getText())) {
                    try {
                        // The text goes to FaceModuleRouter with a pattern matching '[' plus one
                        // to three non-bracket characters plus ']', such as "[ab]", and a size one
                        // below the line height; a non-null SpannableString is shown, while a null
                        // result or any exception falls back to the plain text.
                        SpannableString spannableString = FaceModuleRouter.getExpressionStringByStringSync(itemBean.getText(), "\\[[^\\[\\]]{1,3}\\]", null, null, itemEdt.getLineHeight() - 1);
                        if (spannableString != null) {
                            itemEdt.setText(spannableString);
                        } else {
                            itemEdt.setText(itemBean.getText());
                        }
                    } catch (Exception e) {
                        itemEdt.setText(itemBean.getText());
                        e.printStackTrace();
                    }
                } else {
                    itemEdt.setText(itemBean.getText());
                }
            } else {
                ContentLog.log_d(tag, "RichEditAdapter attachTextView itemBean is null");
            }
            // Refreshed on every bind, so a recycled editor reports its new row to the focus
            // listener, insertElements and addEmoji.
            itemEdt.setTag(R.id.rich_edit_edt_position, position);
            if (null != mFocusListener) {
                itemEdt.setOnFocusChangeListener(mFocusListener);
            }
        }
    }

    /***
     * 将data里保存的Title内容显示到view里
     */
    private void attachTitleView(ContactRecylerViewHolder holder, int position) {
        // Binds the title block; a missing editor or presenter config throws. Hint and length
        // filter depend on the config's getSourceCannel value, Enter key events are consumed, and
        // the editor is left non-focusable until focusTitleItem restores it. titleEdit is captured
        // only for a title at position 0.
        EditText titleEdt = (EditText) holder.getView(R.id.tv_title);
        if (null == titleEdt) {
            throw new RuntimeException("RichEditAdapter attachTitleView titleEdt is null");
        } else {
            if (position == 0) {
                titleEdit = titleEdt;
            }
            if (null == mPresenter.getConfig()) {
                throw new RuntimeException("RichEditAdapter attachTitleView presenter.config is null");
            } else {
                int sourceCannel = mPresenter.getConfig().getSourceCannel();
                // Value 1 selects the forum hint and a limit of 60 for EditTextLengthFilter; any
                // other value gives the default hint and a limit of 40.
                if (sourceCannel == 1) { // 如果是帖子发布。那么最大汉字字符为30（60个英文字符）
                    titleEdt.setHint(context.getResources().getString(R.string.trends_publish_forum_title_hint));
                    InputFilter inputFilters[] = {new EditTextLengthFilter(context, 60, mStrEmpty)};
                    titleEdt.setFilters(inputFilters);
                } else {
                    titleEdt.setHint(context.getResources().getString(R.string.trends_publish_default_title_hint));
                    InputFilter inputFilters[] = {new EditTextLengthFilter(context, 40, mStrEmpty)};
                    titleEdt.setFilters(inputFilters);
                }
                titleEdt.setFocusable(false);
                CustomizationUtils.setCursorDrawableColor(titleEdt, "94_0_cursor_color");
                // Returning true for a key event with KEYCODE_ENTER marks it handled; actions
                // without a key event, or with other keys, fall back to default handling.
                titleEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        }
                        return false;
                    }
                });
                ContentBean itemBean = data.get(position);
                if (null != itemBean) {
                    titleEdt.setText(itemBean.getText());
                } else {
                    ContentLog.log_d(tag, "attachTitleView itemBean is null");
                }
                // Always tagged 0 whatever the bound position, so the focus listener treats any
                // title editor as the title: it hides the bottom tool bar and clears lastFocusEdit
                // instead of accepting attachments.
                titleEdt.setTag(R.id.rich_edit_edt_position, mNumberZero);
                // Any watcher left on the view is dropped and none is added here; the focus
                // listener attaches one when the title gains focus.
                clearEdtTextWatcher(titleEdt);
                if (null != mFocusListener) {
                    titleEdt.setOnFocusChangeListener(mFocusListener);
                }
                if (null != onItemClickListener) {
                    titleEdt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks on the title always report position 0.
                            int position = mNumberZero;
                            onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                        }
                    });
                }
            }
        }
    }

    /***
     * 将data里保存的image内容显示到view里
     */
    private void attachImageView(ContactRecylerViewHolder holder, int position) {
        // Binds an image block within the content region bounds. An empty image URL hides the
        // delete button and sets neither image nor click handlers; otherwise a URL that does not
        // start with the rich_edit_prefix_http string gets the rich_edit_prefix_file string
        // prepended before loading. The delete button is expected in every image layout.
        ImageView itemImg = (ImageView) holder.getView(R.id.img_icon);
        ImageView deleteBtn = (ImageView) holder.getView(R.id.item_rich_delete);
        if (null == itemImg) {
            throw new RuntimeException("RichEditAdapter attachImageView itemImg is null");
        }
        ContentBean itemBean = data.get(position);
        if (null == itemBean) {
            throw new RuntimeException("RichEditAdapter attachImageView itemBean is null");
        }
        itemImg.setAdjustViewBounds(true);
        itemImg.setMaxWidth(content_region_width);
        itemImg.setMaxHeight(content_region_height);
        String url = itemBean.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            if (!url.startsWith(context.getString(R.string.rich_edit_prefix_http))) {
                url = context.getString(R.string.rich_edit_prefix_file) + itemBean.getImageUrl();
            }
            ImageLoader.getInstance().displayImage(url, itemImg);
            if (null != onItemClickListener) {
                itemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not taken from the bind, so
                        // inserts and deletes since the bind do not make the listener report a
                        // stale row.
                        int position = holder.getAdapterPosition();
                        onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                    }
                });
            }
            CustomizationUtils.customizationBackground(deleteBtn, "m128", R.drawable.item_rich_edit_close);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    delData(position);
                }
            });
        }
    }

    // 初始化音频组件
    protected void attachVoiceView(ContactRecylerViewHolder holder, int position) {
        // The container is emptied on every bind, then the view last clicked to play is reused if
        // this is its position, otherwise a new player is loaded with the bean's local path and
        // duration; scrolling a playing clip away and back therefore keeps the same player.
        LinearLayout voice_block = (LinearLayout) holder.getView(R.id.voice_play_block);
        if (null == voice_block) {
            throw new RuntimeException("RichEditAdapter attachVoiceView voice_block is null");
        }
        voice_block.removeAllViews();
        VoicePlayView voicePlayView;
        if (current_play_view == null || position != current_play_position) {
            voicePlayView = new VoicePlayView(context);
            ContentBean itemBean = data.get(position);
            if (null == itemBean) {
                throw new RuntimeException("RichEditAdapter attachVoiceView itemBean is null");
            }
            voicePlayView.setVoice(itemBean.getLocalPath(), itemBean.getDuration());
        } else {
            voicePlayView = current_play_view;
        }
        voicePlayView.setPosition(position);
        voicePlayView.setOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_play_position != -1 && position != current_play_position) {
                    //说明当前的播放不是同一个position的,需要进行停止之前的播放
                    current_play_view.stop();
                }
                // Records the clicked view and its bind-time position as current; stopVoice and
                // later binds of this row rely on them.
                current_play_position = position;
                current_play_view = (VoicePlayView) v;
            }
        });
        voice_block.addView(voicePlayView);
        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                }
            });
        }
        ImageView deleteBtn = (ImageView) holder.getView(R.id.item_rich_delete);
        CustomizationUtils.customizationBackground(deleteBtn, "m128", R.drawable.item_rich_edit_close);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is stopped and the current play state cleared before the row is
                // removed, so no reference to a deleted player remains.
                stopVoice();
                int position = holder.getAdapterPosition();
                delData(position);
            }
        });
    }

    // 初始化视频组件
    protected void attachVideoView(ContactRecylerViewHolder holder, int position) {
        // Binds a video block by loading its thumbnail with the shared option, prefixing non-http
        // paths as attachImageView does; clicks report the current adapter position, and the
        // delete button removes the row through delData.
        ImageView videoImg = (ImageView) holder.getView(R.id.img_video);
        if (null == videoImg) {
            throw new RuntimeException("RichEditAdapter attachVideoView videoImg is null");
        }
        ContentBean itemBean = data.get(position);
        // Relies on the bean holding a non-empty thumbnail path, which addVideo enforces for the
        // blocks it creates.
        String url = itemBean.getImageUrl();
        if (!url.startsWith(context.getString(R.string.rich_edit_prefix_http))) {
            url = context.getString(R.string.rich_edit_prefix_file) + itemBean.getImageUrl();
        }
        ImageLoader.getInstance().displayImage(url, videoImg, option);
        if (null != onItemClickListener) {
            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                }
            });
        }
        ImageView deleteBtn = (ImageView) holder.getView(R.id.item_rich_delete);
        CustomizationUtils.customizationBackground(deleteBtn, "m128", R.drawable.item_rich_edit_close);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                delData(position);
            }
        });
    }

    // 初始化地图组件
    protected void attachMapView(ContactRecylerViewHolder holder, int position) {
        // Binds a map block: the snapshot is loaded from the bean's image URL as it stands,
        // without the prefix rewriting used for images, and the location text is shown; clicks
        // anywhere on the row report the current adapter position.
        ImageView mapImg = (ImageView) holder.getView(R.id.img_map);
        if (null == mapImg) {
            throw new RuntimeException("RichEditAdapter attachMapView mapImg is null");
        }
        TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
        if (null == tvLocation) {
            throw new RuntimeException("RichEditAdapter attachMapView tvLocation is null");
        }
        ContentBean itemBean = data.get(position);
        if (null == itemBean) {
            throw new RuntimeException("RichEditAdapter attachMapView itemBean is null");
        }
        mapImg.setAdjustViewBounds(true);
        mapImg.setMaxWidth(content_region_width);
        mapImg.setMaxHeight(content_region_height);
        ImageLoader.getInstance().displayImage(itemBean.getImageUrl(), mapImg);
        tvLocation.setText(itemBean.getLocation());
        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(null, v, position, holder.getItemId());
                }
            });
        }

        ImageView deleteBtn = (ImageView) holder.getView(R.id.item_rich_delete);
        CustomizationUtils.customizationBackground(deleteBtn, "m128", R.drawable.item_rich_edit_close);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                delData(position);
            }
        });
    }

    /**
     * 在光标所在文本条目处插入附件条目，附件之间及之后补充文本条目
     */
    private void insertElements(@NonNull List<ContentBean> items) {
        // Keeps a text block after every inserted attachment so the user always has somewhere to
        // type. A focused editor with text is split at the cursor, an empty focused editor gets
        // the attachments right after it, and with no remembered editor everything is appended at
        // the end. Consecutive attachments get an empty text block between them. The publish state
        // is not updated here.
        if (null == mPresenter) {
            ContentLog.log_d(tag, "inserElements presenter is null");
        } else if (null == items) {
            ContentLog.log_d(tag, "insertElements items is null");
        } else if (null == data) {
            ContentLog.log_d(tag, "insertElements data is null");
        } else if (null != lastFocusEdit) {
            // 【插入逻辑】step0.取出最后焦点输入框的文字和光标位置
            String lastEditStr = lastFocusEdit.getText().toString();
            // The selection start is the split point: text before it stays in the focused block,
            // text after it moves behind the inserted attachments.
            int cursorIndex = lastFocusEdit.getSelectionStart();
            // 【插入逻辑】step1.按光标位置分割文字
            if (!TextUtils.isEmpty(lastEditStr)) {
                //拿到最后一个编辑器，并做分割处理
                String editStr1 = lastEditStr.substring(0, cursorIndex);
                String editStr2 = lastEditStr.substring(cursorIndex);
                // 【插入逻辑】step2.将入参数据插入data中
                int edtPosition = getEdtPostionSignedByData(lastFocusEdit);
                if (edtPosition < mNumberZero) { //没有在编辑器，说明已经失去焦点
                    ContentLog.log_d(tag, "inserElements edtPosition is negative");
                } else if (data.size() <= edtPosition) {
                    ContentLog.log_d(tag, "insertElements data.size <= edtPosition");
                } else {
                    ContentBean edtContentBean = data.get(edtPosition);
                    if (null == edtContentBean) {
                        ContentLog.log_d(tag, "insertElements edtContentBean is null");
                    } else {
                        edtContentBean.setText(editStr1);
                        // Each attachment, plus an empty text block when more follow, goes at the
                        // next index after the editor, so n attachments take 2n - 1 slots. With
                        // edtPosition 3 and two images: image at 4, empty text at 5, image at 6.
                        int insertIndex = edtPosition;
                        for (int index = 0; index < items.size(); index++) {
                            data.add(++insertIndex, items.get(index));
                            if (index != items.size() - 1) {
                                // 附件之间插入空文本条目，最后一个附件之后的文本条目在下面处理
                                ContentBean EmptyItem = new ContentBean();
                                EmptyItem.setText(mStrEmpty);
                                EmptyItem.setType(0);
                                data.add(++insertIndex, EmptyItem);
                            }
                        }
                        // notifyPosition is the index just after the last inserted attachment,
                        // holding whatever followed the editor before. In the example above it is
                        // 3 + 2 * 2 = 7, and followScroll later targets 6, the last attachment.
                        int notifyPosition = edtPosition + (items.size() * 2);
                        if ((data.size() >= notifyPosition + 1)) {
                            // 后面还有条目
                            ContentBean nextItem = data.get(notifyPosition);
                            // Example: data [title, "helloworld", oldImage] with the cursor after
                            // "hello" and one new image. The image goes to 2, index 3 holds
                            // oldImage, which is not text, so a block "world" is inserted there:
                            // [title, "hello", newImage, "world", oldImage].
                            if (nextItem.getType() == 0) {
                                // 光标后的文字合并进后面的文本条目
                                if (TextUtils.isEmpty(nextItem.getText())) {
                                    nextItem.setText(editStr2);
                                } else {
                                    // An existing following text keeps its content below the moved
                                    // part on a new line; with the cursor at the end, the moved
                                    // part is empty and the block just gains a leading newline.
                                    nextItem.setText(editStr2 + "\n" + nextItem.getText());
                                }
                            } else {
                                //光标后的文字生成新的文本条目
                                ContentBean newItem = new ContentBean();//创建新的文本内容项
                                newItem.setText(editStr2);
                                newItem.setType(0);
                                data.add(notifyPosition, newItem);
                            }
                        } else {
                            // 【插入逻辑】后面没有条目，生成一个供用户光标放置的文本条目
                            ContentBean newItem = new ContentBean();//创建新的文本内容项
                            newItem.setText(editStr2);
                            newItem.setType(0);
                            data.add(newItem);
                        }
                        // A full refresh is used because every index after the insertion point
                        // changes, and each bound editor needs its new position tag.
                        notifyDataSetChanged();
                        mPresenter.followScroll(notifyPosition - mNumberOne, mFollowScrollDelay);
                    }
                }
            } else {
                // 输入框为空，直接在其后插入
                int edtPosition = getEdtPostionSignedByData(lastFocusEdit);
                // Here the editor's text is left as it is; a following text block is reused
                // unchanged, and only a non-text follower or the end of the list adds an empty
                // block.
                int insertIndex = edtPosition;
                for (int index = 0; index < items.size(); index++) {
                    data.add(++insertIndex, items.get(index));
                    if (index != items.size() - 1) {
                        // 附件之间插入空文本条目，最后一个附件之后的文本条目在下面处理
                        ContentBean EmptyItem = new ContentBean();
                        EmptyItem.setText(mStrEmpty);
                        EmptyItem.setType(0);
                        data.add(++insertIndex, EmptyItem);
                    }
                }
                int notifyPosition = edtPosition + (items.size() * 2);
                if ((data.size() >= notifyPosition + 1)) {
                    // 后面还有条目，不是文本条目时补一个空文本条目
                    ContentBean nextItem = data.get(notifyPosition);
                    if (nextItem.getType() != 0) {
                        ContentBean newItem = new ContentBean();//创建新的文本内容项
                        newItem.setText(mStrEmpty);
                        newItem.setType(0);
                        data.add(notifyPosition, newItem);
                    }
                } else {
                    // 【插入逻辑】后面没有条目，生成一个供用户光标放置的文本条目
                    ContentBean newItem = new ContentBean();//创建新的文本内容项
                    newItem.setText(mStrEmpty);
                    newItem.setType(0);
                    data.add(newItem);
                }
                notifyDataSetChanged();
                mPresenter.followScroll(notifyPosition - mNumberOne, mFollowScrollDelay);
            }
        } else {
            // 【插入逻辑】没有焦点输入框时追加到末尾，每个附件后跟一个空文本条目
            for (int index = 0; index < items.size(); index++) {
                // Without a remembered editor, each attachment is appended with an empty text
                // block after it, and the list scrolls to that final empty block.
                data.add(items.get(index));
                ContentBean EmptyItem = new ContentBean();
                EmptyItem.setText(mStrEmpty);
                EmptyItem.setType(0);
                data.add(EmptyItem);
            }
            notifyDataSetChanged();
            mPresenter.followScroll(getItemCount() - mNumberOne, mFollowScrollDelay);
        }
    }

    /**
     * presenter回调回来的添加图片等附件的方法
     **/
    public void addEmoji(@NonNull String emojiDesc) {
        // Writes emojiDesc into EmojiEdit's block and shows it again. The Boolean cursor tag set
        // by listenerEmojiEdit is unboxed here, so that method must have run for this editor
        // first. If cursor use is off or the editor is empty, the text is appended and the cursor
        // goes to the end; otherwise it is spliced in at the cursor.
        if (null == data) {
            ContentLog.log_d(tag, "addEmoji data is null");
        } else if (null != EmojiEdit) {
            int itemPosition = getEdtPostionSignedByData(EmojiEdit);
            if (itemPosition < mNumberZero) {
                ContentLog.log_d(tag, "addEmoji itemPosition is negative");
            } else {
                boolean isUseCursor = (boolean) EmojiEdit.getTag(R.id.rich_edit_emoji_cursor);
                if (data.size() <= itemPosition) {
                    ContentLog.log_d(tag, "addEmoji data.size <= itemPosition");
                } else {
                    ContentBean itemBean = data.get(itemPosition);
                    String lastEditStr = EmojiEdit.getText().toString();
                    int cursorIndex = EmojiEdit.getSelectionStart();
                    int currentCursorIndex;
                    if (TextUtils.isEmpty(lastEditStr) || !isUseCursor) {
                        // Appending builds on the bean's stored text rather than the editor's, so
                        // the block keeps what the watcher last wrote.
                        itemBean.setText(itemBean.getText() + emojiDesc);//将表情文字添加进去
                        currentCursorIndex = itemBean.getText().length();
                    } else {
                        //拿到最后一个编辑器，并做分割处理
                        String editStr1 = lastEditStr.substring(0, cursorIndex);
                        String editStr2 = lastEditStr.substring(cursorIndex);
                        // Example: editor text "ab", cursor at 1, emojiDesc "[x]" gives "a[x]b"
                        // and a new cursor at 1 + 3 = 4, right after the inserted token.
                        String text = editStr1 + emojiDesc + editStr2;
                        itemBean.setText(text);
                        currentCursorIndex = cursorIndex + emojiDesc.length();
                    }
                    try {
                        // setText fires the watcher installed by listenerEmojiEdit, which writes
                        // the same text back into data and re-evaluates publishing; the cursor is
                        // then placed at the computed index.
                        SpannableString spannableString = FaceModuleRouter.getExpressionStringByStringSync(itemBean.getText(), "\\[[^\\[\\]]{1,3}\\]", null, null, EmojiEdit.getLineHeight() - 1);
                        if (spannableString != null) {
                            EmojiEdit.setText(spannableString);
                        } else {
                            EmojiEdit.setText(itemBean.getText());
                        }
                        EmojiEdit.setSelection(currentCursorIndex);//将光标定位到插入点+插入文字长度的位置
                        if (null != mPresenter) {
                            if (mPresenter.isEmojiOpen()) {
                                // With the emoji panel open, the list follows the cursor line,
                                // measured at the new cursor index.
                                int currentCursorTopHeight = RichTextUtils.getCurrentCursorSurplusEmojiHeight(EmojiEdit, currentCursorIndex);//获取当前焦点行距离edittext顶部的实际高度
                                mPresenter.followScrollCurrent(itemPosition, currentCursorTopHeight);
                            }
                        }
                    } catch (Exception e) {
                        EmojiEdit.setText(itemBean.getText());
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ContentLog.log_d(tag, "addEmoji emojiEdit is null");
        }
    }

    public EditText getEmojiEdit() {
        return EmojiEdit;
    }

    /**
     * Chooses the editor that will receive emoji and binds a dedicated watcher to it. With cursor
     * use it is lastFocusEdit and the index comes from its position tag; without, it is the bottom
     * editor inside lastView and the index is taken as the last row, data.size() - 1. The flag is
     * kept in the emoji cursor tag for addEmoji.
     */
    public void listenerEmojiEdit(boolean isUseCursors) {
        if (isUseCursors) {
            EmojiEdit = lastFocusEdit;
        } else {
            // If lastView is null, EmojiEdit keeps the value it already held.
            if (null != lastView) {
                EmojiEdit = (EditText) lastView.findViewById(R.id.ed_content);
            }
        }
        if (null == EmojiEdit) {
            ContentLog.log_d(tag, "listenerEmojiEdit emojiEdit is null");
        } else {
            EmojiEdit.setTag(R.id.rich_edit_emoji_cursor, isUseCursors);
            // Default index for the bottom editor, which attachTextView only captures when the
            // last row is a text block; an empty list gives -1 and stops here.
            int position = data.size() - 1; //无焦点的情况下，不就是最后条目吗
            if (position < mNumberZero) {
                ContentLog.log_d(tag, "listenerEmojiEdit position is navigate");
            } else {
                if (isUseCursors) {
                    position = getEdtPostionSignedByData(EmojiEdit);
                    if (position < mNumberZero) { // edt保存在rootview内，此view无意义，不留线索去定位
                        ContentLog.log_d(tag, "listenerEmojiEdit edtPosition is negative");
                        return;
                    }
                }
                // The watcher from the focus listener is removed first, so only the new one writes
                // into data; the new one is stored in the same tag, where the focus-loss path and
                // clearEmojiEditListener can remove it.
                if (EmojiEdit.getTag(R.id.rich_edit_edt_watcher) != null
                                && EmojiEdit.getTag(R.id.rich_edit_edt_watcher) instanceof TextWatcher) {
                    TextWatcher textWatcher = (TextWatcher) EmojiEdit.getTag(R.id.rich_edit_edt_watcher);
                    EmojiEdit.removeTextChangedListener(textWatcher);
                }
                final int finalPosition = position;
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (null != mPresenter) {
                            // While the emoji panel is open, the list follows the point of change;
                            // changes starting at offset 0 do not scroll.
                            if (mPresenter.isEmojiOpen() && start != 0) {
                                int currentCursorTopHeight = RichTextUtils.getCurrentCursorSurplusEmojiHeight(EmojiEdit, start);//获取当前焦点行距离edittext顶部的实际高度
                                mPresenter.followScrollCurrent(finalPosition, currentCursorTopHeight);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (data.size() <= finalPosition) {
                            ContentLog.log_d(tag, "listenerEmojiEdit afterTextChanged data.size <= finalPosition");
                        } else {
                            // Unlike the focus watcher, this check trims, so text made only of
                            // spaces is stored as an empty string.
                            String content = s.toString().trim();
                            if (TextUtils.isEmpty(content)) {
                                data.get(finalPosition).setText(mStrEmpty);
                                if (null != mPresenter) {
                                    mPresenter.setPublishEnable(hasContent());
                                }
                            } else {
                                data.get(finalPosition).setText(s.toString());
                                if (finalPosition != 0) {
//                                    用户输入文本，说明用户输入了一些东西
                                    mPresenter.setPublishEnable(true);
                                } else {
                                    mPresenter.setPublishEnable(hasContent());
                                }
                            }

                        }
                    }
                };
                EmojiEdit.addTextChangedListener(textWatcher);
                EmojiEdit.setTag(R.id.rich_edit_edt_watcher, textWatcher);
                // The position tag is overwritten with the chosen index, so in the bottom-editor
                // case this view reports data.size() - 1 from now on.
                EmojiEdit.setTag(R.id.rich_edit_edt_position, position);
            }
        }
    }

    /**
     * Forgets EmojiEdit and removes its watcher, unless the focused editor has the same position
     * tag, both above 0; then the watcher stays so that editor keeps writing into data. The title
     * at 0 never counts as the same view.
     */
    public void clearEmojiEditListener() {
        if (null != EmojiEdit) {
            boolean isSameView = false;
            if (null != mFocusView) {
                int position = getEdtPostionSignedByData(mFocusView);
                int emojiPostion = getEdtPostionSignedByData(EmojiEdit);
                if (position > mNumberZero && emojiPostion > mNumberZero) {
                    isSameView = position == emojiPostion;
                }
            }
            if (!isSameView) {
                clearEdtTextWatcher(EmojiEdit);
            }
            EmojiEdit = null;
        }
    }

    /**
     * Appends a text block, with null stored as empty text; the full refresh lets attachTextView
     * capture lastView for the new last row once it is bound.
     */
    public void addText(@NonNull String text) {
        if (null == data) {
            ContentLog.log_d(tag, "addText data is null");
        } else {
            ContentBean item = new ContentBean();
            item.setText(null == text ? mStrEmpty : text);
            item.setType(0);
            data.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a type 5 block and announces only that inserted index; titleEdit is captured only
     * when a title is bound at position 0.
     */
    public void addTitle(@NonNull String text) {
        if (null == data) {
            ContentLog.log_d(tag, "addTitle data is null");
        } else {
            ContentBean item = new ContentBean();
            item.setText(null == text ? mStrEmpty : text);
            item.setType(5);
            data.add(item);
            notifyItemInserted(data.size() - mNumberOne);
        }
    }

    /**
     * Builds one image block whose image URL and local path are both url, with an id from the
     * current time in milliseconds, and width and height from RichEditUtil.getImageWH when it
     * returns at least two values. isUseCursors false clears lastFocusEdit, so insertElements
     * appends at the end.
     */
    public void addImage(String url, boolean isUseCursors) {
        ContentBean item = new ContentBean();
        item.setType(1);
        item.setId(System.currentTimeMillis() + mStrEmpty);
        item.setImageUrl(url);
        item.setLocalPath(url);
        int[] size = RichEditUtil.getImageWH(item.getLocalPath());
        if (size.length > mNumberOne) {
            item.setImageWidth(size[mNumberZero]);
            item.setImageHeight(size[mNumberOne]);
        }
        if (!isUseCursors) {
            lastFocusEdit = null;//最后一个EditText焦点
        }
        List<ContentBean> images = new ArrayList<>();
        images.add(item);
        insertElements(images);
    }

    public void addImageList(@NonNull List<String> urls, boolean isUseCursors) {
        if (null == urls) {
            ContentLog.log_d(tag, "addImageList urls is null");
        } else {
            List<ContentBean> imgs = new ArrayList<>();
            for (int index = 0; index < urls.size(); index++) {
                ContentBean item = new ContentBean();
                item.setType(1);
                // Ids join the time and the index, e.g. time 12345 and index 2 give "123452", so
                // images built in the same millisecond get different ids.
                item.setId(System.currentTimeMillis() + mStrEmpty + index);
                item.setImageUrl(urls.get(index));
                item.setLocalPath(urls.get(index));
                int[] size = RichEditUtil.getImageWH(item.getLocalPath());
                if (size.length > mNumberOne) {
                    item.setImageWidth(size[mNumberZero]);
                    item.setImageHeight(size[mNumberOne]);
                }
                imgs.add(item);
            }
            if (!isUseCursors) {
                lastFocusEdit = null;//最后一个EditText焦点
            }
            insertElements(imgs);
        }
    }

    /**
     * Null or empty id lists are ignored; otherwise each id is removed with the same neighbour
     * merging as delData.
     */
    public void delPics(List<String> ids) {
        if (null != ids && ids.size() > mNumberZero) {
            delImgsById(ids);
        }
    }

    /**
     * Linear scan returning the first type 1 block whose id equals the argument, or -1; null beans
     * are logged and skipped.
     */
    private int getPicPositions(@NonNull String id) {
        int index = -1;
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                ContentBean contentBean = data.get(i);
                if (null != contentBean) {
                    if ((contentBean.getType() == 1) && (TextUtils.equals(id, contentBean.getId()))) {
                        index = i;
                        break;
                    }
                } else {
                    ContentLog.log_d(tag, "getPicPositions contentBean is null");
                }
            }
        } else {
            ContentLog.log_d(tag, "getPicPositions data is null");
        }
        return index;
    }

    /**
     * Builds a map block from the location bean: snapshot URL, label text from a string resource,
     * location, coordinates turned into strings and the fixed 379 by 240 size, then inserts it
     * like any attachment. A null bean is only logged.
     */
    public void addMap(PluginMapLocationBean bean, boolean isUseCursors) {
        if (null != bean) {
            ContentBean itemBean = new ContentBean();
            itemBean.setType(2);
            itemBean.setImageUrl(bean.getUrl());
            itemBean.setText(context.getString(R.string.trends_publish_key_map));
            itemBean.setLocation(bean.getLocation());
            itemBean.setLatitude(bean.getLatitude() + mStrEmpty);
            itemBean.setLongitude(bean.getLongitude() + mStrEmpty);
            itemBean.setImageHeight(MAPVIEW_HEIGHT);
            itemBean.setImageWidth(MAPVIEW_WIDTH);

            if (!isUseCursors) {
                lastFocusEdit = null;//最后一个EditText焦点
            }
            List<ContentBean> maps = new ArrayList<>();
            maps.add(itemBean);
            insertElements(maps);
        } else {
            ContentLog.log_d(tag, "addMap bean is null");
        }
    }

    /**
     * Rejects an empty path or a duration of 0 or less; the path is stored as both resource URL
     * and local path, which attachVoiceView plays and hasContent checks.
     */
    public void addVoice(String url, int time, boolean isUseCursors) {
        if (TextUtils.isEmpty(url) || time <= 0) {
            ContentLog.log_d(tag, "addVoice url is null or time < 0");
        } else {
            ContentBean itemBean = new ContentBean();
            itemBean.setType(4);
            itemBean.setResUrl(url); // url一创建就是录音后的本地路径
            itemBean.setLocalPath(url); // url一创建就是录音后的本地路径
            itemBean.setText(context.getString(R.string.trends_publish_key_voice));
            itemBean.setDuration(time);
            if (!isUseCursors) {
                lastFocusEdit = null;//最后一个EditText焦点
            }
            List<ContentBean> voices = new ArrayList<>();
            voices.add(itemBean);
            insertElements(voices);
        }
    }

    /**
     * Needs both paths: the video path becomes the resource URL and local path, the thumbnail path
     * the image URL, and the width and height are measured from the thumbnail.
     */
    public void addVideo(String imagePath, String videoPath, boolean isUseCursors) {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(videoPath)) {
            ContentLog.log_d(tag, "addVideo imagePath is null or videoPath is null");
        } else {
            ContentBean itemBean = new ContentBean();
            itemBean.setType(3);
            itemBean.setText(context.getString(R.string.trends_publish_key_vedio));
            itemBean.setResUrl(videoPath);
            itemBean.setImageUrl(imagePath);
            itemBean.setLocalPath(videoPath);
            int size[] = RichEditUtil.getImageWH(itemBean.getImageUrl());
            if (size.length > 1) {
                itemBean.setImageWidth(size[0]);
                itemBean.setImageHeight(size[1]);
            }
            if (!isUseCursors) {
                lastFocusEdit = null;
            }
            List<ContentBean> videos = new ArrayList<>();
            videos.add(itemBean);
            insertElements(videos);
        }
    }

    /**
     * Replaces snapshot, location and coordinates of an existing map block in place and redraws
     * only that row; an index at or past the end, or a block of another type, is left unchanged,
     * and a null bean is logged.
     */
    public void updateMap(PluginMapLocationBean bean, int position) {
        if (null == data) {
            ContentLog.log_d(tag, "updateMap data is null");
        } else if (null != bean) {
            if (data.size() <= position) {
                ContentLog.log_d(tag, "updateMap data.size <= position");
            } else {
                ContentBean itemBean = data.get(position);
                if (itemBean.getType() == 2) {
                    itemBean.setType(2);
                    itemBean.setImageUrl(bean.getUrl());
                    itemBean.setLocation(bean.getLocation());
                    itemBean.setLatitude(bean.getLatitude() + mStrEmpty);
                    itemBean.setLongitude(bean.getLongitude() + mStrEmpty);
                    notifyItemChanged(position);
                }
            }
        } else {
            ContentLog.log_d(tag, "updateMap bean is null");
        }
    }

    /***
     * 删除条目，前后都是文本条目时合并成一条
     *
     * @param position
     */
    public void delData(int position) {
        // Example: [title, "a", image, "b"] with position 2 becomes [title, "a\nb"]; an empty
        // following text adds no newline. Every call ends with a full refresh and a publish
        // update.
        if (null == data) {
            ContentLog.log_d(tag, "delData data is null");
        } else {
            // Merging needs a neighbour on each side and a position above 0, so the title, the
            // last row and an index past the end never merge.
            if (data.size() > position + 1 && position > 0) {
                // position > 0排除title
                ContentBean preContentBean = data.get(position - 1);
                ContentBean nextContentBean = data.get(position + 1);
                if ((preContentBean.getType() == 0) && (nextContentBean.getType() == 0)) {
                    preContentBean.setText(preContentBean.getText() + (TextUtils.isEmpty(nextContentBean.getText()) ? mStrEmpty : "\n" + nextContentBean.getText()));
                    // After the first removal the following text block has shifted into position,
                    // so removing position again drops it.
                    data.remove(position);
                    data.remove(position);
                } else {
                    data.remove(position);
                }
            } else if (data.size() > position) {
                data.remove(position);
            } else {
                ContentLog.log_d(tag, "delData data.size <= position");
            }
            notifyDataSetChanged();
            if (null != mPresenter) {
                mPresenter.setPublishEnable(hasContent());
            }
        }
    }

    /***
     * 按图片ID删除图片条目，前后都是文本条目时合并成一条
     **/
    private void delImgsById(@NonNull List<String> ids) {
        // Applies delData's removal and merge for each id, looking the position up afresh each
        // time because earlier removals shift indices; ids not found are logged and skipped, and
        // the list refreshes once at the end.
        if (null == ids) {
            ContentLog.log_d(tag, "delImgsById ids is null");
        } else if (null == data) {
            ContentLog.log_d(tag, "delImgsById data is null");
        } else {
            for (int index = 0; index < ids.size(); index++) {
                int position = getPicPositions(ids.get(index));
                if (position == -1) {
                    ContentLog.log_d(tag, "delImgsById position is negative");
                } else {
                    if (data.size() > position + mNumberOne && position > mNumberZero) {
                        // position > 0排除title
                        ContentBean preContentBean = data.get(position - mNumberOne);
                        ContentBean nextContentBean = data.get(position + mNumberOne);
                        if (null == preContentBean || null == nextContentBean) {
                            ContentLog.log_d(tag, "delImgsById preContentBean or nextContentBean is null");
                            return;
                        } else {
                            if ((preContentBean.getType() == 0) && (nextContentBean.getType() == 0)) {
                                preContentBean.setText(preContentBean.getText() + (TextUtils.isEmpty(nextContentBean.getText()) ? mStrEmpty : "\n" + nextContentBean.getText()));
                                data.remove(position);
                                data.remove(position);
                            } else {
                                data.remove(position);
                            }
                        }
                    } else if (data.size() > position) {
                        data.remove(position);
                    } else {
                        ContentLog.log_d(tag, "delImgsById data.size <= position");
                    }
                }
            }
            notifyDataSetChanged();
            if (null != mPresenter) {
                mPresenter.setPublishEnable(hasContent());
            }
        }
    }

    /**
     * 供presenter来判断是否显示hint,或者激活按钮
     */
    public boolean hasContent() {
        // True as soon as any block of type 0 to 4 holds something: non-blank text for type 0, a
        // local path for image, video and voice, an image URL for maps. Title blocks, other types
        // and null beans never count, and a null or empty list gives false. Type 0 blocks must
        // hold non-null text, since trim is called on it.
        if (null != data) {
            for (ContentBean bean : data) {
                if (null == bean) {
                    ContentLog.log_d(tag, "hasContent bean is null");
                } else {
                    Integer beanType = bean.getType();
                    if (null == beanType) {
                        ContentLog.log_d(tag, "hasContent beanType is null");
                    } else {
                        switch (beanType) {
                            case 0:
                                if (!TextUtils.isEmpty(bean.getText().trim())) {
                                    return true;
                                }
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(bean.getLocalPath())) {
                                    return true;
                                }
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(bean.getImageUrl())) {
                                    return true;
                                }
                                break;
                            case 3:
                                if (!TextUtils.isEmpty(bean.getLocalPath())) {
                                    return true;
                                }
                                break;
                            case 4:
                                if (!TextUtils.isEmpty(bean.getLocalPath())) {
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return false;
    }

    /***
     * 供presenter来判断是否显示hint
     */
    public void setEmptyHint(boolean emptyHint) {
        // Sets or clears the prompt hint on the position 1 editor; does nothing before that row
        // has been bound.
        if (null != firstEdit) {
            if (emptyHint) {
                firstEdit.setHint(context.getString(R.string.trends_publish_prompt_msg));
            } else {
                firstEdit.setHint("");
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live list, not a copy; changes made through it reach no notify call.
     */
    public ArrayList<ContentBean> getData() {
        return data;
    }

    /**
     * No range check; an index outside the list throws from ArrayList.get.
     */
    public ContentBean getItem(int position) {
        return data.get(position);
    }

    public void setPresenter(RichEditContract.Presenter presenterInstance) {
        this.mPresenter = presenterInstance;
    }

    public void setContentRegionWidth(int content_region_width) {
        this.content_region_width = content_region_width;
    }

    /**
     * Stores three quarters of the height with integer arithmetic, e.g. 801 gives 2403 / 4 = 600.
     */
    public void setContentRegionHeight(int content_region_height) {
        this.content_region_height = content_region_height * 3 / 4;
    }

    public View getLastView() {
        return lastView;
    }

    public EditText getLastFocusEdit() {
        return lastFocusEdit;
    }

    /**
     * Stops the player last clicked, if any, and resets the play state so the next bind of any
     * voice row creates a new player.
     */
    public void stopVoice() {
        if (current_play_view != null) {
            current_play_view.stop();
            clearCurrentVoiceState();
        }
    }

    public void clearCurrentVoiceState() {
        current_play_view = null;
        current_play_position = -1;
    }

    /**
     * Stops focus from raising the soft keyboard: on API 10 and below by setting the input type to
     * none, above that by calling EditText's setShowSoftInputOnFocus(false) through reflection.
     * Any exception there is printed and the editor is left as it was.
     */
    private void setEditNoKeyboard(EditText edt) {
        if (null != edt) {
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                edt.setInputType(InputType.TYPE_NULL);
            } else {
                try {
                    Class<EditText> cls = EditText.class;
                    Method setSoftInputShownOnFocus;
                    setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(edt, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
