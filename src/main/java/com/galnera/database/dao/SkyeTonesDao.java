package com.galnera.database.dao;

import com.galnera.bean.SkyeTones;

import java.util.List;

/**
 * des:SkyeTones Dao
 */
public interface SkyeTonesDao {

     /**
      * Returns every stored SkyeTones row.
      */
     List<SkyeTones> findAll();

     /**
      * Despite the name, the argument is a contact cid.
      */
     List<SkyeTones> findByName(String contactCid);

     List<SkyeTones> findByCategory(String category);


     List<Long> insertAll(List<SkyeTones> skyeTones);

     int deleteAll(List<SkyeTones> skyeTones);

}
