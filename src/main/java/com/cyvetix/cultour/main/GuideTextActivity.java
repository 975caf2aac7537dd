/*
 * Hosts two ways to write a spot's narration, an AsrFragment and a TtsFragment, switched by a
 * two-button radio group with a sliding underline. initData reads the route, spot and
 * existing-text extras, then checks the ASR button, which runs onCheckedChanged to create or show
 * the matching fragment. Only one fragment is visible at a time, and currentMode records which
 * one. The title bar's submit text calls that fragment's submit().
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.fragment.AsrFragment;
import com.cyvetix.cultour.fragment.TtsFragment;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

/**
 * 讲解文本
 */
public class GuideTextActivity extends BaseSubActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView searchView;
    private RadioGroup modeGroup;
    private RadioButton asrButton, ttsButton;

    /**
     * These references are kept across switches, so each fragment is built once and afterwards
     * only hidden or shown, keeping what the user entered.
     */
    private AsrFragment asrFragment;
    private TtsFragment ttsFragment;
    private FragmentManager fragmentManager;

    //下划线
    private View indicatorView;
    /**
     * readIntentExtras overwrites these defaults, and getStringExtra gives null for any extra the
     * intent lacks.
     */
    private String guideRouteId = "";
    private String guideRouteSpotId = "";
    private String asrText = "";
    private String asrVoiceUrl = "";
    private String ttsText = "";
    //当前在哪个fragment
    private String currentMode = "asr";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_text;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        searchView = (TextView) findView(R.id.tv_search);
        modeGroup = (RadioGroup)findView(R.id.rg_first);
        asrButton = (RadioButton)findView(R.id.rb_asr);
        ttsButton = (RadioButton)findView(R.id.rb_tts);
        indicatorView = findView(R.id.view_indicator);
        backButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        modeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("写讲解词");
        searchView.setText("提交");
        searchView.setVisibility(View.VISIBLE);
        //状态栏布局
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        //调整下划线的长度
        adjustIndicatorWidth();
        //获取上个页面传递过来的参数
        readIntentExtras();
        // The lookups use the same tags that onCheckedChanged adds with, so fragments restored by
        // the manager are reused instead of added twice. The manager, the lookups and
        // readIntentExtras must all come before the check below. Checking fires onCheckedChanged,
        // which uses the manager and passes the extras into newInstance.
        fragmentManager = getSupportFragmentManager();
        asrFragment = (AsrFragment) fragmentManager.findFragmentByTag("ASR");
        ttsFragment = (TtsFragment) fragmentManager.findFragmentByTag("TTS");
        //第一次进入fragment默认显示的fragment
        modeGroup.check(R.id.rb_asr);
        //以上代码设置显示的fragment
        DialogUtils.showToast("请任意选择选择一种方式进行讲解");
    }

    //读取从上个页面传递过来的参数
    private void readIntentExtras() {
        Intent intent = getIntent();
        guideRouteId = intent.getStringExtra("guideRouteId");
        guideRouteSpotId = intent.getStringExtra("guideRouteSpotId");
        asrText = intent.getStringExtra("asrText");
        asrVoiceUrl = intent.getStringExtra("asrVoiceUrl");
        ttsText = intent.getStringExtra("ttsText");
    }

    //调整下划线的长度
    private void adjustIndicatorWidth() {
        // The underline is set to half the screen width, one button's share; on a display 1080
        // pixels wide it becomes 540 pixels.
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
        lp.width = width / 2;
        indicatorView.setLayoutParams(lp);
    }

    //下划线移动动画
    private void moveIndicator(View view) {
        // Because translationX is set to the button's x rather than added to it, repeated switches
        // never accumulate an offset.
        float viewX = view.getX();
        //属性动画：设置下划线x坐标数据
        indicatorView.animate()
                .translationX(viewX)//目标移动的坐标X
                .setDuration(600)//动画运行时间
                .setInterpolator(new OvershootInterpolator())//动画类型取最大值后返回
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                //提交讲解文字或音频
                submitSearch();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All changes for one switch go into a single transaction, so hiding the old fragment and
        // showing or adding the new one take effect together at commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //先隐藏所有fragment
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.rb_asr:
                // currentMode is set here so that submitSearch targets the fragment this branch
                // makes visible.
                currentMode = "asr";
                //移动下划线的位置
                moveIndicator(asrButton);
                if (null != asrFragment) {
                    //如果fragment不为空就显示fragment
                    transaction.show(asrFragment);
                }else {
                    //如果为空就新建fragment,并且给当前的fragment带上参数
                    asrFragment = AsrFragment.newInstance(guideRouteId, guideRouteSpotId, asrText, asrVoiceUrl);
                    //加到当前的fragment
                    transaction.add(R.id.fl_content, asrFragment, "ASR");
                }
                break;
            case R.id.rb_tts:
                currentMode = "tts";
                moveIndicator(ttsButton);
                if (null != ttsFragment) {
                    transaction.show(ttsFragment);
                }else {
                    // The TTS fragment receives only the text extra; the voice URL goes only to
                    // the ASR fragment.
                    ttsFragment = TtsFragment.newInstance(guideRouteId, guideRouteSpotId,ttsText);
                    transaction.add(R.id.fl_content, ttsFragment, "TTS");
                }
                break;
        }
        transaction.commit();
    }

    //隐藏所有fragment
    private void hideFragments(FragmentTransaction transaction) {
        if (null != asrFragment) {
            transaction.hide(asrFragment);
        }

        if (null != ttsFragment) {
            transaction.hide(ttsFragment);
        }
    }

    //提交讲解文字或音频
    private void submitSearch() {
        // The string switch matches only the two values that onCheckedChanged assigns; any other
        // value does nothing.
        switch (currentMode) {
            case "asr":
            //语音讲解
                i.c("aaa",currentMode);
                asrFragment.submit();
                break;
            case "tts":
            //文字转语音
                ttsFragment.submit();
                break;
            default:
                break;
        }
    }
}
