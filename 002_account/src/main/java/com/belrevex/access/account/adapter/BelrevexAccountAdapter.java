package com.belrevex.access.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.access.platform.library.model.Account;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the saved-account list: the passport, and a delete button. A row tap selects, the
 * button deletes; the listener gets the row's position.
 */
public class BelrevexAccountAdapter extends RecyclerView.Adapter<BelrevexAccountAdapter.Holder> {

    private final Context mContext;
    private List<Account> mAccounts = new ArrayList<>();
    private OnClicked mOnClicked;

    public BelrevexAccountAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows this list. The adapter keeps the caller's list itself, so a row the listener removes
     * from it is gone after the delete click refreshes the rows.
     */
    public void add(List<Account> accounts) {
        mAccounts = accounts;
        notifyDataSetChanged();
    }

    public void setOnClicked(OnClicked onClicked) {
        mOnClicked = onClicked;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("hl_account_item_account"), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.passport.setText(mAccounts.get(position).getPassport());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClicked != null) {
                    mOnClicked.onItemSelect(holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClicked != null) {
                    mOnClicked.onItemDelete(holder.getAdapterPosition());
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView passport;
        final ImageView delete;

        Holder(View itemView) {
            super(itemView);
            passport = itemView.findViewById(ResUtils.getViewId("hl_account_item_passport"));
            delete = itemView.findViewById(ResUtils.getViewId("hl_account_item_delete"));
        }
    }

    public interface OnClicked {
        void onItemDelete(int position);

        void onItemSelect(int position);
    }
}
