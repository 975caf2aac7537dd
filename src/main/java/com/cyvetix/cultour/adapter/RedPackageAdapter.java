/*
 * Binds reward entries showing name, distribution time, a type label and an amount with a currency
 * suffix. Each row's encrypted code is decrypted with AesDecryptor while binding, and the row's
 * get-code button then opens a RouteCodeDialogFragment showing that code. setFragmentManager must
 * be called before a button is tapped, because the dialog is shown with that manager.
 */
package com.cyvetix.cultour.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.fragment.RouteCodeDialogFragment;
import com.cyvetix.cultour.model.RedPackage;
import com.cyvetix.cultour.utils.AesDecryptor;

import java.util.List;

/**
 * Description : 奖励List适配器
 */

public class RedPackageAdapter extends BaseListAdapter<RedPackage> {

    /**
     * Set only through setFragmentManager and read when a get-code button is clicked.
     */
    private FragmentManager fragmentManager;

    public RedPackageAdapter(Context context, List<RedPackage> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        RedPackage redPackage = items.get(position);
        holder.setText(R.id.redpackage_name, redPackage.getNAME());
        holder.setText(R.id.redpackage_time, redPackage.getDISTRIBUTETIME());
        // "spot" and "strategy" get their own labels, and any other type shows the registration
        // label.
        if (redPackage.getTYPE().equals("spot")) {
            holder.setText(R.id.redpackage_type, "类型: 众源数据采集");
        } else if (redPackage.getTYPE().equals("strategy")) {
            holder.setText(R.id.redpackage_type, "类型: 游记");
        } else {
            holder.setText(R.id.redpackage_type, "类型: 注册");
        }
        // The amount is shown with the yuan suffix appended.
        holder.setText(R.id.redpackage_amount, redPackage.getMONEY() + "元");
        try {
            // Decrypts the row's code once per bind. If decryption or any later step throws, the
            // trace is printed and no listener is set for this bind.
            String code = AesDecryptor.getInstance().decrypt(redPackage.getCrptCode());
            Button button = (Button) holder.findView(R.id.get_code);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decrypted code is captured by the listener, so a tap shows the code
                    // decrypted at bind time.
                    RouteCodeDialogFragment redPackageCodeFragment = RouteCodeDialogFragment.newInstance(code);
                    redPackageCodeFragment.show(fragmentManager, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
