/*
 * Handles a delete tapped in a row of the saved-account list. The account is removed through
 * AccountFileSystem, AccountLoginView reloads its list, and if nothing is left the dropdown closes
 * and its arrow is hidden.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.account.adapter.UserListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;

/**
 * Deletes a saved account from storage and reloads the list the dropdown shows.
 */
class UserListAdapterListener implements UserListAdapter.Listener {
    final AccountLoginView owner;

    UserListAdapterListener(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete(PublicUserInfo info) {
        AccountFileSystem.getInstance().deleteUser(owner.activity, info.username);
        owner.loadAccountList();
        // Checked after the reload, so it reflects the list without the deleted account.
        if (owner.userList.isEmpty()) {
            owner.accountPopup.dismiss();
            // INVISIBLE rather than GONE keeps the arrow's space, so the username row does not
            // shift.
            owner.selectArrow.setVisibility(View.INVISIBLE);
        }
    }
}
