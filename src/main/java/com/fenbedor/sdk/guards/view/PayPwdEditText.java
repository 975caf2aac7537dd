/*
 * Builds a PIN entry field from a hidden EditText, which takes the keystrokes, and a row of
 * TextViews that each echo one character. The constructors create nothing; setup must run first.
 * It creates the input and then the boxes, which are added after the input and so drawn over it.
 * On every text change the typed characters are copied into the boxes, and when the length reaches
 * the configured count the trimmed text goes to the OnTextFinishListener. The context must be an
 * Activity, because sizing the boxes reads its display width.
 */
package com.fenbedor.sdk.guards.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;

public class PayPwdEditText extends RelativeLayout {
	private EditText input;
	private LinearLayout boxLayout;
	private TextView[] textViews;

	/**
	 * setup replaces this default, and the value drives the length filter and every loop over the
	 * boxes.
	 */
	private int pwdLength = 6;
	private OnTextFinishListener listener;
	private Context context;

	public PayPwdEditText(Context context) {
		this(context, null);
	}

	public PayPwdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PayPwdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * backgroundRes is applied to both the input and the box row. lineColor and psdColor are color
	 * resource ids, and psdSize is the digit text size.
	 */
	public void setup(int backgroundRes, int numberLen, float lineWidth, int lineColor,
			int psdColor, int psdSize) {
		this.pwdLength = numberLen;
		initInput(backgroundRes);
		initBoxes(backgroundRes, numberLen, lineWidth, lineColor, psdColor, psdSize);
	}

	private void initInput(int backgroundRes) {
		input = new EditText(context);
		input.setBackgroundResource(backgroundRes);
		input.setCursorVisible(false);
		// A zero text size and a hidden cursor keep the real input invisible underneath the boxes.
		input.setTextSize(0);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter caps the text at pwdLength, so afterTextChanged never sees more
		// characters than there are boxes.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				pwdLength) });

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Editable edt = input.getText();
				// Moving the selection to the end before each change makes new digits append
				// rather than land mid-text.
				Selection.setSelection(edt, edt.length());
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateBoxes(s);

				// This fires every time the text reaches full length, including after the last
				// digit is deleted and typed again.
				if (s.length() == pwdLength) {
					if (listener != null)
						listener.onFinish(s.toString().trim());
				}
			}
		});

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		addView(input, params);
	}

	public void initBoxes(int backgroundRes, int numberLen, float lineWidth,
			int lineColor, int psdColor, int psdSize) {
		boxLayout = new LinearLayout(context);
		boxLayout.setBackgroundResource(backgroundRes);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		boxLayout.setLayoutParams(params);
		boxLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(boxLayout);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		textViews = new TextView[numberLen];

		// Each box asks for the screen width in pixels divided by 6, converted as if it were dp,
		// and then weight 1 shares out the row. The side margins are 15 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dp2px(context, width / 6), ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.setMargins(15, 0, 15, 0);
		layoutParams.gravity = Gravity.CENTER;
		// Separators are lineWidth dp wide, so 1 dp at density 2 gives 2 px.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				dp2px(context, lineWidth), ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < textViews.length; i++) {
			TextView numberTextView = new TextView(context);
			numberTextView.setGravity(Gravity.CENTER);
			textViews[i] = numberTextView;
			textViews[i].setTextSize(psdSize);
			textViews[i].setTextColor(context.getResources().getColor(psdColor));
			textViews[i].setBackground(context.getResources().getDrawable(R.drawable.fenbedor_edit_num_tv_bg));
			textViews[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			boxLayout.addView(numberTextView, layoutParams);
			// A separator goes only between boxes, so n boxes get n-1 lines.
			if (i < textViews.length - 1) {
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(lineColor));
				boxLayout.addView(view, lineParams);
			}

		}
	}

	/**
	 * true masks the box text with password dots; false shows the digits plainly.
	 */
	public void setShowPwd(boolean flg){
		for (int i = 0, l = textViews.length; i < l; i++) {
			if(flg){
				textViews[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				textViews[i].setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	}
	public void setInputType(int type){
		for (int i = 0, l = textViews.length; i < l; i++) {
			textViews[i].setInputType(type);
		}
	}
	/**
	 * Clearing the input also triggers afterTextChanged, which empties the boxes; the loop below
	 * then blanks them again directly.
	 */
	public void clearPwd(){
		input.setText("");
		for (int i = 0, l = pwdLength; i < l; i++) {
			textViews[i].setText("");
		}
	}

	public void setOnTextFinishListener(OnTextFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * For text of length k, boxes 0 to k-1 show its characters and the rest are emptied. For
	 * example, "12" with six boxes fills two and blanks four.
	 */
	public void updateBoxes(Editable s) {
		if (s.length() > 0) {
			int length = s.length();
			for (int i = 0, l = pwdLength; i < l; i++) {
				if (i < length) {
					for (int j = 0; j < length; j++) {
						char textNumber = s.charAt(j);
						textViews[j].setText(String.valueOf(textNumber));
					}
				} else {
					textViews[i].setText("");
				}
			}
		} else {
			for (int i = 0, l = pwdLength; i < l; i++) {
				textViews[i].setText("");
			}
		}
	}

	public String getPwdText() {
		// Returns an empty string while setup has not yet created the input.
		return input!=null?input.getText().toString().trim():"";
	}

	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * scale + 0.5f);
	}

	public interface OnTextFinishListener {
		public void onFinish(String psw);
	}

}
