/*
 * Shows one target's track points as list rows. Every row carries the same target name, taken from
 * the target passed in, while the serial number, time and position come from each track point.
 * Rows use the item_target layout, with a ViewHolder kept in each view's tag for recycling.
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
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.utils.TimeProcess;

import java.util.List;

public class MomentListAdapter extends BaseAdapter {
	/**
	 * Both this list and target stay null with the context-only constructor. getCount then reports
	 * no rows, so getView, which reads target.name, is not reached.
	 */
	List<TrackBean.Result.TrackDetail> trackList;
	TargetBean.Result.Target target;
	private Context mcontext;


	public MomentListAdapter(Context context) {
		mcontext = context;
	}

	public MomentListAdapter(Context context, List<TrackBean.Result.TrackDetail> rs, TargetBean.Result.Target target) {
		mcontext = context;
		trackList = rs;
		this.target = target;
	}
	@Override
	public int getCount() {
		return trackList == null ? 0 : trackList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the TrackDetail at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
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
		TrackBean.Result.TrackDetail track = trackList.get(position);
		// The name is cut to 8 characters, so a 12-character target name shows characters 0 to 7
		// on every row.
		if (target.name.length() > 8) {
			viewHolder.nameTextView.setText(target.name.subSequence(0, 8));
		}else{
			viewHolder.nameTextView.setText(target.name);
		}
		// A null track point clears the serial and time text that a recycled row still holds.
		if (track != null) {
			viewHolder.termIdTextView.setText("(序列号:" + track.termId + ")");
			viewHolder.timeTextView.setText("发生时间：" + TimeProcess.toTime(track.recvTime));
		} else {
			viewHolder.termIdTextView.setText("");
			viewHolder.timeTextView.setText("");
		}
		// A missing address resets the label to the bare prefix, so a recycled row does not keep
		// an older position.
		if (track != null && track.adress != null) {
			viewHolder.tv_address.setText("位置："+track.adress);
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
