/*
 * Shows the sub-account list: add() fills the adapter's own list and refreshes the whole view,
 * onCreateViewHolder inflates the row layout looked up by name through ResUtils, and Holder finds
 * the name text and the enter button the same way. onBindViewHolder fills a row from the account
 * at its position and wires the button to whatever listener is set at the moment of the click.
 */
package com.belrevex.access.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.access.platform.library.model.ChildAccount;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sub-account list: the account's name (its uid when it has none) and an enter button
 * that hands the row's uid to the listener.
 */
public class BelrevexSubAccountAdapter extends RecyclerView.Adapter<BelrevexSubAccountAdapter.Holder> {

    private final Context mContext;
    /**
     * Only ever grows: add appends and nothing removes, so passing the same accounts twice shows
     * each of them twice.
     */
    private final List<ChildAccount> mAccounts = new ArrayList<>();
    /**
     * Null until OnRightClicked is called; taps before then do nothing.
     */
    private OnRightClicked mOnRightClicked;

    public BelrevexSubAccountAdapter(Context context) {
        mContext = context;
    }

    /** Appends the accounts to the list, leaving out null entries (the platform's answer while signed out). */
    public void add(List<ChildAccount> accounts) {
        if (accounts != null) {
            for (ChildAccount account : accounts) {
                if (account != null) {
                    mAccounts.add(account);
                }
            }
            // Runs whenever the list argument is non-null, even if every entry in it was null and
            // nothing was added.
            notifyDataSetChanged();
        }
    }

    /** Sets the listener of the enter buttons. */
    public void OnRightClicked(OnRightClicked onRightClicked) {
        mOnRightClicked = onRightClicked;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params but attachToRoot is false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("hl_account_item_sub"), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ChildAccount account = mAccounts.get(position);
        // TextUtils.isEmpty covers both null and "", so an account with uid 1024 and no name shows
        // "1024".
        holder.name.setText(TextUtils.isEmpty(account.getName()) ? String.valueOf(account.getUid()) : account.getName());
        holder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the rows were bound
                // still gets the taps.
                if (mOnRightClicked != null) {
                    mOnRightClicked.onItemEnter(account.getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button enter;

        Holder(View itemView) {
            super(itemView);
            // Ids are resolved by resource name at run time, so a layout without these names
            // leaves the fields null.
            name = itemView.findViewById(ResUtils.getViewId("hl_account_item_sub_name"));
            enter = itemView.findViewById(ResUtils.getViewId("hl_account_item_sub_enter"));
        }
    }

    public interface OnRightClicked {
        void onItemEnter(long uid);
    }
}
