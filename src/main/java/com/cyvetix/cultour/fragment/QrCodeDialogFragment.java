/*
 * Shows a route's QR code in a full-screen, cancellable dialog. newInstance stores the route id
 * and guide flag as arguments, and onCreate sets a title-less style. onCreateView sizes the image
 * and draws the code from a URL chosen by the flag, and onStart stretches the dialog window over
 * the screen.
 */
package com.cyvetix.cultour.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.ImageUtils;
import com.cyvetix.cultour.utils.ViewUtils;

public class QrCodeDialogFragment extends DialogFragment {

	public static QrCodeDialogFragment newInstance(String routeId,boolean isGuide) {

		QrCodeDialogFragment f = new QrCodeDialogFragment();
		Bundle args = new Bundle();
		args.putString("routeid", routeId);
		args.putBoolean("isguide", isGuide);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.qr_code_dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// getDialog() can be null, in which case the window setup is skipped.
		if (dialog != null) {

			 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawableResource(
					R.drawable.ic_qrcode_background);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.route_qr_code, null);
		ImageView qrcodeiv = (ImageView) view.findViewById(R.id.iv_qr_code);
		qrcodeiv.setAlpha((float) 1);
		// square image, two thirds of the screen width
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrcodeiv.getLayoutParams();
		// Example: a screen 1080 pixels wide gives a 720 by 720 image.
		lp.width = ViewUtils.getScreenWidth(getActivity()) * 2 / 3;
		lp.height = lp.width;
		qrcodeiv.setLayoutParams(lp);
		String routeid = getArguments().getString("routeid");
		boolean isGuide=getArguments().getBoolean("isguide");

		Bitmap bitmap;
		try {
			// The guide flag picks one of two target pages. Both carry the route id as routeId,
			// and the guide page also adds isGuide=1. The 150 is passed to createQrCode unchanged.
			if(isGuide){
				bitmap = ImageUtils.createQrCode("http://www.tourapp.example/WAP_TravelDetail.aspx?routeId="+routeid+"&isGuide=1",
						150);
			}else{
				bitmap = ImageUtils.createQrCode("http://m.tourapp.example/Sys/TravelDetail.aspx?routeId="
						+ routeid,
						150);
			}
			
			// A null bitmap or a WriterException leaves the image view with whatever the layout
			// gives it.
			if (bitmap != null) {
				qrcodeiv.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return view;
	}
}
