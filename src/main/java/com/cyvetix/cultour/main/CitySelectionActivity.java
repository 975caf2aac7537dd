/*
 * Lets the user pick a city through one of two fragments, one for the character tab and one for
 * the province tab, swapped inside R.id.fl_content by a radio group. initData reads the launching
 * intent to choose the title and the flag handed to the fragments. It then looks up any fragments
 * the fragment manager already holds by tag and checks the character tab, which drives the first
 * display through onCheckedChanged. Each later tab change hides whichever fragments exist and then
 * shows or creates the chosen one, so each fragment field is created at most once per activity
 * instance and afterwards only hidden and shown.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.CharacterCityFragment;
import com.cyvetix.cultour.fragment.ProvinceCityFragment;
import com.cyvetix.cultour.widget.CenteredEditText;

public class CitySelectionActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private FragmentManager fragmentManager;
    private CharacterCityFragment characterFragment;
    private ProvinceCityFragment provinceFragment;
    private RadioGroup cityRadioGroup = null;
    /**
     * Tags under which the fragments are added, so initData can find them again by tag when the
     * manager already holds them, as after the activity is recreated.
     */
    private final String characterTag = "CHARACTER";
    private final String provinceTag = "PROVINCE";
    private TextView titleView;
    private ImageButton backButton;
    public CenteredEditText editText;
    /**
     * Passed to the fragments only when selectCityMode is 0; any other mode passes false instead.
     */
    private boolean selectDestination;
    private int selectCityMode;
    private RelativeLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_selection);
        initViews();
        initData();

    }

    private void initViews() {
        cityRadioGroup = (RadioGroup) findViewById(R.id.rg_city_select);
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (ImageButton) findViewById(R.id.back);
        editText = (CenteredEditText) findViewById(R.id.editText);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
    }

    private void initData() {


        Intent intent = getIntent();
        // Mode 0 is also the default when the extra is absent, and in that mode the selectdes
        // extra picks between the destination title and the departure title; any other value shows
        // the general title.
        selectCityMode = intent.getIntExtra("selectCity", 0);
        if (selectCityMode == 0) {
            selectDestination = intent.getBooleanExtra("selectdes",
                    false);
            if (selectDestination) {
                titleView.setText("目的城市选择");
            } else {
                titleView.setText("出发城市选择");
            }
        } else {
            titleView.setText("城市选择");
        }
        backButton.setOnClickListener(this);

        // Fragments that the manager has already re-attached are picked up here; without this
        // lookup onCheckedChanged would add a second copy under the same tag.
        fragmentManager = getSupportFragmentManager();
        characterFragment = (CharacterCityFragment) fragmentManager.findFragmentByTag(characterTag);
        provinceFragment = (ProvinceCityFragment) fragmentManager.findFragmentByTag(provinceTag);
        cityRadioGroup.setOnCheckedChangeListener(this);

        // This must come after the listener and fragmentManager are set, because a change of the
        // checked button fires onCheckedChanged, which begins a transaction on fragmentManager.
        cityRadioGroup.check(R.id.rb_character);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both existing fragments first means only the one shown or added below stays
        // visible.
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.rb_character:
                // Children 0 and 1 are taken to be the character and province buttons in that
                // order; the checked one gets the blue oval and the other the gray background.
                cityRadioGroup.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.gray_white));
                cityRadioGroup.getChildAt(0).setBackgroundResource(R.drawable.oval_blue_bg);
                if (characterFragment != null) {
                    transaction.show(characterFragment);
                } else {
                    // Example: selectCity 0 with selectdes true gives newInstance(true), while
                    // selectCity 1 gives newInstance(false) whatever selectdes holds.
                    if (selectCityMode == 0) {
                        characterFragment = CharacterCityFragment.newInstance(selectDestination);
                    } else {
                        characterFragment = CharacterCityFragment.newInstance(false);
                    }
                    transaction.add(R.id.fl_content, characterFragment, characterTag);
                }
                break;
            case R.id.rb_province:
                cityRadioGroup.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.gray_white));
                cityRadioGroup.getChildAt(1).setBackgroundResource(R.drawable.oval_blue_bg);
                if (provinceFragment != null) {
                    transaction.show(provinceFragment);
                } else {
                    if (selectCityMode == 0) {
                        provinceFragment = ProvinceCityFragment.newInstance(selectDestination);
                    } else {
                        provinceFragment = ProvinceCityFragment.newInstance(false);
                    }
                    transaction.add(R.id.fl_content, provinceFragment, provinceTag);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where commit would throw, at the cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Either fragment may still be null if its tab was never chosen, so each is checked before
     * hiding.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (characterFragment != null) {
            transaction.hide(characterFragment);
        }
        if (provinceFragment != null) {
            transaction.hide(provinceFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
