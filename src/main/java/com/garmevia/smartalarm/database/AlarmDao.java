/*
 * Room data access for Alarm rows, keyed by jobId: insert-or-replace, list, look up, delete, count
 * the enabled ones and switch every alarm off at once.
 */
package com.garmevia.smartalarm.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Upsert;

import com.garmevia.smartalarm.Alarm;

import java.util.List;

@Dao
public interface AlarmDao {

	@Upsert
	void upsertAll(Alarm... alarms);

	@Query("SELECT * FROM Alarm")
	List<Alarm> getAll();

	@Query("SELECT * FROM Alarm WHERE jobId = :jobId")
	Alarm getById(int jobId);

	@Delete
	void delete(Alarm alarm);

	@Query("SELECT COUNT(*) FROM Alarm WHERE enabled")
	int getEnabledCount();

	@Query("UPDATE Alarm SET enabled = 0")
	void disableAll();
}
