/*
 * Room data access for Timer rows: list them all, insert one, and delete one by its primary key.
 */
package com.garmevia.smartalarm.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.garmevia.smartalarm.Timer;

import java.util.List;

@Dao
public interface TimerDao {

	@Query("SELECT * FROM Timer")
	List<Timer> getAll();

	@Insert
	void insert(Timer timer);

	@Delete
	void delete(Timer timer);
}
