package com.cyvetix.cultour.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.widget.TagFlowLayout;

/**
 * Dialog for moving a spot to another day of the route: it shows a flow of day tags under
 * "移动到". The screen fills the tags and handles the tap in onTagFlowLayoutReady, which is called
 * once the dialog's view exists; the screen dismisses the dialog when the move is done.
 */
public class MoveDayDialogFragment extends DialogFragment {

    public interface TagFlowSelectListener {
        void onTagFlowLayoutReady(TagFlowLayout flowLayout);
    }

    private TagFlowSelectListener tagFlowSelectListener;

    public void setTagFlowSelectListener(TagFlowSelectListener listener) {
        this.tagFlowSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_move_day, container, false);
        TagFlowLayout flowLayout = (TagFlowLayout) view.findViewById(R.id.tfl_move_day);
        if (tagFlowSelectListener != null) {
            tagFlowSelectListener.onTagFlowLayoutReady(flowLayout);
        }
        return view;
    }
}
