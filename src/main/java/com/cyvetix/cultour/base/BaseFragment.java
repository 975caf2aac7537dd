/*
 * Abstract base for support-library fragments: onCreate caches the host activity, the shared
 * httpClient from MyApplication and the ImageLoader singleton. onCreateView returns whatever the
 * subclass builds in createContentView, and onActivityCreated calls initContent afterwards, so the
 * content view already exists when initContent runs. The dialog helpers each build a fresh
 * LoadingDialog, store it in the dialog field and show it through the host activity's framework
 * FragmentManager under one shared tag. onDestroyView dismisses only whichever dialog was stored
 * last.
 */
package com.cyvetix.cultour.base;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ImageLoader;

/**
 * 普通的fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
	
	/**
	 * Set in onCreate from getActivity(); the dialog helpers go through it, so they must not be
	 * called before onCreate.
	 */
	public Activity activity;
	protected com.ab.d.f httpClient;
	protected ImageLoader imageLoader;
	protected LoadingDialog dialog;
	private static String dialogTag = "dialog";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=getActivity();
		httpClient = MyApplication.abHelper;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater, container and saved state are ignored; the whole view comes from the
		// subclass.
		return createContentView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initContent();
	}
	
	/**
	 * Shows the load message from resources; showMessageDialog differs only in taking the text
	 * from its caller, and showLoadingDialogWithListener only in also setting a load listener.
	 */
	protected LoadingDialog showLoadingDialog() {
		dialog = LoadingDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog);
		dialog.setLoadingDrawable(R.drawable.ic_load);
		dialog.setMessage(getResources().getString(R.string.load));
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		dialog.show(ft, dialogTag);
		return dialog;
	}
	
	protected LoadingDialog showMessageDialog(String message){
		dialog = LoadingDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog);
		dialog.setLoadingDrawable(R.drawable.ic_load);
		dialog.setMessage(message);	
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		dialog.show(ft, dialogTag);
		return dialog;
	}
	
	protected LoadingDialog showLoadingDialogWithListener(com.ab.b.b_2.a_2 mListener) {
		dialog = LoadingDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog);
		dialog.setLoadingDrawable(R.drawable.ic_load);
		dialog.setMessage(getResources().getString(R.string.load));
		dialog.setLoadListener(mListener);	
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		dialog.show(ft, dialogTag);
		return dialog;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 初始化内容
	 */
	protected abstract void initContent();
	
	/**
	 * 创建内容视图
	 * @return
	 */
	protected abstract View createContentView();
	
}
