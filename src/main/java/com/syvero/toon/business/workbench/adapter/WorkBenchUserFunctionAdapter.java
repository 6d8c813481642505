/*
 * Base adapter for the workbench personal-function list, drawing each WorkBenchUserFunctionBean as
 * an icon, a name and a themed arrow. setParams must run first: it supplies the context that
 * getView inflates with and creates the list that updateData later clears and refills. Subclasses
 * reuse mContext and mStringList.
 */
package com.syvero.toon.business.workbench.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.business.workbench.bean.WorkBenchUserFunctionBean;
import com.syvero.toon.business.workbench.utils.WorkbenchCustomiztaionUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ViewHolder;
import com.syvero.workbench.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class WorkBenchUserFunctionAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<WorkBenchUserFunctionBean> mStringList;
    protected boolean isAnimal;

    /**
     * Appends rather than replaces, so calling it twice with the same data lists every item twice;
     * updateData replaces the contents.
     */
    public void setParams(Context context, List<WorkBenchUserFunctionBean> userFunctionData) {
        mContext = context;
        if (mStringList == null) {
            mStringList = new ArrayList<>();
        }
        if (null != userFunctionData) {
            mStringList.addAll(userFunctionData);
        }
    }

    @Override
    public int getCount() {
        return mStringList != null ? mStringList.size() : NumberUtils.INTEGER_ZERO;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check and throws if called before setParams.
        return mStringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workbench_personal_view, null);
        }
        ImageView icon = ViewHolder.get(convertView, R.id.iv_item_icon);
        ImageView ivArrow = ViewHolder.get(convertView, R.id.iv_user_function_arrow);
        TextView name = ViewHolder.get(convertView, R.id.tv_item_name);

        View driver = ViewHolder.get(convertView, R.id.view_driver);
        View viewLineShort = ViewHolder.get(convertView, R.id.view_line_short);
        name.setText(mStringList.get(position).getName());
        icon.setImageResource(mStringList.get(position).getIcon());

        WorkbenchCustomiztaionUtils.customizationViewRes(ivArrow, "m10", R.drawable.common_arrow_right);

        //设置动画
        if (isAnimal) {
            // While isAnimal is true, every bound row, recycled ones included, slides up from a
            // full screen height below into its place over 200 ms.
            ObjectAnimator animatorMoreApp = ObjectAnimator.ofFloat(convertView, "translationY", new float[]{ScreenUtil.heightPixels, NumberUtils.INTEGER_ZERO});
            animatorMoreApp.setDuration(200);
            animatorMoreApp.start();
        }
        // Positions 0, 2, 4 and 5 show the group divider with no short line; every other position,
        // for example 1 or 3, shows the short line instead.
        if (0 == position || 2 == position
                || 4 == position || 5 == position) {
            driver.setVisibility(View.VISIBLE);
            viewLineShort.setVisibility(View.GONE);
        } else {
            driver.setVisibility(View.GONE);
            viewLineShort.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void updateData(List<WorkBenchUserFunctionBean> userFunctionData) {
        // Throws a NullPointerException if setParams was never called, since mStringList is only
        // created there.
        mStringList.clear();
        if (null != userFunctionData) {
            mStringList.addAll(userFunctionData);
        }
        notifyDataSetChanged();
    }

    public void setAnimal(boolean isAnimal) {
        this.isAnimal = isAnimal;
    }
}
