package com.garmevia.smartalarm.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.garmevia.smartalarm.BuildConfig;
import com.garmevia.smartalarm.R;

/**
 * Shows what the app is and its version; the credits are in the layout.
 */
public class AboutActivity extends ForegroundActivity {

    public AboutActivity() {
        super(R.string.about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.aboutTextView)).setText(getString(R.string.aboutDescription, BuildConfig.VERSION_NAME));
    }
}
