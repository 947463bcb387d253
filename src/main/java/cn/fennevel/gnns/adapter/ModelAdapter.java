/*
 * Lists driver models as single-text rows from the modelitem layout, each showing a ResultBean's
 * name. Unlike the other list adapters, getItem returns the bean itself rather than its index.
 */
package cn.fennevel.gnns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.DriverModelBean;

import java.util.List;

public class ModelAdapter extends BaseAdapter {

    private Context mcontext;
     /**
      * Kept by reference as passed; a null list gives zero rows.
      */
     List<DriverModelBean.ResultBean> ModelDetail;

    public ModelAdapter(Context context, List< DriverModelBean.ResultBean> rs) {
        mcontext = context;
        ModelDetail = rs;
    }
    @Override
    public int getCount() {
        return ModelDetail == null ? 0 : ModelDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return ModelDetail.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row view is inflated and searched for tv_type; a recycled one returns its
        // ViewHolder through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.modelitem, null);
            viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        viewHolder.tv_type.setText(ModelDetail.get(position).getName());
         return convertView;
    }

    public class ViewHolder {
        private TextView tv_type;
    }
}
