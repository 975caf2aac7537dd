package com.cyvetix.cultour.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.fragment.FailedReasonDialog;
import com.cyvetix.cultour.model.Strategy;

import java.util.List;

/**
 * The diary rows of StrategyAdapter for a screen that also gives the fragment manager, on which
 * the reason of a rejected diary is shown when its "查看原因" is tapped.
 */
public class StrategyListAdapter extends StrategyAdapter {

    private FragmentManager fragmentManager;

    public StrategyListAdapter(Context context, List<Strategy> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        final Strategy strategy = mDatas.get(position);
        View failReason = holder.findView(R.id.tv_fail_reason);
        failReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentManager != null) {
                    FailedReasonDialog.newInstance(strategy.getOpinion()).show(fragmentManager, "");
                }
            }
        });
    }
}
