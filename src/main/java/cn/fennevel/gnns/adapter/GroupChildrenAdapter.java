/*
 * Supplies the cells of one group's target grid, each showing an icon picked by
 * Consts.getSrcFromKey from the target's icon key, and the target's name. setItems only stores the
 * list and does not notify, so whoever calls it must refresh the attached view. getCount is zero
 * until a list is set. Each cell is inflated from R.layout.item_group_child, and its two views are
 * found once and kept in a ViewHolder tag.
 */
package cn.fennevel.gnns.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bean.TargetBean;

import java.util.List;

/**
 * Grid cells of one group's targets: icon and name; position i is the i-th target.
 */
public class GroupChildrenAdapter extends BaseAdapter {
    /**
     * Null until setItems runs, and getCount reports zero while it stays null.
     */
    private List<TargetBean.Result.Target> items;

    public GroupChildrenAdapter() {
    }

    public void setItems(List<TargetBean.Result.Target> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the cell the parent's layout
            // params and leaves adding it to the grid.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_child, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TargetBean.Result.Target target = items.get(position);
        holder.iconIv.setImageResource(Consts.getSrcFromKey(target.icon));
        holder.nameTv.setText(target.name);
        return convertView;
    }

    class ViewHolder {
        public ImageView iconIv;
        public TextView nameTv;

        public ViewHolder(View view) {
            iconIv = view.findViewById(R.id.group_child_iv);
            nameTv = view.findViewById(R.id.group_child_name_tv);
        }
    }
}
