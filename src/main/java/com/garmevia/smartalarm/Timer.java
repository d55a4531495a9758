/*
 * Room entity for a countdown timer, storing its length in seconds and a ring-once flag. The
 * getters split the length into hours, minutes and seconds, and the static toString builds compact
 * text such as 1h 2' 5" from the same split. getColor turns the length into a color between two
 * given colors, with longer timers placed closer to the ending color.
 */
package com.garmevia.smartalarm;

import android.graphics.Color;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Timer {
    public static int JOB_ID = 1024;
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int lengthInSeconds;
    private boolean ringOnce;

    public Timer(int lengthInSeconds, boolean ringOnce, int id) {
        this.lengthInSeconds = lengthInSeconds;
        this.ringOnce = ringOnce;
        this.id = id;
    }

    public int getLengthInSeconds() {
        return this.lengthInSeconds;
    }

    public void setLengthInSeconds(int lengthInSeconds) {
        this.lengthInSeconds = lengthInSeconds;
    }

    public boolean isRingOnce() {
        return this.ringOnce;
    }

    public void setRingOnce(boolean ringOnce) {
        this.ringOnce = ringOnce;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The id stays 0 here, which the autoGenerate key treats as unset, so an insert assigns a new
     * id.
     */
    @Ignore
    public Timer(int lengthInSeconds, boolean ringOnce) {
        this.lengthInSeconds = lengthInSeconds;
        this.ringOnce = ringOnce;
    }

    public int getSeconds() {
        return this.lengthInSeconds % 60;
    }

    public int getMinutes() {
        return (this.lengthInSeconds % 3600) / 60;
    }

    public int getHours() {
        return this.lengthInSeconds / 3600;
    }

    @Override
    public String toString() {
        return toString(this.lengthInSeconds);
    }

    /**
     * Zero parts are skipped and the trailing space is trimmed. For example, 3725 gives "1h 2' 5""
     * and 60 gives "1'". Zero is handled first, because every part would be skipped and the result
     * would be empty.
     */
    public static String toString(int lengthInSeconds) {
        if (lengthInSeconds == 0) {
            return "0\"";
        }
        int hours = lengthInSeconds / 3600;
        int minutes = (lengthInSeconds % 3600) / 60;
        int seconds = lengthInSeconds % 60;
        return ((hours > 0 ? hours + "h " : "") + (minutes > 0 ? minutes + "' " : "") + (seconds > 0 ? seconds + "\" " : "")).replaceAll(" $", "");
    }

    public int getColor(int startingColor, int endingColor) {
        // Logarithmic weight of the length, where one day maps to 1
        double timerLengthToColorWeight = Math.log(getLengthInSeconds() + 1) / Math.log(86400.0d);
        float[] startingHsv = new float[3];
        Color.colorToHSV(startingColor, startingHsv);
        float[] endingHsv = new float[3];
        Color.colorToHSV(endingColor, endingHsv);
        float[] resultHsv = new float[3];
        // Each HSV channel moves straight from start to end, and hue does not wrap around the
        // color circle. One hour gives a weight of about 8.19 / 11.37 ≈ 0.72, and one second about
        // 0.06. Lengths over a day give a weight above 1, which extrapolates past the ending
        // color.
        resultHsv[0] = (float) (startingHsv[0] + ((endingHsv[0] - startingHsv[0]) * timerLengthToColorWeight));
        resultHsv[1] = (float) (startingHsv[1] + ((endingHsv[1] - startingHsv[1]) * timerLengthToColorWeight));
        resultHsv[2] = (float) (startingHsv[2] + ((endingHsv[2] - startingHsv[2]) * timerLengthToColorWeight));
        return Color.HSVToColor(resultHsv);
    }
}
