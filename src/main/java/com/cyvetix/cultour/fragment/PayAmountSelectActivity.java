/*
 * Full-screen reward screen: the user picks a preset amount from a grid or types a custom one,
 * then pays through WeChatPay or AlipayUtils. selectedAmount is the shared state: grid clicks set
 * it, and the two bottom payment buttons refuse to start while it is 0. Alipay results come back
 * as a Message to resultHandler and are shown as toasts by showLoadingWithCallback. WeChat results
 * arrive as a broadcast handled by PayResultReceiver, which is registered in onStart and
 * unregistered in onStop. The custom-amount dialog checks its own input and starts payment
 * directly, without setting selectedAmount.
 */
package com.cyvetix.cultour.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.AmountAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.SimpleTextWatcher;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.RewardActivity;
import com.cyvetix.cultour.main.RewardListActivity;
import com.cyvetix.cultour.pay.PayResult;
import com.cyvetix.cultour.utils.AlipayUtils;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.utils.WeChatPay;
import com.cyvetix.cultour.widget.NoscrollGridView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PayAmountSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private NoscrollGridView amountGridView;
    private List<String> amountLabels;
    private AmountAdapter amountAdapter;
    /**
     * Static fields, so they hold the buttons of the most recently created instance and can be
     * reached through the class.
     */
    public static Button wxPayButton;
    public static Button alipayButton;

    /**
     * Created on the main thread when the activity is built; msg.obj is cast unchecked to
     * Map<String, String>, so any sender must post such a map.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult result = new PayResult((Map<String, String>) msg.obj);
            com.ab.f.i.a(RewardActivity.class, result.getResult());
            showLoadingWithCallback(result);
        }
    };

    // 选中的金额
    private double selectedAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        // 根据设备窗口设置对话框的宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Stretches the window to fill the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        initViews();
        initAmounts();
    }

    //微信支付结果的广播接收者
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1 and shows the failure toast; codes other than 0, -1
            // and -2 show nothing.
            int errCode = intent.getIntExtra("errCode", -1);
            switch (errCode) {
                case 0://用户成功支付后会回调这里
                    DialogUtils.showToast("支付成功!");
                    break;
                case -1://支付错误会回调这里
                    DialogUtils.showToast("支付失败!");
                    break;
                case -2://用户取消支付会回调这里
                    DialogUtils.showToast("您已取消支付!");
                    break;
            }
        }
    }

    /**
     * Replaced by a new instance on every onStart.
     */
    private PayResultReceiver payResultReceiver;


    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps each registration paired with
        // exactly one removal.
        registerPayResultReceiver();
    }

    //注册微信支付结果的广播接收者
    private void registerPayResultReceiver() {
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Receives only broadcasts sent with this exact action string.
        intentFilter.addAction("com.cyvetix.cultour.wxapi.WXPayEntryActivity");
        registerReceiver(payResultReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterPayResultReceiver();
    }

    //注销微信支付结果的广播接收者
    private void unregisterPayResultReceiver() {
        unregisterReceiver(payResultReceiver);
    }

    private void initViews() {
        backButton = (ImageButton) findView(R.id.ib_back);
        amountGridView = (NoscrollGridView) findView(R.id.amount_gridview);
        wxPayButton = (Button) findView(R.id.method_wxpay);
        alipayButton = (Button) findView(R.id.method_alipay);

        FrameLayout flTop = ((FrameLayout) findViewById(R.id.fl_top));
        TextView tvRewardList = (TextView) findViewById(R.id.tv_rewarl_list);

        //沉浸式状态栏
        ViewUtils.setStatusBarTransparent(this, flTop, 0, true);

        tvRewardList.setOnClickListener(this);
        backButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
    }

    private void initAmounts() {
        // The last label is the custom entry; each of the first five parses to a number once "¥  "
        // is removed.
        amountLabels = Arrays.asList("¥  2", "¥  5", "¥  10", "¥  50", "¥  100", "更多金额");
        //初始化图标和文字的适配器
        amountAdapter = new AmountAdapter(this, amountLabels, R.layout.amount_select_gridview_item);
        //设置选中的项为默认项
        amountAdapter.setSelectedPosition(-1);
        amountGridView.setAdapter(amountAdapter);
        amountGridView.setOnItemClickListener(amountClickListener);
    }

    private AdapterView.OnItemClickListener amountClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions before the last are presets; e.g. position 2 turns "¥  10" into 10.0, and
            // position 5 opens the custom dialog.
            if (position < amountLabels.size() - 1) {
                selectedAmount = Double.valueOf(amountLabels.get(position).replace("¥  ", ""));
            } else {
                // 自定义金额
                selectedAmount = 0;
                // selectedAmount stays 0, so the bottom buttons refuse to pay until a preset is
                // chosen again.
                showCustomAmountDialog();
            }
            // The tapped cell is highlighted in both branches, including the custom entry.
            amountAdapter.setSelectedPosition(position);
            amountAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 显示自定义打赏金额的dialog
     */
    private void showCustomAmountDialog() {
        final AlertDialog dialog = DialogUtils.createDialogBuilder(this).create();
        // Requested before show(), while the window features can still change.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(MyApplication.appContext);

        View dialogView = inflater.inflate(R.layout.edit_text_reward_dialog, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
        //设置输入框的宽度为屏幕的2/3
        WindowManager wm = (WindowManager) MyApplication.appContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Two-thirds of the display width, rounded; e.g. 1080 gives 720.5, cut to 720, and 1081
        // gives about 721.17, cut to 721.
        int width = wm.getDefaultDisplay().getWidth();
        width = (int) ((double) width / 3 * 2 + 0.5);
        // 宽度
        editText.getLayoutParams().width = width;
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数不能超过两位
                int num = CommonUtils.countDecimalPlaces(s.toString());
                // When the count goes above 2, the text is replaced by truncateDecimal(…, 2) and
                // the cursor moves to the end; setText runs this watcher again with the shortened
                // text.
                if (num > 2) {
                    String text = CommonUtils.truncateDecimal(s.toString(), 2);
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }
        });
        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button wxpay = (Button) dialogView.findViewById(R.id.wxpay);
        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(editText);

                String text = editText.getText().toString().trim();

                // Empty input, a value equal to 0 such as "0.00", or text Double.valueOf rejects
                // such as "." each show a toast and keep the dialog open.
                if (TextUtils.isEmpty(text)) {
                    DialogUtils.showToast("请输入金额");
                } else {
                    try {
                        double money = Double.valueOf(text);
                        if (money == 0) {
                            DialogUtils.showToast("请输入正确的金额");
                        } else {
                            // The dialog closes before the WeChat payment starts, and its dismiss
                            // listener hides the keyboard.
                            dialog.dismiss();
                            WeChatPay.pay(money, "望路行程打赏", PayAmountSelectActivity.this);
                        }
                    } catch (NumberFormatException e) {
                        DialogUtils.showToast("请输入正确的金额");
                    }
                }
            }
        });

        // Uses the same checks as the WeChat button, but the result goes back through
        // resultHandler.
        Button alipay = (Button) dialogView.findViewById(R.id.alipay);
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(editText);

                String text = editText.getText().toString().trim();

                if (TextUtils.isEmpty(text)) {
                    DialogUtils.showToast("请输入金额");
                } else {
                    try {
                        double money = Double.valueOf(text);
                        if (money == 0) {
                            DialogUtils.showToast("请输入正确的金额");
                        } else {
                            dialog.dismiss();
                            AlipayUtils.pay(PayAmountSelectActivity.this, resultHandler, money, "打赏", "打赏", MyApplication.userId);
                        }
                    } catch (NumberFormatException e) {
                        DialogUtils.showToast("请输入正确的金额");
                    }
                }
            }
        });

        dialog.setView(dialogView);

        // Runs on every way the dialog closes: the close button, a started payment or any other
        // dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(editText);
                hideKeyboard();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.method_alipay:
                // 0 means either nothing has been picked yet or the custom entry was last tapped.
                if (selectedAmount == 0) {
                    CommonUtils.showToastText(this, "请选择打赏金额！");
                } else {
                    // Disabled to block a second tap; showLoadingWithCallback enables it again
                    // when the Alipay result arrives.
                    alipayButton.setEnabled(false);
                    AlipayUtils.pay(this, resultHandler, selectedAmount, "打赏", "打赏", MyApplication.userId);
                }
                break;
            case R.id.method_wxpay:
                if (selectedAmount == 0) {
                    CommonUtils.showToastText(this, "请选择打赏金额！");
                } else {
                    // Disabled while the WeChat payment is started.
                    wxPayButton.setEnabled(false);
                    WeChatPay.pay(selectedAmount, "望路行程打赏", this);
                }
                break;
            case R.id.tv_rewarl_list:
                RewardListActivity.start(this);
                break;
        }
    }

    private void showLoadingWithCallback(final PayResult result) {

        // 判断请求支付是否成功
        String resultStatus = result.getResultStatus();
        // Re-enabled before the status is checked, so it is enabled for every result, success or
        // not.
        alipayButton.setEnabled(true);

        // Compares the status string: "9000" shows the success toast, "8000" the pending one,
        // "6001" the cancel one, and anything else the failure one.
        switch (resultStatus) {
            case "9000":
                DialogUtils.showToast("支付成功!");
                break;
            case "8000":
                // 支付中间状态
                DialogUtils.showToast("支付结果确认中...");
                break;
            case "6001":
                // 取消支付
                DialogUtils.showToast("您已取消支付");
                break;
            default:
                // 支付失败
                DialogUtils.showToast("支付失败!");
                // Logs the full result text only for failures.
                com.ab.f.i.b(RewardActivity.class, "支付失败:");
                com.ab.f.i.b(RewardActivity.class, result.getResult());
                break;
        }
    }

    /**
     * Starts this activity from any Context with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PayAmountSelectActivity.class);
        context.startActivity(starter);
    }

}
