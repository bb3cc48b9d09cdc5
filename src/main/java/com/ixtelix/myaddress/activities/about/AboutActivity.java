package com.ixtelix.myaddress.activities.about;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtelix.myaddress.R;

/**
 * The about screen: the app's title and description, and a button back.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }
}
