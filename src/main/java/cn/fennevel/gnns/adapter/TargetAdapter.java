/*
 * Lists targets with the item_target layout. Each stored name is split into a display name and an
 * owner name, shown beside the serial number and SIM number.
 */
package cn.fennevel.gnns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.TargetBean;

import java.util.List;

public class TargetAdapter extends BaseAdapter {
    /**
     * Kept by reference as passed; null yields zero rows.
     */
    List<TargetBean.Result.Target> targets;
    private Context mcontext;


    public TargetAdapter(Context context, List<TargetBean.Result.Target> rs) {
        mcontext = context;
        targets = rs;
    }

    @Override
    public int getCount() {
        return targets == null ? 0 : targets.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Target at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row view is inflated and searched by id; a recycled one returns its
        // ViewHolder through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_target, null);
            viewHolder.imageview_car = convertView.findViewById(R.id.iv_car);
            viewHolder.nameTextView = convertView.findViewById(R.id.nameTextView);
            viewHolder.termIdTextView = convertView.findViewById(R.id.termIdTextView);
            viewHolder.timeTextView = convertView.findViewById(R.id.timeTextView);
            viewHolder.tv_address = convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        TargetBean.Result.Target target = targets.get(position);
        // The first 8 characters form the target name, and the rest is shown as the owner in the
        // view named for time. For example, an 11-character name gives an 8-character title and a
        // 3-character owner. Names of 8 characters or fewer show the owner as not set ("无设置").
        if (target.name.length() > 8) {
            viewHolder.nameTextView.setText(target.name.substring(0, 8));
            viewHolder.timeTextView.setText("车主名："+target.name.substring(8,target.name.length()));
        }else{
            viewHolder.nameTextView.setText(target.name);
            viewHolder.timeTextView.setText("车主名：无设置");
        }
        viewHolder.termIdTextView.setText("(序列号" + target.termId + ")");
        // tv_address, which holds the position in the other row adapters, holds the SIM number
        // here.
        viewHolder.tv_address.setText("SIM卡号：" + target.sim );
        return convertView;
    }

    public class ViewHolder {
        private ImageView imageview_car;//图片
        private TextView nameTextView;//目标名字
        private TextView termIdTextView;//序列化号码
        private TextView timeTextView;//时间
        private TextView tv_address;
    }
}
