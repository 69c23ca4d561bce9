/*
 * Opens the SQLite database calculatorVault.db at schema version 1 through ORMLite, passing the
 * raw ormlite_config resource that DatabaseConfigUtil writes for the same five entity classes. On
 * first creation, onCreate makes one table per entity. Each getter builds its DAO on the first
 * call and caches it in a field for later calls. The getters pass on any SQLException from
 * ORMLite.
 */
package com.fenlato.calculatorvault.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenlato.calculatorvault.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    public static final String DATABASE_NAME = "calculatorVault.db";
    private static final int DATABASE_VERSION = 1;
    private Dao<ApplicationListInfo, Integer> lockApplicationListInfosDao;
    private Dao<HidePhotos, Integer> hidePhotosDao;
    private Dao<HideMovies, Integer> hideMoviesDao;
    private Dao<HideOthers, Integer> hideOthersDao;
    private Dao<IntruderSelfie, Integer> intruderSelfiesDao;

    public DatabaseHelper(Context context) {
        // The null argument is the cursor factory, so SQLite's default one is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }


    public Dao<HideMovies, Integer> getHideMoviesDao() throws SQLException {
        if (hideMoviesDao == null) {
            hideMoviesDao = getDao(HideMovies.class);
        }
        return hideMoviesDao;
    }

    public Dao<HideOthers, Integer> getHideOthersDao() throws SQLException {
        if (hideOthersDao == null) {
            hideOthersDao = getDao(HideOthers.class);
        }
        return hideOthersDao;
    }


    /**
     * Despite its name, returns the DAO for the HidePhotos table.
     */
    public Dao<HidePhotos, Integer> getHidePicturesDao() throws SQLException {
        if (hidePhotosDao == null) {
            hidePhotosDao = getDao(HidePhotos.class);
        }
        return hidePhotosDao;
    }

    public Dao<IntruderSelfie, Integer> getIntruderSelfieDao() throws SQLException {
        if (intruderSelfiesDao == null) {
            intruderSelfiesDao = getDao(IntruderSelfie.class);
        }
        return intruderSelfiesDao;
    }

    public Dao<ApplicationListInfo, Integer> getLockApplicationListInfosDao() throws SQLException {
        if (lockApplicationListInfosDao == null) {
            lockApplicationListInfosDao = getDao(ApplicationListInfo.class);
        }
        return lockApplicationListInfosDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table untouched, so a repeated call does
            // not fail on it.
            TableUtils.createTableIfNotExists(connectionSource, HidePhotos.class);
            TableUtils.createTableIfNotExists(connectionSource, HideMovies.class);
            TableUtils.createTableIfNotExists(connectionSource, HideOthers.class);
            TableUtils.createTableIfNotExists(connectionSource, IntruderSelfie.class);
            TableUtils.createTableIfNotExists(connectionSource, ApplicationListInfo.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create database", e);
        }
    }

    /**
     * With an empty body, raising DATABASE_VERSION runs no schema changes on existing databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
