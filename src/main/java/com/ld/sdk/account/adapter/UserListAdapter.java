/*
 * Adapts a list of saved accounts to rows inflated from ld_login_select_item, each with a username
 * and a clear view. The list is kept by reference, not copied, so removals the delete listener
 * makes to it show after notifyDataSetChanged. Item ids are positions.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * Rows of the saved-account dropdown: the name and a delete button.
 */
public class UserListAdapter extends BaseAdapter {
    public interface Listener {
        void onDelete(PublicUserInfo info);
    }

    private final Context context;
    private final List<PublicUserInfo> list;
    private Listener listener;

    public UserListAdapter(Context context, List<PublicUserInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: inflation happens only for a null convertView, while the text and
        // click listener are reset each time so a reused row never keeps another account.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_login_select_item"), parent, false);
        }
        final PublicUserInfo info = list.get(position);
        ((TextView) ResourceUtil.findView(context, "login_select_account_username", convertView)).setText(info.username);
        ResourceUtil.findView(context, "login_select_account_clear", convertView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before any clear tap.
                listener.onDelete(info);
                // The listener reloads the list this adapter shares.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
