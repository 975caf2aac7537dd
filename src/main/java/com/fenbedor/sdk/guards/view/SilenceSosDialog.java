/*
 * A confirmation dialog with a don't-ask-again checkbox. Its buttons report to an optional
 * ConfirmListener and then dismiss the dialog, and the caller reads the checkbox through
 * isNoAskChecked. The views are looked up in initView from onCreate, so isNoAskChecked works only
 * after the dialog has been created, for example inside a callback.
 */
package com.fenbedor.sdk.guards.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.fenbedor.sdk.guards.R;

public class SilenceSosDialog extends Dialog {
    private Context context;
    private CheckBox noAskCheckBox;
    private Button sureButton;
    private Button cancelButton;
    private ConfirmListener callback;

    public  SilenceSosDialog(Context context){
        super(context,R.style.fenbedor_dialog_base_style);
        this.context = context;
    }

    /**
     * This can be set before or after showing, because the click handlers read the field at click
     * time.
     */
    public  void setCallback(ConfirmListener callback){
        this.callback = callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_dialog_silence_sos);
        initView();
    }

    private void initView(){
        sureButton = (Button)findViewById(R.id.btn_sure);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        noAskCheckBox = (CheckBox)findViewById(R.id.cbox_silence_sos_no_ask);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onSure();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * The callbacks run before dismiss, so the checkbox state can still be read inside onSure or
     * onCancel.
     */
    public boolean isNoAskChecked(){
        return noAskCheckBox.isChecked();
    }

    public interface ConfirmListener {
        void onSure();

        void onCancel();
    }
}
