/*
 * Lets the guide edit six text fields of a travel plan message and hands the edited object back to
 * the caller. onCreate takes the message from the intent, or makes an empty one, and fills one
 * edit box per field. onClick either copies every box back into that same object and returns it
 * with RESULT_OK, or just finishes. The message field is the only state the two methods share, so
 * onCreate must set it before any click.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.GuideTravelPlanMessage;

/**
 * 攻略信息
 * Edits what the guide tells travellers about a guide travel plan: its characteristics, cost, pay
 * standard, meeting place and two kinds of tips. The message comes in "message"; saving sends the
 * edited one back in "message" under this class's name as the intent action, which is how
 * AddGuideTravelPlanActivity tells the result apart. Back returns nothing.
 */
public class GuideTravelPlanMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Every result this screen returns carries this text as its action, so changing it changes
	 * what the receiving screen sees.
	 */
	private final String actionName = "com.cyvetix.cultour.main.GuideTravelPlanMessageActivity";
	private TextView titleView;
	private ImageButton backButton;
	private Button saveButton;
	private EditText characteristicEdit;
	private EditText costEdit;
	private EditText standardsEdit;
	private EditText aggregateEdit;
	private EditText guardiansEdit;
	private EditText friendshipEdit;
	private GuideTravelPlanMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_travel_plan_message);
		titleView = (TextView) findViewById(R.id.top_title);
		saveButton = (Button) findViewById(R.id.bt_save);
		backButton = (ImageButton) findViewById(R.id.back);
		characteristicEdit = (EditText) findViewById(R.id.et_characteristic);
		costEdit = (EditText) findViewById(R.id.et_cost);
		standardsEdit = (EditText) findViewById(R.id.et_standards);
		aggregateEdit = (EditText) findViewById(R.id.et_aggregate);
		guardiansEdit = (EditText) findViewById(R.id.et_guardians);
		friendshipEdit = (EditText) findViewById(R.id.et_friendship);

		titleView.setText("攻略信息");
		message = getIntent().getParcelableExtra("message");
		// A missing extra still gives an editable form, and saving then returns a new message
		// holding only what was typed.
		if (message == null) {
			message = new GuideTravelPlanMessage();
		}
		// 显示已编辑的内容
		characteristicEdit.setText(message.getCharacteristic());
		costEdit.setText(message.getCost());
		standardsEdit.setText(message.getStandards());
		aggregateEdit.setText(message.getAggregate());
		guardiansEdit.setText(message.getGuardians());
		friendshipEdit.setText(message.getFriendship());

		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			//保存编辑的内容,通过setResult传回去
			message.setCharacteristic(characteristicEdit.getText().toString());
			message.setCost(costEdit.getText().toString());
			message.setStandards(standardsEdit.getText().toString());
			message.setAggregate(aggregateEdit.getText().toString());
			message.setGuardians(guardiansEdit.getText().toString());
			message.setFriendship(friendshipEdit.getText().toString());
			Intent intent = new Intent();
			intent.setAction(actionName);
			intent.putExtra("message", message);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.back:
			// No setResult here, so the caller gets RESULT_CANCELED with no data.
			finish();
			break;
		}
	}

}
