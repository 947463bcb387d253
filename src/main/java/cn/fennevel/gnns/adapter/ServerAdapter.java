/*
 * Lists servers one per row from the item_server layout. Each ServerDetail's desc goes into the
 * address view, and the IP view is cleared.
 */
package cn.fennevel.gnns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.ServerDetail;

import java.util.List;

/**
 * Server list adapter; only the list constructor supplies rows, because the count comes from
 * serverDetails alone and targetKey is never shown.
 */
public class ServerAdapter extends BaseAdapter {
    List<ServerDetail> serverDetails;
    /**
     * Set only by the String[] constructor, and no method here reads it.
     */
    String[] targetKey;
    private Context mcontext;
    public ServerAdapter(Context context, List<ServerDetail> rs) {
        mcontext = context;
        serverDetails = rs;
    }
    public ServerAdapter(Context context, String[] key) {
        mcontext = context;
        targetKey =key;
    }

    public ServerAdapter(Context context) {
        mcontext = context;
    }

    @Override
    public int getCount() {
        return serverDetails == null ? 0 : serverDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the ServerDetail; the row's data is serverDetails.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row view is inflated; a recycled one returns its ViewHolder through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_server, null);
            viewHolder.Adress_server = convertView.findViewById(R.id.Adress_server);
            viewHolder.Ip_server = convertView.findViewById(R.id.Ip_server);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        viewHolder.Adress_server.setText(serverDetails.get(position).desc);
        // The IP text is always emptied, which also clears anything a recycled row held.
        viewHolder.Ip_server.setText("");

        return convertView;
    }

    public class ViewHolder {
        private TextView Adress_server;
        private TextView Ip_server;
    }
}
