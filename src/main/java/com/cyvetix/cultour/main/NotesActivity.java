/*
 * Edits a note for one day of an itinerary, showing the day from the "dayNum" extra in the title.
 * Save returns non-empty text and the same day number to the caller; back finishes with no result.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.utils.CommonUtils;

public class NotesActivity extends BaseActivity implements View.OnClickListener{
	private TextView top_text;//标题
	private Button save_bt;//保存
	private EditText notes;
	private ImageButton bt_back;
	/**
	 * The result intent carries this action, so a receiver can tell the note result apart from
	 * others.
	 */
	private final String actionName="com.cyvetix.cultour.main.NotesActivity";//返回结果Intent的action
	private String dayNum;//第几天行程
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);
		top_text=(TextView)findViewById(R.id.top_title);
		save_bt=(Button)findViewById(R.id.bt_save);
		notes=(EditText)findViewById(R.id.et_notes);
		bt_back=(ImageButton)findViewById(R.id.back);
		
		Intent intent=getIntent();
		dayNum=intent.getStringExtra("dayNum");
		top_text.setText("第"+dayNum+"天备注");
		save_bt.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_save:
			// Empty text only shows a toast and keeps the screen open.
			if(TextUtils.isEmpty(notes.getText().toString())){
				CommonUtils.showToastText(NotesActivity.this,"备注不能为空");
			}else{
				intent=new Intent();
				intent.setAction(actionName);
				intent.putExtra("notes", notes.getText().toString());
				intent.putExtra("dayNum", dayNum);
				// The result code is 15 rather than RESULT_OK, so the caller must check for 15.
				setResult(15, intent);
				finish();
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
