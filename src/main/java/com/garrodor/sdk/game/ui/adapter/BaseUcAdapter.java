/*
 * A base for menu adapters that keeps its own list of menus and a click listener. Subclasses
 * create and bind the rows and report clicks through onMenuClickListener.
 */
package com.garrodor.sdk.game.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUcAdapter extends RecyclerView.Adapter {
    protected OnMenuClickListener onMenuClickListener;
    /**
     * Copies the given list into its own, so later changes to the caller's list do not affect the
     * adapter.
     */
    protected final List<Menu.BaseMenu> menus = new ArrayList<>();

    public BaseUcAdapter(List<Menu.BaseMenu> menus) {
        // A null list leaves the adapter empty.
        if (menus == null) return;
        this.menus.addAll(menus);
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    public void setMenus(List<Menu.BaseMenu> menus) {
        this.menus.clear();
        if (menus != null) {
            this.menus.addAll(menus);
        }
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(Menu.BaseMenu menu);
    }
}
