package com.galnera.helper;

import com.galnera.bean.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching of stored contacts against the phone's contacts.
 */
public class ContactLookup {

    /** The stored contacts that are also phone contacts (Contact equality), in stored order. */
    public static List<Contact> intersectContacts(List<Contact> storedContacts, List<Contact> phoneContacts) {
        List<Contact> result = new ArrayList<>();
        for (Contact contact : storedContacts) {
            // Each check scans phoneContacts, so the cost is stored count times phone count.
            if (phoneContacts.contains(contact)) {
                result.add(contact);
            }
        }
        return result;
    }
}
