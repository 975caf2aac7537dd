/*
 * Shows a modal message with confirm and cancel buttons, reports the choice to a ConfirmListener,
 * and then dismisses itself. The texts are kept in fields set through the constructor and
 * setButtonTexts, and they are copied into the views only in initView, which runs from onCreate.
 * For that reason, setButtonTexts must be called before the dialog is first created if its labels
 * are to appear.
 */
package com.fenbedor.sdk.guards.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;

public class CommonTipDialog extends Dialog {
    private Button sureButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;


    private Context context;
    private String title;
    private String message;
    private String sureText;
    private String cancelText;
    private ConfirmListener listener;
    public  CommonTipDialog(Context context,String message, ConfirmListener listener){
        super(context,R.style.fenbedor_dialog_base_style);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    /**
     * The argument order is cancel label first, then confirm label; both are read only when the
     * views are built.
     */
    public void setButtonTexts(String cancelText,String sureText){
        this.cancelText = cancelText;
        this.sureText = sureText;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_dialog_common_tip);
        initView();
    }

    private void initView(){
        sureButton = (Button)findViewById(R.id.btn_sure);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        titleView = (TextView)findViewById(R.id.tv_title);
        messageView = (TextView)findViewById(R.id.tv_msg);

        // A null message leaves the text that the layout itself provides in place.
        if(message!=null){
            messageView.setText(message);
        }
        if (title!=null){
            titleView.setText(title);
        }

        // The listener runs before dismiss, so it is called while the dialog is still showing;
        // with a null listener the button only closes the dialog.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSure();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // A non-null label replaces the layout's default button text; a null one keeps the
        // default.
        if (sureText != null || !TextUtils.isEmpty(sureText)){
            sureButton.setText(sureText);
        }
        if (cancelText != null || !TextUtils.isEmpty(cancelText)){
            cancelButton.setText(cancelText);
        }
    }

    public interface ConfirmListener{
        void onSure();
        void onCancel();
    }
}
