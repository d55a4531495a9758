/*
 * Settings screen that stores preferences through SettingDao: the prevent-screen-off toggle, the
 * timer ringtone picked from the system picker, and a rerun of the setup wizard. Each onResume
 * builds a new CustomBillingClient and queries purchases; its callbacks either record premium
 * status or show the get-premium link, and they also present donation choices and thanks. The
 * other buttons open system settings, the about screen, or the system uninstall prompt after a
 * confirmation.
 */
package com.garmevia.smartalarm.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.SettingDao;
import com.garmevia.smartalarm.services.CustomBillingClient;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SettingsActivity extends ForegroundActivity
{
  private CustomBillingClient billingClient;
  private SettingDao settingDao;
  private final ActivityResultLauncher<Intent> ringtonePickerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    // Only an OK result with data is stored; backing out of the picker leaves the old value.
    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
      Uri ringtone = result.getData().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
      // A null picked URI is saved as a null value rather than skipped.
      Setting setting = new Setting("TimerRingtoneUri", (ringtone == null) ? null : ringtone.toString());
      settingDao.upsert(setting);
    }
  });

  public SettingsActivity()
  {
    super(R.string.settings);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    this.settingDao = AppDatabase.getInstance(this).settingDao();
    Setting setting = this.settingDao.getByName("PreventScreenOff");
    ToggleButton preventScreenOffToggle = this.findViewById(R.id.preventScreenOffToggle);
    // The toggle is checked only for the exact stored value "true"; a missing setting leaves it
    // off.
    preventScreenOffToggle.setChecked(setting != null && "true".equals(setting.getValue()));
  }

  protected void onResume()
  {
    super.onResume();

    // Built anew on every resume; onDonateClick uses whichever client the last resume created.
    this.billingClient = new CustomBillingClient(this) {
      @Override public void onPremiumFeaturesAvailable()
      {
        settingDao.upsert(new Setting("PremiumFeaturesAvailable", "true"));
      }

      @Override public void onPremiumFeaturesPending() { }

      @Override public void onPremiumFeaturesNotAvailable()
      {
        TextView getPremiumText = findViewById(R.id.settingsGetPremiumText);
        getPremiumText.setVisibility(View.VISIBLE);
        findViewById(R.id.settingsDonateText).setVisibility(View.GONE);
        // FROM_HTML_MODE_COMPACT is passed from API 24 (N) on; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          getPremiumText.setText(Html.fromHtml(getString(R.string.getPremiumFeaturesFormatted), Html.FROM_HTML_MODE_COMPACT));
        } else {
          getPremiumText.setText(Html.fromHtml(getString(R.string.getPremiumFeaturesFormatted)));
        }

        getPremiumText.setOnClickListener((v) -> billPremiumFeatures());
      }

      @Override public void onDonateFeaturesQueried(BillingResult billingResult, List<ProductDetails> productDetailsList)
      {
        // Sorts ascending by price in micros; if either product lacks a one-time offer, the pair
        // compares equal.
        Collections.sort(productDetailsList, (o1, o2) -> {
          long cost1, cost2;
          try {
            cost1 = Objects.requireNonNull(o1.getOneTimePurchaseOfferDetails()).getPriceAmountMicros();
            cost2 = Objects.requireNonNull(o2.getOneTimePurchaseOfferDetails()).getPriceAmountMicros();
          } catch (NullPointerException ignored) {
            return 0;
          }

          // Returns the sign of the difference instead of casting it to int, which could truncate
          // large micro amounts.
          long difference = cost1 - cost2;
          if (difference < 0) return -1;
          else if (difference == 0) return 0;
          else return 1;
        });
        // Only products with a one-time offer fill a slot, and index counts them; with none, a
        // failure toast is shown and no dialog opens.
        CharSequence[] choices = new CharSequence[productDetailsList.size()];
        int index = 0;
        for (ProductDetails pd: productDetailsList) {
          try {
            choices[index] = Objects.requireNonNull(pd.getOneTimePurchaseOfferDetails()).getFormattedPrice();
            index++;
          } catch (NullPointerException ignored) { }
        }
        if (index == 0) {
          runOnUiThread(() -> Toast.makeText(SettingsActivity.this, R.string.donationFailed, Toast.LENGTH_LONG).show());
          return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(R.string.howMuchDoYouWantToDonate)
                .setItems(choices, (dialog, which) -> {
                  billDonation(productDetailsList.get(which));
                });
        // The dialog, like the toasts in these callbacks, is posted with runOnUiThread rather than
        // shown directly from the callback.
        runOnUiThread(() -> Utils.showAlertDialog(builder.create()));
      }

      @Override public void onDonateFeaturesPurchased()
      {
        runOnUiThread(() -> Toast.makeText(SettingsActivity.this, R.string.donationThanks, Toast.LENGTH_LONG).show());
      }
    };

    this.billingClient.queryPurchase();
  }

  public void onPreventScreenOffClick(View v)
  {
    // The toggle has already flipped when its click handler runs, so isChecked is the new state;
    // it is stored as "true" or "false" and applied at once.
    boolean preventScreenOff = ((ToggleButton)this.findViewById(R.id.preventScreenOffToggle)).isChecked();

    Setting setting = new Setting("PreventScreenOff", preventScreenOff ? "true" : "false");
    this.settingDao.upsert(setting);

    Utils.keepScreenOn(this, preventScreenOff);
  }

  public void onOpenSettingsClick(View v)
  {
    Intent intent = new Intent(Settings.ACTION_SETTINGS);
    startActivity(intent);
  }

  public void onSelectTimerRingtoneClick(View v)
  {
    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    // Asks the picker for ringtone, notification and alarm sounds together by OR-ing the type
    // flags.
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
    this.ringtonePickerLauncher.launch(intent);
  }

  public void onAboutClick(View v)
  {
    Intent intent = new Intent(this, AboutActivity.class);
    startActivity(intent);
  }

  public void onDonateClick(View v) {
    this.billingClient.queryDonateProducts();
  }

  public void onRerunSetupWizardClick(View v)
  {
    // Removing WizardCompleted also makes MainActivity.onResume start the wizard again.
    AppDatabase.getInstance(this).settingDao().deleteByName("WizardCompleted");
    Intent wizard = new Intent(this, WizardActivity.class);
    startActivity(wizard);
  }

  public void onUninstallClick(View v)
  {
    // Both buttons dismiss the dialog; only Yes opens the system uninstall prompt for this
    // package.
    DialogInterface.OnClickListener onClick = (dialog, which) -> {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
      }
      dialog.dismiss();
    };
    AlertDialog alert = new AlertDialog.Builder(this)
        .setMessage(R.string.warningUninstallingApp)
        .setTitle(R.string.warning)
        .setPositiveButton(R.string.yes, onClick)
        .setNegativeButton(R.string.no, onClick)
        .create();
    Utils.showAlertDialog(alert);
  }
}
