package com.galnera.database;

import android.content.Context;

import androidx.room.Room;

import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data facade over DatabaseManager: stored videos and contacts. Callers run it off the
 * main thread.
 */
public class DbHelper {
    /**
     * volatile is needed so that a thread skipping the lock in getInstance sees a fully built
     * helper.
     */
    private static volatile DbHelper instance;
    private final DatabaseManager database;

    private DbHelper(Context context) {
        // The application context keeps this process-wide singleton from holding on to an
        // activity.
        database = Room.databaseBuilder(context.getApplicationContext(), DatabaseManager.class, "galnera.db").build();
    }

    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                // The second check under the lock makes two racing first calls build one database.
                // The context of the first call is the one used.
                if (instance == null) {
                    instance = new DbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Every stored video.
     */
    public List<SkyeTones> queryVideos() {
        return database.skyeTonesDao().findAll();
    }

    public List<SkyeTones> getVideos() {
        return queryVideos();
    }

    public List<SkyeTones> getAll() {
        return queryVideos();
    }

    public void saveVideos(List<SkyeTones> videos) {
        database.skyeTonesDao().insertAll(videos);
    }

    /**
     * Returns the number of rows removed.
     */
    public int deleteVideos(List<SkyeTones> videos) {
        return database.skyeTonesDao().deleteAll(videos);
    }

    public List<SkyeTones> searchByName(String name) {
        return database.skyeTonesDao().findByName(name);
    }

    public List<SkyeTones> searchByTag(String tag) {
        return database.skyeTonesDao().findByCategory(tag);
    }

    public List<Contact> getContacts() {
        return database.contactDao().findAll();
    }

    /**
     * Returns the number of rows removed.
     */
    public int deleteContacts(List<Contact> contacts) {
        return database.contactDao().deleteAll(contacts);
    }

    /**
     * Returns the contacts that were written (a row id of -1 means the insert failed).
     */
    public List<Contact> saveContacts(List<Contact> contacts) {
        List<Long> ids = database.contactDao().insertAll(contacts);
        List<Contact> saved = new ArrayList<>();
        // This relies on ids coming back in the order of contacts, so that ids.get(i) belongs to
        // contacts.get(i).
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i) != -1) {
                saved.add(contacts.get(i));
            }
        }
        return saved;
    }
}
