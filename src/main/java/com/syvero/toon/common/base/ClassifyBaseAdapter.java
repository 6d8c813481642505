package com.syvero.toon.common.base;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvero.toon.R;

import java.util.List;

/**
 * A list grouped into sections (e.g. by the first letter of the pinyin): with isShowHeader, the
 * first row of each section shows the section's name in its classify_header view.
 */
public abstract class ClassifyBaseAdapter<T> extends BaseRecyclerAdapter<T> {

    protected boolean isShowHeader;

    public ClassifyBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }

    /** The sections of the list; null when it is not grouped. */
    public abstract ContactsSectionIndexer getSectionIndexer();

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        View header = holder.get(R.id.classify_header);
        if (header == null) {
            return;
        }
        ContactsSectionIndexer indexer = getSectionIndexer();
        if (!isShowHeader || indexer == null) {
            header.setVisibility(View.GONE);
            return;
        }
        int section = indexer.getSectionForPosition(position);
        if (section >= 0 && indexer.getPositionForSection(section) == position) {
            ((TextView) header).setText(indexer.getSections()[section].toString());
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Sections over a sorted list: sections[i] holds counts[i] rows, following each other.
     * Example: {"L", "W"} with {2, 1}: rows 0-1 are L, row 2 is W.
     */
    public static class ContactsSectionIndexer implements SectionIndexer {

        private final String[] mSections;
        private final int[] mPositions;
        private final int mCount;

        public ContactsSectionIndexer(String[] sections, int[] counts) {
            if (sections == null || counts == null || sections.length != counts.length) {
                throw new IllegalArgumentException("one count per section");
            }
            mSections = sections;
            mPositions = new int[counts.length];
            int position = 0;
            for (int i = 0; i < counts.length; i++) {
                mPositions[i] = position;
                position += counts[i];
            }
            mCount = position;
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }

        /** The first row of the section; for a section past the end, the row count. */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0 || section >= mSections.length) {
                return section < 0 ? -1 : mCount;
            }
            return mPositions[section];
        }

        /** The section of the row; -1 outside the rows. */
        @Override
        public int getSectionForPosition(int position) {
            if (position < 0 || position >= mCount) {
                return -1;
            }
            int section = 0;
            while (section + 1 < mPositions.length && mPositions[section + 1] <= position) {
                section++;
            }
            return section;
        }
    }
}
