/*
 * Builds and shows AlertDialogs that all take the dialog_notice string as title. The theme is the
 * light AppCompat dialog style unless the caller gives one. Toasts are shown through the
 * application context. The void dialog methods run inside CommonUtils.runOnUiThread and return
 * nothing. The methods returning an AlertDialog build and show it directly on the calling thread,
 * which must therefore be the UI thread. The two builder factories only create a themed Builder
 * and leave the title, buttons and show to the caller.
 */
package com.cyvetix.cultour.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;

/**
 * Dialog包括Toast提示
 */
public class DialogUtils {

    /**
     * 显示提示框 参数定义参见 {@link AlertDialog.Builder}
     */
    public static void showDialog(final Context context, final String message,
                                  final String positiveButtonText,
                                  final DialogInterface.OnClickListener onPositiveButtonClicked,
                                  final String negativeButtonText,
                                  final DialogInterface.OnClickListener onNegativeButtonClicked) {
        // Because the dialog is created and shown inside the runnable, the caller never gets a
        // handle to dismiss it; showDialogAndReturn gives one.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).setTitle(R.string.dialog_notice)
                        .setMessage(message)
                        .setPositiveButton(positiveButtonText, onPositiveButtonClicked)
                        .setNegativeButton(negativeButtonText, onNegativeButtonClicked).show();
            }
        });

    }

    /**
     * Same as showDialog with an extra neutral button and its own listener.
     */
    public static void showDialogWithNeutral(final Context context, final String message,
                                             final String neutralButtonText,
                                             final DialogInterface.OnClickListener onNeutralButtonClick,
                                             final String positiveButtonText,
                                             final DialogInterface.OnClickListener onPositiveButtonClicked,
                                             final String negativeButtonText,
                                             final DialogInterface.OnClickListener onNegativeButtonClicked) {
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).setTitle(R.string.dialog_notice)
                        .setMessage(message)
                        .setNeutralButton(neutralButtonText, onNeutralButtonClick)
                        .setPositiveButton(positiveButtonText, onPositiveButtonClicked)
                        .setNegativeButton(negativeButtonText, onNegativeButtonClicked).show();
            }
        });

    }

    /**
     * 显示提示框 参数定义参见 {@link AlertDialog.Builder}
     */
    public static AlertDialog showDialogAndReturn(final Context context, final String message,
                                                  final String positiveButtonText,
                                                  final DialogInterface.OnClickListener onPositiveButtonClicked,
                                                  final String negativeButtonText,
                                                  final DialogInterface.OnClickListener onNegativeButtonClicked) {

        // Runs on the caller's thread and returns the dialog already shown, so the caller can
        // dismiss it or reach its buttons.
        return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).setTitle(R.string.dialog_notice)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, onPositiveButtonClicked)
                .setNegativeButton(negativeButtonText, onNegativeButtonClicked).show();

    }
    
    /**
	 * 弹出提示框（目前使用的是默认的样式）
	 */
	public static AlertDialog showConfirmDialog(final Context context, final String message,
			final DialogInterface.OnClickListener onPositiveButtonClicked,
			final DialogInterface.OnClickListener onNegativeButtonClicked) {
		// Button labels are fixed literal text, not string resources, while the title still comes
		// from dialog_notice.
		return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).setTitle(R.string.dialog_notice)
				.setMessage(message).setPositiveButton("确认", onPositiveButtonClicked)
				.setNegativeButton("取消", onNegativeButtonClicked).show();
	}
	
	public static AlertDialog showConfirmDialogWithStyle(final Context context, final String message,
			final DialogInterface.OnClickListener onPositiveButtonClicked,
			final DialogInterface.OnClickListener onNegativeButtonClicked, int style) {
		// The style argument replaces the default dialog theme; title and buttons match
		// showConfirmDialog.
		return new AlertDialog.Builder(context, style).setTitle(R.string.dialog_notice)
				.setMessage(message).setPositiveButton("确认", onPositiveButtonClicked)
				.setNegativeButton("取消", onNegativeButtonClicked).show();
	}
	
    public static AlertDialog.Builder createDialogBuilder(Context context){
       // The Builder has no title, unlike the dialogs the show methods build.
       return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
    }

    public static AlertDialog.Builder createDialogBuilderWithStyle(Context context, int style) {
        return new AlertDialog.Builder(context, style);
    }

    public static void showToast(final String message){
        // The application context is read on the caller's thread and captured, so the toast does
        // not use any Activity.
        final Context applicationContext = MyApplication.appContext;
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToastText(applicationContext, message);
            }
        });
    }

    public static void showToastById(@StringRes int stringId){
        // The string is resolved before posting, on the caller's thread, and only the resulting
        // text is passed to the runnable.
        final String message = ResourceUtil.getString2(stringId);
        final Context applicationContext = MyApplication.appContext;
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToastText(applicationContext, message);
            }
        });
    }
}
