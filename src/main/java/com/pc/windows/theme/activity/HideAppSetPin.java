/*
 * Sets or changes a PIN stored as the string "hideAppPin" in the default shared preferences. The
 * intent extra isSetPin, true when absent, picks the mode. Setting needs a new PIN and a matching
 * confirmation, while updating also shows an old-PIN field that must equal the stored value. The
 * done button checks the fields, then either saves through setOrUpdatePin, which closes the
 * screen, or reports the problem through checkPinValidation, which leaves it open.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;

public class HideAppSetPin extends Activity {

    private boolean isSetPin;
    private EditText et_enter_pin, et_confirm_pin, et_enter_old_pin;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);

        isSetPin = getIntent().getBooleanExtra("isSetPin",true);

        et_enter_pin = findViewById(R.id.et_enter_pin);
        et_confirm_pin = findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = findViewById(R.id.et_enter_old_pin);
        TextView tv_old_pin = findViewById(R.id.tv_old_pin);

        // The old-PIN label and field are made visible only in update mode.
        if(!isSetPin) {
            tv_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.setVisibility(View.VISIBLE);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isSetPin) {

                    // Fails when either field is empty or the two differ; for example, 1234 and
                    // 1243 go to checkPinValidation.
                    if(et_enter_pin.getText().toString().isEmpty() || et_confirm_pin.getText().toString().isEmpty() ||
                            !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        checkPinValidation();
                    } else {
                        setOrUpdatePin();
                    }
                } else {

                    // Same checks plus the old PIN, which must be non-empty and equal the stored
                    // value, read with an empty-string default when none is saved.
                    if(et_enter_old_pin.getText().toString().isEmpty() || et_enter_pin.getText().toString().isEmpty() ||
                            et_confirm_pin.getText().toString().isEmpty() || !et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin","")) ||
                            !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        checkPinValidation();
                    } else {
                        setOrUpdatePin();
                    }
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.anim_left_in,
                        R.anim.anim_left_out);
            }
        });
    }

    private void setOrUpdatePin() {

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // Overwrites any stored PIN with the new entry.
        editor.putString("hideAppPin",et_enter_pin.getText().toString());

        editor.apply();

        if(isSetPin)
            Toast.makeText(this, "Hide app pin setup successful", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();

        finish();
        overridePendingTransition(R.anim.anim_left_in,
                R.anim.anim_left_out);
    }

    /**
     * Marks only the first empty field, in the order old, new, confirm, then shows one toast
     * chosen separately from the field errors. In set mode the toast always says the PINs don't
     * match, even when a field was simply empty. In update mode a wrong old PIN takes precedence,
     * so with 1234 stored, old 1234, new 1 and confirm 2 yield the new-PIN mismatch message.
     */
    private void checkPinValidation() {

        // The old pin field is only shown when updating an existing pin
        if(!isSetPin && et_enter_old_pin.getText().toString().isEmpty()) {
            et_enter_old_pin.setError("Empty");
        } else if(et_enter_pin.getText().toString().isEmpty()) {
            et_enter_pin.setError("Empty");
        } else if(et_confirm_pin.getText().toString().isEmpty()) {
            et_confirm_pin.setError("Empty");
        }

        if(isSetPin)
            Toast.makeText(this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        else if(!et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin","")))
            Toast.makeText(this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in,
                R.anim.anim_left_out);
    }
}
