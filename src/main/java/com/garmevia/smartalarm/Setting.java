package com.garmevia.smartalarm;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored name/value pair, such as "PreventScreenOff" = "true". The name is the key.
 */
@Entity
public class Setting {

	@PrimaryKey
	@NonNull
	private final String name;
	private final String value;

	public Setting(@NonNull final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	@NonNull
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
