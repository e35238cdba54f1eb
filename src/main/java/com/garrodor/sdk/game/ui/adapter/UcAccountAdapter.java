/*
 * RecyclerView adapter for the account page. Menu.Bind items get the bind-row layout with their
 * button text, and every other menu gets the account-row layout. A click passes the clicked menu
 * to onMenuClickListener from BaseUcAdapter. The orientation given to setMenus decides whether
 * each row fills the width or wraps its content.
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
 * 账号页：账号功能行和绑定行
 */
public class UcAccountAdapter extends BaseUcAdapter {
    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_BIND = 1;

    /**
     * Defaults to vertical, so rows match the parent width until setMenus passes another
     * orientation.
     */
    private int orientation = RecyclerView.VERTICAL;

    public UcAccountAdapter(List<Menu.BaseMenu> menus) {
        super(menus);
    }

    /**
     * The orientation is stored before setMenus(menus), so views created after the menus change
     * use the new width; views already created keep their old width.
     */
    public void setMenus(List<Menu.BaseMenu> menus, int orientation) {
        this.orientation = orientation;
        setMenus(menus);
    }

    @Override
    public int getItemViewType(int position) {
        // Any menu that is not a Bind, including Account or Main, maps to TYPE_ACCOUNT.
        return menus.get(position) instanceof Menu.Bind ? TYPE_BIND : TYPE_ACCOUNT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's params, which is why explicit
        // RecyclerView.LayoutParams are set on the next line.
        View view = View.inflate(parent.getContext(), viewType == TYPE_BIND ? R.layout.lrg_item_bind_button : R.layout.lrg_item_account_button, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(orientation == RecyclerView.VERTICAL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Menu.BaseMenu menu = menus.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(menu.title);
        // Only Bind rows have a sub text to fill; account rows set just the title.
        if (menu instanceof Menu.Bind) {
            ((TextView) holder.itemView.findViewById(R.id.tv_sub_text)).setText(((Menu.Bind) menu).btnText);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onMenuClickListener != null) {
                // Reads the position at click time rather than the bound position, so the listener
                // gets the right menu after items move.
                onMenuClickListener.onMenuClick(menus.get(holder.getAdapterPosition()));
            }
        });
    }
}
