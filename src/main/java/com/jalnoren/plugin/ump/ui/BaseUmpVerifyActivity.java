/*
 * Base screen for an age check shown during consent: startVerifyActivity opens either the
 * age-selection or the age-input subclass from the current activity, passing the required age and
 * whether a close button shows. It also marks UmpConsentManager as verifying, and onDestroy clears
 * that flag. initData reads the current year and those extras; subclasses build contentView, call
 * the text helpers and pass a birth year to verifyBirthYear. A pass hides the content, reports to
 * the manager and finishes; a fail shakes the root, asks the subclass for a new question and
 * replays the prompt sound every third failure. The back key is swallowed, so the page closes only
 * through finish().
 */
package com.jalnoren.plugin.ump.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.ump.R;
import com.jalnoren.plugin.ump.manager.UmpConsentManager;
import com.jalnoren.plugin.ump.manager.UmpVerifyLogger;
import com.jalnoren.utils.SoundUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.Calendar;

/**
 * 成人验证页的基类
 * <p>
 * 在成人验证时出现
 */
public abstract class BaseUmpVerifyActivity extends BaseActivity {
    protected static final String TAG = "BaseUmpVerifyActivity";


    /**
     * 当前的年份
     */
    protected int currentYear;
    /**
     * 最后一次出错后，shake动画作用的根页面对象
     */
    protected View rootView;
    /**
     * 每个子页面显示的内容view（子级父容器）
     */
    protected View contentView;
    /**
     * 是否展示关闭按钮
     */
    protected boolean showClose;
    /**
     * 外部传过来的年龄数字
     */
    protected int age;
    /**
     * 整体的key值
     */
    public static final String EXTRA_AGE = "KEY_AGE";
    /**
     * Intent extra keys written by startVerifyActivity and read back in initData.
     */
    public static final String EXTRA_SHOW_CLOSE = "KEY_SHOW_CLOSE";

    /**
     * 失败次数
     */
    private int failCount = 0;
    //错误达到此次数时重新播放提示音
    private static final int FAIL_SOUND_INTERVAL = 3;


