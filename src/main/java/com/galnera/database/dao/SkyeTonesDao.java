/*
 * Declares SkyeTones data access: a full listing, lookups taking a name or a category string, bulk
 * insert returning ids, and bulk delete.
 */
package com.galnera.database.dao;

import com.galnera.bean.SkyeTones;

import java.util.List;

/**
 * des:SkyeTones Dao
 */
public interface SkyeTonesDao {

     List<SkyeTones> findAll();

     List<SkyeTones> findByName(String name);

     List<SkyeTones> findByCategory(String category);


     List<Long> insertAll(List<SkyeTones> skyeTones);

     int deleteAll(List<SkyeTones> skyeTones);

}
