/*
 * Hosts the contact list screen, supplying its layout, itself as the view, and a presenter that
 * receives this activity's support loader manager to run the contacts cursor query.
 */
package com.galnera.ui.contact;

import com.galnera.R;
import com.galnera.base.BaseMvpActivity;

public class ContactActivity extends BaseMvpActivity<ContactListPresenter, ContactView> implements
    ContactView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected ContactListPresenter createPresenter() {
        return createContactPresenter();
    }

    @Override
    protected ContactView createView() {
        return getContactView();
    }

    protected ContactListPresenter createContactPresenter() {
        return new ContactListPresenter(this, getSupportLoaderManager());
    }

    protected ContactView getContactView() {
        return this;
    }
}
