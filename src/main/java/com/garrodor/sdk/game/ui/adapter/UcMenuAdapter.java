/*
 * Adapter for the user-center main menu, where each item must be a Menu.Main shown with its title
 * and icon. When markSelected is on, the clicked row becomes the selected one and the whole list
 * rebinds. The listener then gets the clicked menu.
 */
package com.garrodor.sdk.game.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.List;

/**
 * 用户中心左侧的主菜单，可标出选中的一项
 */
public class UcMenuAdapter extends BaseUcAdapter {
    private final boolean markSelected;
    /**
     * Index of the selected row, starting at 0, so the first item shows as selected when
     * markSelected is true.
     */
    private int selected;

    public UcMenuAdapter(List<Menu.BaseMenu> menus, boolean markSelected) {
        super(menus);
        this.markSelected = markSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.lrg_item_menu, null);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast throws ClassCastException for any menu that is not a Main.
        Menu.Main menu = (Menu.Main) menus.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(menu.title);
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(menu.icon);
        // Row selection always reflects the single stored index, so recycled views never keep a
        // stale highlight.
        holder.itemView.setSelected(markSelected && position == selected);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // Clicking the row that is already selected skips the refresh but still notifies the
            // listener. For example, with selected at 0, clicking row 2 sets selected to 2,
            // rebinds all rows and highlights row 2.
            if (markSelected && index != selected) {
                selected = index;
                notifyDataSetChanged();
            }
            if (onMenuClickListener != null) {
                onMenuClickListener.onMenuClick(menus.get(index));
            }
        });
    }
}
