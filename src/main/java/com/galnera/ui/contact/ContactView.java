/*
 * Empty view contract for the contact screen, declaring no methods.
 */
package com.galnera.ui.contact;

interface ContactView {
}
