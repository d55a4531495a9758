/*
 * Room data access for Note rows: list them all, insert, update and delete, matching rows by the
 * note's primary key.
 */
package com.garmevia.smartalarm.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.garmevia.smartalarm.Note;

import java.util.List;

@Dao
public interface NoteDao {

	@Query("SELECT * FROM Note")
	List<Note> getAll();

	@Insert
	void insert(Note note);

	@Update
	void update(Note note);

	@Delete
	void delete(Note note);
}
