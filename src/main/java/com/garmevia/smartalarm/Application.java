/*
 * Represents an installed launcher activity that can be saved as a favourite. Room stores only
 * fullName and packageName, with fullName as the key, while label and icon are loaded at runtime.
 */
package com.garmevia.smartalarm;

import android.graphics.drawable.Drawable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import lombok.NonNull;

@Entity
public class Application implements Comparable<Application> {

	/**
	 * Not a column; AppsAdapter loads it from PackageManager each time it rebuilds its list.
	 */
	@Ignore
	private CharSequence label;
	@PrimaryKey
	@NonNull
	@androidx.annotation.NonNull
	private String fullName;
	@NonNull
	private String packageName;
	@Ignore
	private Drawable icon;

	public Application(@NonNull final String fullName, @NonNull final String packageName) {
		this.fullName = fullName;
		this.packageName = packageName;
	}

	public CharSequence getLabel() {
		return label;
	}

	public void setLabel(final CharSequence label) {
		this.label = label;
	}

	@NonNull
	public String getFullName() {
		return fullName;
	}

	public void setFullName(@NonNull final String fullName) {
		this.fullName = fullName;
	}

	@NonNull
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(@NonNull final String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(final Drawable icon) {
		this.icon = icon;
	}

	@Override
	public int compareTo(final Application o) {
		return this.label.toString().compareTo(o.getLabel().toString());
	}
}
