/*
 * Feeds a list view one text row per unit and shows each unit's short name. The constructor
 * supplies the list, setData replaces it and notifies the view, and getData returns the list in
 * use. Each row comes from R.layout.modelitem and keeps its text view in a ViewHolder tag, so
 * reused rows skip the lookup.
 */
package cn.fennevel.gnns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.CompanyBean;

import java.util.List;

/**
 * Single-text-row adapter listing company short names; the search box swaps the list with setData.
 */
public class CompanyNameAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Null is allowed here: getCount then answers 0, so getItem and getView are never asked for a
     * row.
     */
    List<CompanyBean.ResultBean.CorpListBean> mData;

    public CompanyNameAdapter(Context context, List<CompanyBean.ResultBean.CorpListBean> data) {
        mcontext = context;
        mData = data;
    }

    public List<CompanyBean.ResultBean.CorpListBean> getData() {
        return mData;
    }

    public void setData(List<CompanyBean.ResultBean.CorpListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id points at a different unit after the list
        // is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and tagged. A recycled convertView gets its holder back from
        // getTag, and then only its text is rewritten.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.modelitem, null);
            viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_type.setText(mData.get(position).getCorpShortName());
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_type;
    }
}
