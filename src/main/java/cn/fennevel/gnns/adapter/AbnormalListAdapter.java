/*
 * Fills each list row with one abnormal event, showing its target name, serial number, time of
 * occurrence and position text on views from the item_target layout. Rows are recycled: a
 * ViewHolder kept in the row's tag means a row view is inflated and searched by id only once.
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
import cn.fennevel.gnns.bean.AbnormalBean;
import cn.fennevel.gnns.utils.TimeProcess;

import java.util.List;

public class AbnormalListAdapter extends BaseAdapter {
	/**
	 * Stays null when the context-only constructor is used, and getCount then reports zero rows.
	 */
	List<AbnormalBean> abnormals;
	private Context mcontext;


	public AbnormalListAdapter(Context context) {
		mcontext = context;
	}

	public AbnormalListAdapter(Context context, List<AbnormalBean> rs) {
		mcontext = context;
		abnormals = rs;
	}
	@Override
	public int getCount() {
		return abnormals == null ? 0 : abnormals.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the AbnormalBean at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a new row view is inflated; a recycled one brings its ViewHolder back through the
		// tag.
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
		AbnormalBean abnormal = abnormals.get(position);
		if (abnormal != null) {
			// Names longer than 10 characters are cut to their first 10, so a 14-character name
			// shows only characters 0 to 9.
			if (abnormal.name.length() > 10) {
				viewHolder.nameTextView.setText(abnormal.name.subSequence(0, 10));
			}else{
				viewHolder.nameTextView.setText(abnormal.name);
			}
			viewHolder.termIdTextView.setText("(序列号:" + abnormal.termId + ")");
			viewHolder.timeTextView.setText("发生时间：" + TimeProcess.toTime(abnormal.recvTime));
		}
		// A missing address still resets the label to the bare prefix, so a recycled row does not
		// keep an earlier event's position.
		if (abnormal != null && abnormal.adress != null) {
			viewHolder.tv_address.setText("位置："+abnormal.adress);
		} else {
			viewHolder.tv_address.setText("位置：" );
		}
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
