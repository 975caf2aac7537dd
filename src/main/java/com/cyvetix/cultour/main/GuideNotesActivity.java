/*
 * Lets the user write a note for one spot and returns it to the screen that started this one. The
 * spot name, its day index, its position and any existing note arrive as extras. Saving sends the
 * text back with the same two indices, so the caller can match the note to the right spot.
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

public class GuideNotesActivity extends BaseActivity implements
		View.OnClickListener {
	private final String actionName = "com.cyvetix.cultour.main.GuideNotesActivity";
	private TextView titleView;
	private ImageButton backButton;
	private Button saveButton;
	private EditText notesEdit;
	private String spotName;
	/**
	 * Both indices default to 0 when the starting intent lacks them.
	 */
	private int dayPosition = 0;
	private int spotPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);
		titleView = (TextView) findViewById(R.id.top_title);
		saveButton = (Button) findViewById(R.id.bt_save);
		notesEdit = (EditText) findViewById(R.id.et_notes);
		backButton = (ImageButton) findViewById(R.id.back);
		//获取景点名
        spotName = getIntent().getStringExtra("spotName");
        //景点的日序号
        dayPosition = getIntent().getIntExtra("dayPosition", 0);
        //景点的位置
        spotPosition = getIntent().getIntExtra("spotPosition", 0);
		
		titleView.setText("温馨提示");
		notesEdit.setHint("写下" + spotName + "的温馨提示");
        //获取已编辑的文字
        if (!TextUtils.isEmpty(getIntent().getStringExtra("note"))) {
            notesEdit.setText(getIntent().getStringExtra("note"));
        }
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_save:
			//保存编辑的内容,通过setResult传回去
			Intent intent = new Intent();
			intent.setAction(actionName);
			intent.putExtra("notes", notesEdit.getText().toString());
			intent.putExtra("dayPosition", dayPosition);
			intent.putExtra("spotPosition", spotPosition);
			// The caller reads result code 15 and the notes extra. The back button finishes
			// without calling setResult, so the caller gets RESULT_CANCELED and no notes.
			setResult(15,intent);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
		
		
	}

}
