package com.galnera.helper;

import com.galnera.bean.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching of stored contacts against the phone's contacts.
 */
public class ContactLookup {

    /** The contacts of a that are also in b (Contact equality), in a's order. */
    public static List<Contact> intersectContacts(List<Contact> a, List<Contact> b) {
        List<Contact> result = new ArrayList<>();
        for (Contact contact : a) {
            if (b.contains(contact)) {
                result.add(contact);
            }
        }
        return result;
    }
}