    /**
     * The year is read once per page, so a page left open across a change of year keeps the old
     * year. Without EXTRA_AGE the threshold falls back to 16, and without EXTRA_SHOW_CLOSE the
     * close button stays hidden.
     */
    @Override
    protected void initData() {
        super.initData();
        //获取年份
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        //接收外部传过来的参数
        age = getIntent().getIntExtra(EXTRA_AGE, 16);
        showClose = getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, false);
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the prompt sound and logs a show on every onCreate, including when the activity is
        // recreated.
        SoundUtil.get().playEffect(R.raw.ump_verify_show);
        UmpVerifyLogger.logShow();
    }

    /**
     * 隐藏view
     */
    protected void hideView() {
        // The null check lets this run before a subclass has set contentView, while
        // updateCloseButton and shakeRoot look views up in contentView directly and so need it set
        // first.
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 控制返回键
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * When App has no current activity this does nothing and leaves the verifying flag untouched.
     * showVerify true opens the selection page and false opens the input page. The manager is
     * prepared and flagged as verifying before the launch, so the flag is already set when the new
     * page is created.
     */
    public static void startVerifyActivity(int age, boolean showVerify, boolean showClose) {
        Activity curAct = App.get().getCurAct();
        if (curAct != null) {
            Intent intent;
            //展示年龄选择页
            if (showVerify) {
                intent = new Intent(curAct, UmpVerifyAgeSelectActivity.class);
            } else {
                //展示年龄输入页
                intent = new Intent(curAct, UmpVerifyAgeInputActivity.class);
            }
            intent.putExtra(EXTRA_AGE, age);
            intent.putExtra(EXTRA_SHOW_CLOSE, showClose);
            UmpConsentManager.getInstance().prepareLaunch();
            UmpConsentManager.getInstance().setVerifying(true);
            curAct.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destroy, after a pass or otherwise, releases the effect and clears the verifying
        // flag set at launch.
        SoundUtil.get().releaseEffect();
        // 关闭验证页，重置验证状态
        UmpConsentManager.getInstance().setVerifying(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound is paused while the page is hidden and picked up again in onResume.
        SoundUtil.get().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundUtil.get().onResume();
    }

    /**
     * 设置关闭按钮
     */
    protected void updateCloseButton() {
        View closeView = contentView.findViewById(R.id.ump_verify_ic_close);
        // INVISIBLE rather than GONE keeps the close button's space in the layout when it is
        // hidden.
        closeView.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 添加必填标记
     */
    protected void addRequiredMark() {
        try {
            TextView contentText = contentView.findViewById(R.id.ump_verify_txt_tips);
            // The asterisk goes before whatever text the view holds now, so a second call adds a
            // second one: "Year" becomes "*Year", then "**Year".
            CharSequence originalText = contentText.getText();
            // 创建 SpannableStringBuilder 对象
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String redText = "*";
            SpannableString redSpannable = new SpannableString(redText);
            redSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F96464")), 0, redSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(redSpannable).append(originalText);
            // 设置 SpannableStringBuilder 给文本框
            contentText.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置内容的文字局部颜色
     */
    protected void setContentText() {
        try {
            String string1 = getString(R.string.ump_txt_content_part_1);
            String string2 = getString(R.string.ump_txt_content_part_2);
            SpannableString spannableString1 = new SpannableString(string1);
            // 设置前面部分文本的颜色
            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#4B5A95")),
                    0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableString spannableString2 = new SpannableString(string2);
            // 将文本的后面部分设置为蓝色
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#13AEFE")),
                    0, spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(spannableString1).append(spannableString2);
            // 设置带颜色的文本到 TextView
            TextView contentText = contentView.findViewById(R.id.ump_verify_txt_content);
            contentText.setText(spannableStringBuilder);
            // Both parts are coloured over their full length, and the joined text is drawn
            // fake-bold.
            contentText.getPaint().setFakeBoldText(true);
            //根据行数调整行距和字号
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the post so the text has been laid out; before layout
                    // getLineCount() returns 0. At or above getLineThreshold() lines the target
                    // spacing is 40 units instead of 50, and at 5 or more lines the text drops to
                    // 36 px.
                    int lineCount = contentText.getLineCount();
                    applyLineSpacing(lineCount >= getLineThreshold() ? 40 : 50, contentText);
                    if (lineCount >= 5) {
                        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 行数阈值，用来分配UI中间的文字距离，行数达到此值时使用新的行距
     */
    protected abstract int getLineThreshold();

    /**
     * Turns a target line pitch in layout units into extra spacing: originLineSpacing times
     * AutoLayout's unit size, minus the font's line height from getFontMetricsInt. With a unit
     * size of 2 and a line height of 60 px, 50 gives 100 px and adds 40 px. When the target equals
     * the line height nothing changes, and a smaller target gives negative spacing.
     */
    private void applyLineSpacing(int originLineSpacing, TextView contentText) {
        int itemIntervalPX = (int) (originLineSpacing * AutoLayout.getUnitSize());
        int textHeight = contentText.getPaint().getFontMetricsInt(null);
        if (itemIntervalPX != textHeight) {
            contentText.setLineSpacing(itemIntervalPX - textHeight, 1);
        }
    }

    /**
     * 失败的处理
     */
    protected void onVerifyFailed() {
        // failCount resets each time it reaches FAIL_SOUND_INTERVAL, so the sound replays on the
        // 3rd, 6th and 9th failure, while every failure shakes, refreshes and logs.
        failCount++;
        shakeRoot();
        refreshQuestion();
        if (failCount >= FAIL_SOUND_INTERVAL) {
            failCount = 0;
            SoundUtil.get().playEffect(R.raw.ump_verify_show);
        }
        UmpVerifyLogger.logFail("失败");

    }

    /**
     * 出生年份校验：满 age 岁通过，同意流程继续并关闭页面；否则算一次失败
     */
    protected void verifyBirthYear(int year) {
        // Only years are compared. With age 16, a birth year 16 before currentYear passes even if
        // the birthday is later this year, and 15 before fails. onAgeVerified runs after the
        // content is hidden and before finish().
        if (currentYear - year >= age) {
            hideView();
            UmpConsentManager.getInstance().onAgeVerified();
            finish();
        } else {
            onVerifyFailed();
        }
    }

    /**
     * 刷新页面题目，子类实现
     */
    protected abstract void refreshQuestion();


    private void shakeRoot() {
        // The root is found in contentView on the first shake and cached for later ones.
        if (rootView == null) {
            rootView = contentView.findViewById(R.id.ump_verify_root);
        }
        // Moves 10 px left, then 10 px right, then back to 0 within 100 ms, so the view ends where
        // it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationX", -10, 10, 0);
        animator.setDuration(100);
        animator.start();
    }

    protected void logDebug(String msg) {
        LogUtil.d(TAG, msg);
    }

}
