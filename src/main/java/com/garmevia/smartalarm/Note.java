package com.garmevia.smartalarm;

import android.content.Intent;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Note {

	public static final String API_NAME_TEXT_CONTENT = "noteTextContent";
	public static final String API_NAME_ID = "noteId";

	private String textContent;
	@PrimaryKey(autoGenerate = true)
	private int    id;

	public Note(final String textContent, final int id) {
		this.textContent = textContent;
		this.id = id;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(final String textContent) {
		this.textContent = textContent;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * Id 0 counts as unset for an autoGenerate key, so Room assigns a new id when the note is
	 * inserted.
	 */
	@Ignore
	public Note(String textContent) {
		this(textContent, 0);
	}

	public void putExtrasToIntent(final Intent intent) {
		intent.putExtra(API_NAME_TEXT_CONTENT, getTextContent());
		intent.putExtra(API_NAME_ID, getId());
	}

	/**
	 * A missing id extra gives 0, so the rebuilt note behaves like a new one.
	 */
	public static Note getInstanceFromIntentExtras(Intent intent) {
		return new Note(
				intent.getStringExtra(API_NAME_TEXT_CONTENT),
				intent.getIntExtra(API_NAME_ID, 0)
		);
	}

}
