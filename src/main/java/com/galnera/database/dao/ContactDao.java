/*
 * Declares Contact data access: lookup by cid, a full listing, bulk insert returning ids, and bulk
 * delete.
 */
package com.galnera.database.dao;

import com.galnera.bean.Contact;

import java.util.List;

/**
 * des:联系人dao
 */
public interface ContactDao {

     Contact findById(String cid);

     List<Contact> findAll();

     List<Long> insertAll(List<Contact> contacts);

     int deleteAll(List<Contact> contacts);
}
