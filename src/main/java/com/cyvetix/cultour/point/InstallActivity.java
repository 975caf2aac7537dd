/*
 * Edits the reminder settings that are kept in static fields of ExamService: a start hour, an end
 * hour, a repeat interval in hours and an on/off flag. Each control starts from the current field
 * value, and its listener writes a choice back only when it is valid. An invalid hour choice snaps
 * the spinner back and shows a toast. The switch also shows or hides the settings layout.
 */
package com.cyvetix.cultour.point;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingButton;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ExamService;

public class InstallActivity extends BaseActivity implements View.OnClickListener {
    Spinner startSpinner;
    Spinner endSpinner;
    Spinner rateSpinner;
    AbSlidingButton reminderSwitch;
    TextView titleView;
    ImageButton backButton;
    LinearLayout installLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        startSpinner = (Spinner) findViewById(R.id.start);
        endSpinner = (Spinner) findViewById(R.id.end);

        endSpinner.setFocusable(false);

        rateSpinner = (Spinner) findViewById(R.id.rate);
        reminderSwitch = (AbSlidingButton) findViewById(R.id.mSliderBtn);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("未审核提醒设置");
        installLayout = (LinearLayout) findViewById(R.id.install);
        // At open the layout is GONE when the flag is off. Switching off later uses INVISIBLE, so
        // the layout then keeps its space.
        if (ExamService.flag) {
            installLayout.setVisibility(View.VISIBLE);
        } else {
            installLayout.setVisibility(View.GONE);
        }
        initSpinners();
    }

    private void initSpinners() {
        // There are 24 entries, so a spinner position equals the hour, from 0 to 23.
        String[] times = new String[24];
        for (int i = 0; i < times.length; i++) {
            times[i] = i + "时";
        }


        ArrayAdapter<String> startAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, times);
        startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        startSpinner.setAdapter(startAdapter);

        startSpinner.setSelection(ExamService.startTime);

        startSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The start hour must be strictly before the end hour. With the end at 18, picking
                // 18 or later restores ExamService.startTime and shows a toast, while picking 9
                // stores 9.
                if (endSpinner.getSelectedItemPosition() <= position) {
                    startSpinner.setSelection(ExamService.startTime);
                    CommonUtils.showToastText(InstallActivity.this, "时间设置错误");
                } else {
                    ExamService.startTime = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The end spinner reuses the same 24-hour adapter, so its positions are hours too.
        endSpinner.setAdapter(startAdapter);

        endSpinner.setSelection(ExamService.endTime);

        endSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the mirror of the start check: the end hour must be strictly after the
                // start hour, or the stored endTime is restored.
                if (startSpinner.getSelectedItemPosition() >= position) {
                    endSpinner.setSelection(ExamService.endTime);
                    CommonUtils.showToastText(InstallActivity.this, "时间设置错误");
                } else {
                    ExamService.endTime = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //设置频率
        String[] rate = new String[5];
        // The entries run from 1 to 5 hours, so position = rate - 1. For example, a rate of 3
        // selects position 2, which means ExamService.rate must be between 1 and 5.
        for (int i = 0; i < rate.length; i++) {
            rate[i] = (i + 1) + "小时";
        }
        ArrayAdapter<String> rateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rate);
        rateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rateSpinner.setAdapter(rateAdapter);
        rateSpinner.setSelection(ExamService.rate - 1);
        rateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position + 1 != ExamService.rate)
                    ExamService.rate = position + 1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //设置开关
        reminderSwitch.a(R.drawable.btn_bottom,
                R.drawable.btn_frame, R.drawable.btn_mask,
                R.drawable.btn_unpressed, R.drawable.btn_pressed);

        // The switch starts from the stored flag, and its listener keeps the flag and the layout
        // visibility in step.
        reminderSwitch.setChecked(ExamService.flag);

        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ExamService.flag = true;
                    installLayout.setVisibility(View.VISIBLE);
                } else {
                    ExamService.flag = false;
                    installLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

}
