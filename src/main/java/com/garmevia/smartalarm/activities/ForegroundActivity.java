/*
 * Gives the app's secondary screens a shared frame with a title, a back button and a date/time
 * label, and inflates each subclass's own layout into a stub in that frame through the overridden
 * setContentView. A runner registered with ThreadsManagerService refreshes the date/time label on
 * the UI thread. System UI controls are hidden on resume, on regaining focus and when the soft
 * keyboard closes. The shouldAllowBack flag gates both the hardware back key and the on-screen
 * back button through goBack.
 */
package com.garmevia.smartalarm.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.services.CountDownRunner;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class ForegroundActivity
  extends AppCompatActivity
{
  private static final String THREAD_ID_ACTIVITY_DATE_TIME = "ActivityDateTime";
  private final int titleResID;
  /**
   * Starts true; when false, goBack ignores both back paths and the back button is tinted grey.
   */
  private boolean shouldAllowBack;

  public ForegroundActivity()
  {
    this(R.string.app_name);
  }

  public ForegroundActivity(int titleResID)
  {
    this.titleResID = titleResID;
    this.shouldAllowBack = true;
  }

  public boolean isShouldAllowBack()
  {
    return this.shouldAllowBack;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Calls the base setContentView directly, because this class's override only fills the stub
    // and would fail before the frame exists.
    super.setContentView(R.layout.activity_foreground);
    ((TextView)findViewById(R.id.activityTitle)).setText(this.titleResID);

    Utils.keepScreenOn(this, AppDatabase.getInstance(this).settingDao());

    startSetActivityDateTimeThread();

    // Listen for keyboard events in order to hide the system UI controls when the keyboard is dismissed
    ViewGroup root = findViewById(R.id.activityRootLayout);
    root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      // The root layout shrinks while the keyboard is up. Example: root view 1920 px, layout 1900
      // px and content top 20 px give 20 <= 20, so the keyboard counts as closed and the controls
      // are hidden; with the keyboard open the layout drops to 1100 px, 820 > 20, and nothing
      // happens.
      if (root.getRootView().getHeight() - root.getHeight() <= getWindow().findViewById(android.R.id.content).getTop()) {
        Utils.hideSystemUiControls(this);
      }
    });
  }

  protected void onResume()
  {
    super.onResume();

    Utils.hideSystemUiControls(this);
    startSetActivityDateTimeThread();
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      Utils.hideSystemUiControls(this);
    }
  }

  public void onBackPressed()
  {
    goBack(null);
  }

  public void setContentView(int layoutResID)
  {
    // Subclasses must call this once, after super.onCreate, because a ViewStub is replaced by its
    // inflated layout and a later lookup of layoutStub finds nothing.
    ViewStub child = findViewById(R.id.layoutStub);
    child.setLayoutResource(layoutResID);
    child.inflate();
  }

  public void setShouldAllowBack(boolean shouldAllowBack)
  {
    this.shouldAllowBack = shouldAllowBack;

    // Any failure to find or tint the button is swallowed; the flag above is already stored either
    // way.
    try {
      ImageButton backButton = findViewById(R.id.activityBackButton);
      if (shouldAllowBack) {
        backButton.clearColorFilter();
      } else {
        backButton.setColorFilter(getResources().getColor(R.color.dark_grey));
      }
    } catch (Exception ignored) {}
  }

  private void startSetActivityDateTimeThread()
  {
    Callable<Void> callable = () -> {
      runOnUiThread(() -> {
        try {
          TextView dateView = findViewById(R.id.activityDateTime);
          Calendar now = Calendar.getInstance();
          // The label has two lines: the date first, then the 24-hour time.
          SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy\r\nHH:mm", Locale.getDefault());
          dateView.setText(formatterDate.format(now.getTime()));
        } catch (Exception ignored) {
        }
      });
      return null;
    };

    ThreadsManagerService.createThread(THREAD_ID_ACTIVITY_DATE_TIME, new CountDownRunner(callable));
  }

  public void goBack(View view)
  {
    if (shouldAllowBack) {
      finish();
    }
  }
}
