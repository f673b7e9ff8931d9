package com.belrevex.access.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.access.platform.library.model.Account;
import com.belrevex.access.account.adapter.BelrevexAccountAdapter;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.List;

/*
 * @类描述：多账户选择弹框
 */
public class MorePopWindow extends PopupWindow {

    /**
     * Position of the selected account; starts at 0, goes back to 0 when the selected row is
     * deleted and one less when a row above it is.
     */
    private int selectIndex = 0;
    private PopuClickListener popuClickListener;

    public MorePopWindow(Activity mContext, int accountWidth, List<Account> accounts) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView =
                inflater.inflate(ResUtils.getLayoutId("hl_account_popup_dialog"), null);
        RecyclerView mRecyclerView =
                contentView.findViewById(ResUtils.getViewId("hl_sdk_popup_recyclerView"));
        setContentView(contentView);

        // 设置弹出窗体的宽
        setWidth(accountWidth);
        // 设置弹出窗体的高
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // Focusable and touchable outside, so a touch outside the list closes it.
        setOutsideTouchable(true);
        update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        setAnimationStyle(ResUtils.getStyleId("HlAccountPopuAnimation"));



        BelrevexAccountAdapter mAdapter = new BelrevexAccountAdapter(mContext);
        // The list is filled once here from accounts.
        mAdapter.add(accounts);

        mAdapter.setOnClicked(new BelrevexAccountAdapter.OnClicked() {
            @Override
            public void onItemDelete(int position) {
                // Reports whether the deleted row was the selected one before selectIndex changes;
                // e.g. with selectIndex 2, deleting 2 sends true and resets it to 0, deleting 0 or
                // 1 sends false and moves it to 1, deleting a row below sends false and leaves it.
                popuClickListener.onDeleted(position, position == selectIndex);
                selectIndex = position == selectIndex ? 0 : position < selectIndex ? selectIndex - 1 : selectIndex;
                dismiss();
            }

            @Override
            public void onItemSelect(int position) {
                selectIndex = position;
                // Records the choice before notifying, then closes; popuClickListener must be set
                // before any row is tapped.
                popuClickListener.onSelected(position);
                dismiss();
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void showPopupWindow(View parent) {
        // Works as a toggle: a call while showing closes it; otherwise it drops 2px below the
        // anchor.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 2);
        } else {
            this.dismiss();
        }
    }

    public void setPopuClickListener(PopuClickListener popuClickListener){
        this.popuClickListener = popuClickListener;
    }

    public interface PopuClickListener {
        void onSelected(int position);
        void onDeleted(int position , boolean isSelect);
    }

}
