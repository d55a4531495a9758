package com.garmevia.smartalarm.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.garmevia.smartalarm.Application;

import java.util.List;

/**
 * The favourite apps of the drawer, keyed by their activity's full name.
 */
@Dao
public interface ApplicationDao {

	@Query("SELECT fullName FROM Application")
	List<String> getAllFullNames();

	@Insert
	void insert(Application application);

	@Query("DELETE FROM Application WHERE fullName = :fullName")
	void deleteByFullName(String fullName);
}
