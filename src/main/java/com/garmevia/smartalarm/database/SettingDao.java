/*
 * Reads, upserts and deletes Setting rows by name. getByName returns null when no row has that
 * name.
 */
package com.garmevia.smartalarm.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Upsert;

import com.garmevia.smartalarm.Setting;

@Dao
public interface SettingDao {

	@Query("SELECT * FROM Setting WHERE name = :name")
	Setting getByName(String name);

	@Upsert
	void upsert(Setting setting);

	@Query("DELETE FROM Setting WHERE name = :name")
	void deleteByName(String name);
}
