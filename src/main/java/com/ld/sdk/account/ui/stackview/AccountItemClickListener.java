/*
 * When a row in the saved-account popup is tapped, this copies that saved account's username,
 * password, login info and login way into the login form through fillAccount, then closes the
 * popup.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.AdapterView;

import com.ld.sdk.account.entry.info.PublicUserInfo;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountLoginView owner;

    AccountItemClickListener(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.userList != null) {
            PublicUserInfo info = owner.userList.get(position);
            owner.fillAccount(info.username, info.password, info.login_info, info.login_way);
            owner.accountPopup.dismiss();
        }

    }
}
