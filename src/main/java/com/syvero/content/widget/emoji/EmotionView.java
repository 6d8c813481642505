/*
 * Shows a seven-column grid whose adapter and click listener both read mEmojis. The list is filled
 * by an asynchronous FaceModuleRouter callback that replaces its contents and notifies the
 * adapter; until then only the delete cell shows. Positions below the list size map to emojis; the
 * one extra last position maps to clickDel.
 */
package com.syvero.content.widget.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solbeto.router.Resolve;
import com.syvero.content.router.FaceModuleRouter;
import com.syvero.content.widget.emoji.bean.Emojicon;
import com.syvero.toon.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: the default emoji in a grid, the last cell deletes.
 */
public class EmotionView extends GridView {

    private static final int COLUMNS = 7;

    public interface OnEmojiClickListener {
        void click(Emojicon item);

        void clickDel();
    }

    /**
     * Shared by the adapter, the click listener and the loading callback; changes must be followed
     * by notifyDataSetChanged.
     */
    private final List<Emojicon> mEmojis = new ArrayList<>();
    private OnEmojiClickListener mListener;

    public EmotionView(Context context) {
        super(context);
        setNumColumns(COLUMNS);
        setGravity(Gravity.CENTER);
        setAdapter(new EmojiAdapter());
        new FaceModuleRouter().getDetaulstEmoji(new Resolve<List<Emojicon>>() {
            @Override
            public void call(List<Emojicon> data) {
                // Clearing first makes a repeated callback replace the list rather than append;
                // null data leaves only the delete cell.
                mEmojis.clear();
                if (data != null) {
                    mEmojis.addAll(data);
                }
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no listener is set.
                if (mListener == null) {
                    return;
                }
                // Position equal to the list size is the delete cell: with 20 emojis, 0 to 19 are
                // emojis and 20 deletes.
                if (position < mEmojis.size()) {
                    mListener.click(mEmojis.get(position));
                } else {
                    mListener.clickDel();
                }
            }
        });
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for delete, so the count is never below 1.
            return mEmojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no item and gives null.
            return position < mEmojis.size() ? mEmojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when it is an ImageView.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = ScreenUtil.dp2px(40);
            // Size and scale are set on reused cells too, giving each cell a square 40 dp.
            view.setLayoutParams(new LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (position < mEmojis.size()) {
                view.setImageResource(mEmojis.get(position).getEmojiIconId());
                view.setContentDescription(mEmojis.get(position).getEmojiDesc());
            } else {
                // Delete uses the platform's delete icon.
                view.setImageResource(android.R.drawable.ic_input_delete);
                view.setContentDescription("delete");
            }
            return view;
        }
    }
}
