/*
 * Adapter for the social page grid. Each cell shows only its menu's title, using the main-menu
 * item layout, and a click passes the menu at that position to onMenuClickListener.
 */
package com.garrodor.sdk.game.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.List;

/**
 * 社区页的格子，点击打开对应网页
 */
public class UcSocialMenuAdapter extends BaseUcAdapter {

    public UcSocialMenuAdapter(List<Menu.BaseMenu> menus) {
        super(menus);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.lrg_item_menu, null);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(menus.get(position).title);
        // The position is read at click time, so the listener gets the item now at that place;
        // with no listener set, clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onMenuClickListener != null) {
                onMenuClickListener.onMenuClick(menus.get(holder.getAdapterPosition()));
            }
        });
    }
}
