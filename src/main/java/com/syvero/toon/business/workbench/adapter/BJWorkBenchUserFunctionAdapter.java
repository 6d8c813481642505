/*
 * Binds the personal-function rows of the workbench list, replacing the parent adapter's row
 * binding while reusing its mContext and mStringList. Each row gets its name and icon from its
 * bean. Rows whose bean is a BJWorkBenchUserFunctionBean also show an auth status text, styled by
 * its value. Positions 0, 2, 3 and 4 get the group divider and full-width lines.
 */
package com.syvero.toon.business.workbench.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.business.workbench.bean.BJWorkBenchUserFunctionBean;
import com.syvero.toon.common.utils.DensityUtils;
import com.syvero.toon.common.utils.ViewHolder;

public class BJWorkBenchUserFunctionAdapter extends WorkBenchUserFunctionAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workbench_personal_view, null);
        }
        ImageView icon = ViewHolder.get(convertView, R.id.iv_item_icon);
        TextView name = ViewHolder.get(convertView, R.id.tv_item_name);
        View driver = ViewHolder.get(convertView, R.id.view_driver);
        View viewLineBut = ViewHolder.get(convertView, R.id.view_dev_line_button);
        View viewLineTop = ViewHolder.get(convertView, R.id.view_line);
        View viewLineShort = ViewHolder.get(convertView, R.id.view_line_short);
        TextView tv_auth_status = ViewHolder.get(convertView, R.id.tv_auth_status);
        // Beans of the plain parent type get a null status text, so a recycled row view does not
        // keep the status of the item it showed before.
        if(mStringList.get(position) instanceof BJWorkBenchUserFunctionBean){
            if(tv_auth_status.getParent() instanceof LinearLayout) {
                // Takes the last child of the status text's LinearLayout parent and, when it is an
                // ImageView, sets its weight to 0 so it stops taking spare width; the else branch
                // does not undo these layout changes, so they stay on the recycled view.
                View img = (((LinearLayout) tv_auth_status.getParent()).getChildAt(((LinearLayout) tv_auth_status.getParent()).getChildCount() -1));
                if(img instanceof ImageView){
                    ((LinearLayout.LayoutParams)img.getLayoutParams()).weight = 0;
                    img.requestLayout();
                }
            }
            ((LinearLayout.LayoutParams) tv_auth_status.getLayoutParams()).rightMargin = DensityUtils.dip2px(mContext, 10);
            tv_auth_status.requestLayout();
            String dec = ((BJWorkBenchUserFunctionBean) mStringList.get(position)).getAuthDec();
            // Only an exact match of the fixed status string gets the grey 15dp style; any other
            // description, including null, gets the red 13dp style.
            if("已认证".equals(dec)) {
                tv_auth_status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv_auth_status.setTextColor(Color.parseColor("#777E8C"));
            }else {
                tv_auth_status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                tv_auth_status.setTextColor(Color.parseColor("#E86E6E"));
            }
            tv_auth_status.setText(((BJWorkBenchUserFunctionBean) mStringList.get(position)).getAuthDec());
        }else{
            tv_auth_status.setText(null);
        }
        name.setText(mStringList.get(position).getName());
        icon.setImageResource(mStringList.get(position).getIcon());

        // Positions 0, 2, 3 and 4 show the divider plus top and bottom lines; any other position,
        // for example 1, hides all three.
        if (0 == position || 2 == position
                || 3 == position || 4 == position) {
            driver.setVisibility(View.VISIBLE);
            viewLineTop.setVisibility(View.VISIBLE);
            viewLineBut.setVisibility(View.VISIBLE);
            viewLineShort.setVisibility(View.GONE);
        } else {
            driver.setVisibility(View.GONE);
            viewLineBut.setVisibility(View.GONE);
            viewLineTop.setVisibility(View.GONE);
            viewLineShort.setVisibility(View.VISIBLE);
        }
        // Runs after both branches, so the short line ends hidden on every row whatever the branch
        // above set.
        viewLineShort.setVisibility(View.GONE);
        return convertView;
    }
}
