/*
 * Shows a text view that scrolls inside itself, under a top bar whose color and title are set at
 * runtime. The back button finishes the activity.
 */
package com.cyvetix.cultour.point;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;

public class JieShaoActivity extends Activity {
	private TextView contentView, titleView;
	private ImageButton backButton;
	private RelativeLayout topLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie_shao);
		contentView = (TextView) findViewById(R.id.tv);
		// Makes the text view scroll its own content when the text is longer than the view.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		backButton = (ImageButton) findViewById(R.id.back);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("景点详情");
	}

}
