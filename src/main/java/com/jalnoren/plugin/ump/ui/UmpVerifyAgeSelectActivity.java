/*
 * A page where the user picks a birth year from four buttons, and a click parses the button's text
 * and sends it to the base class's verifyBirthYear. refreshQuestion fills the buttons with one
 * answer and three wrong years in random order. initView calls it so every button holds a number
 * before any click parses it.
 */
package com.jalnoren.plugin.ump.ui;

import android.view.View;
import android.widget.Button;

import com.jalnoren.plugin.ump.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 年龄选择页：从给出的出生年份中选择
 */
public class UmpVerifyAgeSelectActivity extends BaseUmpVerifyActivity {

    private static final int[] CHOICES = {R.id.ump_verify_choice_1, R.id.ump_verify_choice_2,
            R.id.ump_verify_choice_3, R.id.ump_verify_choice_4};

    private final Random random = new Random();

    @Override
    protected View initContentView() {
        contentView = View.inflate(this, R.layout.ump_verify_age_select, null);
        return contentView;
    }

    @Override
    protected void initView() {
        super.initView();
        updateCloseButton();
        addRequiredMark();
        setContentText();
        refreshQuestion();
    }

    @Override
    protected void initListener() {
        super.initListener();
        contentView.findViewById(R.id.ump_verify_ic_close).setOnClickListener(v -> finish());
        for (int id : CHOICES) {
            Button choice = contentView.findViewById(id);
            choice.setOnClickListener(v -> verifyBirthYear(Integer.parseInt(choice.getText().toString())));
        }
    }

    @Override
    protected int getLineThreshold() {
        return 3;
    }

    /**
     * 四个不同的出生年份，其中一个满 age 岁，顺序随机
     */
    @Override
    protected void refreshQuestion() {
        List<Integer> years = new ArrayList<>();
        // The answer, from currentYear - age - 39 up to currentYear - age; with age 18 that is 18
        // to 57 years back.
        years.add(currentYear - age - random.nextInt(40));
        while (years.size() < CHOICES.length) {
            // Wrong choices lie 0 to age - 1 years back, so they never equal the answer. They need
            // age of at least 3 for three distinct values, and nextInt rejects age of 0 or less.
            int year = currentYear - random.nextInt(age);
            if (!years.contains(year)) {
                years.add(year);
            }
        }
        Collections.shuffle(years, random);
        for (int i = 0; i < CHOICES.length; i++) {
            ((Button) contentView.findViewById(CHOICES[i])).setText(String.valueOf(years.get(i)));
        }
    }
}
