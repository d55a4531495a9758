/*
 * Static helpers for the screens: zero-padding text, immersive full-screen windows and dialogs,
 * showing over the lock screen, looking up a ringtone's display name, playing alarm sounds and
 * swapping views in place. Every public playAlarmRingtone overload opens a MediaPlayer and passes
 * it to one private method, which picks between looping and playing once. A looping player keeps
 * sounding until the caller passes it to stopAlarmRingtone. The keepScreenOn overload that takes a
 * SettingDao reads the stored flag and forwards it to the boolean version.
 */
package com.garmevia.smartalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garmevia.smartalarm.database.SettingDao;

public class Utils {
    public static final String CURSOR_COLUMN_NAME_TITLE = "title";
    public static final String RINGTONE_PLAY_THREAD = "RingtoneAndroidVersionOlderP";
    /**
     * Alarm usage, music content. A player takes them only before it is prepared, so they are
     * given to MediaPlayer.create.
     */
    private static final AudioAttributes ALARM_AUDIO_ATTRIBUTES = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

    /**
     * Pads on the left through a format width and then turns spaces into zeros, so zeroPad("7", 2)
     * gives "07". Input already at least finalLength long comes back unpadded.
     */
    public static String zeroPad(String originalString, int finalLength) {
        return String.format("%1$" + finalLength + "s", originalString).replace(' ', '0');
    }

    /**
     * The dialog is shown while it cannot take focus, so the immersive flags are set before it
     * gains focus. Clearing the flag afterwards lets the dialog take input again. The dialog must
     * already have a window.
     */
    public static void showAlertDialog(AlertDialog dialog) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void hideSystemUiControls(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The lock-screen and turn-on flags are added on every call, and on API 27+ the Activity
     * methods and the keyguard dismiss request are also used. Only FLAG_KEEP_SCREEN_ON depends on
     * value.
     */
    public static void keepScreenOn(Activity activity, boolean value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
            ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).requestDismissKeyguard(activity, null);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (value) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void keepScreenOn(Activity activity, SettingDao settingsDao) {
        Setting keepScreenOnSetting = settingsDao.getByName("PreventScreenOff");
        // A missing setting, or any value other than the exact string "true", leaves the screen
        // free to turn off.
        keepScreenOn(activity, keepScreenOnSetting != null && Boolean.TRUE.toString().equals(keepScreenOnSetting.getValue()));
    }

    /**
     * The title is preferred, and the display name is used when the title is absent, null or
     * empty. The result is null when neither column exists or the provider gives no row, as for a
     * deleted file. The cursor is closed on every path.
     */
    public static String getFileNameFromUri(Uri uri, Context context) {
        String result = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int ringtoneNameUsingTitle = cursor.getColumnIndex(CURSOR_COLUMN_NAME_TITLE);
            int ringtoneNameUsingDisplayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (ringtoneNameUsingTitle >= 0) {
                result = cursor.getString(ringtoneNameUsingTitle);
                if (result != null && !result.isEmpty()) {
                    return result;
                }
            }
            if (ringtoneNameUsingDisplayName < 0) {
                return null;
            }
            return cursor.getString(ringtoneNameUsingDisplayName);
        } finally {
            cursor.close();
        }
    }

    public static MediaPlayer playAlarmRingtone(Context context, Uri ringtoneUri) {
        return playAlarmRingtone(context, ringtoneUri, false);
    }

    public static MediaPlayer playAlarmRingtone(Context context, int resId, boolean playOnce) {
        // The application context is used, so the player holds no reference to the calling
        // Activity.
        return playAlarmRingtone(MediaPlayer.create(context.getApplicationContext(), resId, ALARM_AUDIO_ATTRIBUTES, AudioManager.AUDIO_SESSION_ID_GENERATE), playOnce);
    }

    public static MediaPlayer playAlarmRingtone(Context context, Uri ringtoneUri, boolean playOnce) {
        // A null URI falls back first to the default alarm sound and then to the default
        // notification sound.
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return playAlarmRingtone(MediaPlayer.create(context.getApplicationContext(), ringtoneUri, null, ALARM_AUDIO_ATTRIBUTES, AudioManager.AUDIO_SESSION_ID_GENERATE), playOnce);
    }

    /**
     * MediaPlayer.create already prepares the player, so an exception here is ignored. With
     * playOnce the player releases itself at the end, so callers must not touch it after that.
     * Looping players stay alive until stopAlarmRingtone. A sound that could not be opened, such
     * as a deleted ringtone, gives null.
     */
    private static MediaPlayer playAlarmRingtone(MediaPlayer mp, boolean playOnce) {
        if (mp == null) {
            return null;
        }
        try {
            mp.prepare();
        } catch (Exception ex) {
        }
        if (playOnce) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
        } else {
            mp.setLooping(true);
        }
        mp.start();
        return mp;
    }

    /**
     * The player is unusable after release. Do not call this on a playOnce player, because that
     * player has already released itself on completion.
     */
    public static void stopAlarmRingtone(MediaPlayer ringtoneMediaPlayer) {
        ringtoneMediaPlayer.stop();
        ringtoneMediaPlayer.release();
    }

    public static ViewGroup getParentView(View view) {
        // A parent that is not a ViewGroup fails the cast and gives null, the same as a view with
        // no parent.
        try {
            return (ViewGroup) view.getParent();
        } catch (Exception e) {
            return null;
        }
    }

    public static void removeView(View view) {
        ViewGroup parent = getParentView(view);
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public static void replaceView(View currentView, View newView) {
        ViewGroup parent = getParentView(currentView);
        if (parent == null) {
            return;
        }
        // The index is read before removal, so the new view takes the old view's position. newView
        // is detached from any current parent first, because addView rejects a view that already
        // has a parent.
        int index = parent.indexOfChild(currentView);
        removeView(currentView);
        removeView(newView);
        parent.addView(newView, index);
    }
}
