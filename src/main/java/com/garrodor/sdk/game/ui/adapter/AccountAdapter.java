/*
 * Lists saved accounts as radio rows, each with a delete icon, and tracks one selected index. Rows
 * recycle their views, so each clickable view carries its position in a tag that the click
 * handlers read back. The listener hears selections and deletions, and deleting a row adjusts the
 * selected index so the same account stays selected.
 */
package com.garrodor.sdk.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.entity.AccountInfo;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<AccountInfo> {
    private final int mResource;
    /**
     * An index outside the list, such as -1, leaves no row checked.
     */
    private int mSelectIndex;
    private Listener mListener;

    public AccountAdapter(Context context, int resource, List<AccountInfo> objects, int selectIndex) {
        super(context, resource, objects);
        mResource = resource;
        mSelectIndex = selectIndex;
    }

    private void onSelected(int position) {
        mSelectIndex = position;
        // The full refresh unchecks the row that was selected before.
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onSelected(position, getItem(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountInfo item = getItem(position);
        View view = convertView;
        if (convertView == null) {
            view = View.inflate(getContext(), mResource, null);
        }

        RadioButton rb = view.findViewById(R.id.rb);
        rb.setText(item.getUserName());
        // The tag gives the click handler the current position of a recycled view.
        rb.setTag(position);
        if (mSelectIndex == position) {
            rb.setChecked(true);
            // Only the listener hears it: notifying the list here would lay it out again, and so
            // on without end.
            if (mListener != null) {
                // Runs each time the selected row is drawn, so the listener can hear the same
                // selection more than once.
                mListener.onSelected(position, item);
            }
        } else {
            rb.setChecked(false);
        }
        rb.setOnClickListener(v -> onSelected((int) v.getTag()));

        ImageView iv = view.findViewById(R.id.iv_delete);
        iv.setTag(position);
        iv.setOnClickListener(v -> {
            int index = (int) v.getTag();
            AccountInfo deletedItem = getItem(index);
            if (null != mListener) {
                // Runs before removal, while the index still points at the deleted account.
                mListener.onDeleted(index, deletedItem);
            }
            // The selected account keeps its selection when a row above it goes.
            if (index < mSelectIndex) {
                // For example, with row 3 selected, deleting row 1 moves the selection to 2.
                // Deleting the selected row itself keeps the index, so the next row slides into it
                // and becomes selected; if it was the last row, no row is checked.
                mSelectIndex--;
            }
            // ArrayAdapter notifies the list after a remove by default, which redraws the rows
            // with fresh tags.
            remove(deletedItem);
        });
        return view;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        /**
         * 选中
         *
         * @param selectedIndex 选中的条目
         * @param selectItem    选中的用户
         */
        void onSelected(int selectedIndex, AccountInfo selectItem);

        /**
         * 删除
         *
         * @param deleteIndex 删除的条目
         * @param deleteItem  删除的用户
         */
        void onDeleted(int deleteIndex, AccountInfo deleteItem);
    }
}
