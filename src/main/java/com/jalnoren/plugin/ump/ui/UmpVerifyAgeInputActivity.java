/*
 * A page where the user types a birth year. Confirm sends a four-digit year to the base class's
 * verifyBirthYear and anything else to onVerifyFailed, and the close icon finishes the page.
 */
package com.jalnoren.plugin.ump.ui;

import android.view.View;
import android.widget.EditText;

import com.jalnoren.plugin.ump.R;

/**
 * 年龄输入页：输入出生年份
 */
public class UmpVerifyAgeInputActivity extends BaseUmpVerifyActivity {

    private EditText yearEdit;

    @Override
    protected View initContentView() {
        contentView = View.inflate(this, R.layout.ump_verify_age_input, null);
        // Kept for the confirm listener and refreshQuestion, which both read it later and would
        // meet null before this runs.
        yearEdit = contentView.findViewById(R.id.ump_verify_edit_year);
        return contentView;
    }

    @Override
    protected void initView() {
        super.initView();
        updateCloseButton();
        setContentText();
    }

    @Override
    protected void initListener() {
        super.initListener();
        contentView.findViewById(R.id.ump_verify_ic_close).setOnClickListener(v -> finish());
        contentView.findViewById(R.id.ump_verify_btn_confirm).setOnClickListener(v -> {
            String text = yearEdit.getText().toString().trim();
            // Exactly four ASCII digits after trimming, so "2015" is parsed while "15" or "20a5"
            // fails without reaching parseInt.
            if (text.matches("\\d{4}")) {
                verifyBirthYear(Integer.parseInt(text));
            } else {
                onVerifyFailed();
            }
        });
    }

    @Override
    protected int getLineThreshold() {
        return 4;
    }

    @Override
    protected void refreshQuestion() {
        yearEdit.setText("");
    }
}
