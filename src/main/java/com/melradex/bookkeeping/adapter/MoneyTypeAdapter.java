package com.melradex.bookkeeping.adapter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melradex.bookkeeping.R;
import com.melradex.bookkeeping.entity.TypeIconEntity;
import com.melradex.bookkeeping.utils.ResourceUtils;

import java.util.List;

/**
 * Category grid with one selected item, drawn with its name in colorRes on a light tint of it.
 * A tap selects the item and redraws the grid.
 */
public class MoneyTypeAdapter extends BaseQuickAdapter<TypeIconEntity, BaseViewHolder> {
    private TypeIconEntity select;
    private final int colorRes;
    /**
     * 0 is the record grid, matched by typeInt; 1 is the icon grid, matched by iconName; 3 is the
     * icon grid with the selection locked.
     */
    private int addType = 0;

    public MoneyTypeAdapter(List<TypeIconEntity> data, TypeIconEntity select, int colorRes) {
        super(R.layout.item_money_type, data);
        this.select = select;
        this.colorRes = colorRes;
        setOnItemClickListener((adapter, view, position) -> {
            if (addType == 3) {
                return;
            }
            this.select = getItem(position);
            notifyDataSetChanged();
        });
    }

    public TypeIconEntity getSelect() {
        return select;
    }

    public void setSelect(TypeIconEntity select) {
        this.select = select;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    @Override
    protected void convert(BaseViewHolder holder, TypeIconEntity item) {
        boolean selected = addType == 0 ? item.getTypeInt() == select.getTypeInt()
                : item.getIconName().equals(select.getIconName());
        int color = ContextCompat.getColor(getContext(), colorRes);
        holder.setImageResource(R.id.icon, ResourceUtils.INSTANCE.getDrawResourceID(getContext(), item.getIconName()));
        holder.setText(R.id.name, item.getTypeName());
        holder.setTextColor(R.id.name, selected ? color : ContextCompat.getColor(getContext(), R.color.text));
        holder.itemView.setBackgroundColor(selected ? ColorUtils.setAlphaComponent(color, 0x33) : Color.TRANSPARENT);
    }
}
