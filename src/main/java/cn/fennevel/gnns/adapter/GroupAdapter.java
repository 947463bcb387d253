/*
 * Drives an expandable list of target groups. Each group header shows the group name with its
 * target count, a map icon and a star, and each group has exactly one child: a grid of that
 * group's targets. setData supplies the groups and a map from group id to targets, and until it
 * runs getGroupCount reports no groups. The adapter shares state with the hosting MainActivity.
 * The map icon and the star write the chosen group's id and name into it, and each header compares
 * its group with startId to decide whether its star is lit. Starring a group also posts a
 * GroudIdEvent on the default EventBus and saves the choice to the server. Tapping a grid cell
 * opens SingleTargetTrack for that target.
 */
package cn.fennevel.gnns.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.GroupBean;
import cn.fennevel.gnns.bean.ReqSaveSys;
import cn.fennevel.gnns.bean.RespBaseBean;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.event.GroudIdEvent;
import cn.fennevel.gnns.group.SingleTargetTrack;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<GroupBean.Everygroup> groups;
    private Map<String, List<TargetBean.Result.Target>> targetMap;
    /**
     * setData replaces this with a fresh GroupChildrenAdapter, and so does each child view bound
     * for a group with a non-null id.
     */
    private GroupChildrenAdapter groupChildrenAdapter;
    List<TargetBean.Result.Target> mOrderTargets = new ArrayList<TargetBean.Result.Target>();
    /**
     * Refers to the same object as context, cast once. The constructor therefore throws
     * ClassCastException for any context that is not a MainActivity.
     */
    private MainActivity main;
    public GroupAdapter(Context context) {
        this.context = context;
        main= (MainActivity) context;
    }


    /**
     * Both collections are kept by reference. targetMap is keyed by group id, and a group with no
     * entry is shown as holding 0 targets.
     */
    public void setData(Context context,List<GroupBean.Everygroup> groups, Map<String, List<TargetBean.Result.Target>> targetMap) {
        this.groups = groups;
        this.targetMap = targetMap;
        notifyDataSetChanged();
        this.groupChildrenAdapter = new GroupChildrenAdapter();

    }

    @Override
    public int getGroupCount() {

        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has a single child, the grid holding all its targets, so getChild has no
        // separate item to return.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //加载布局
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, parent, false);
        }
        //顺序：map/分组名/指示灯-列表状态/关注
        //分组名
        final TextView groupNameTv = convertView.findViewById(R.id.taget_name_tv);

        //地图
        ImageView mapIcon = convertView.findViewById(R.id.map_iv);
        //指示灯
        ImageView indicatorIv = convertView.findViewById(R.id.indicator_iv);
        //关注
        final ImageView starIv = convertView.findViewById(R.id.star_iv);


       final GroupBean.Everygroup group = groups.get(groupPosition);
        String name = group.name;
        // Names longer than 13 characters are cut and followed by "..." before the count. For
        // example, a 15-character name with 4 targets shows its first 13 characters, then
        // "...(共4台)".
        if (name.length() > 13) {
            if (targetMap.get(group.id) != null) {
                int size = targetMap.get(group.id).size();
                groupNameTv.setText(name.substring(0, 13) + "...(共" + size + "台)");
            } else {
                groupNameTv.setText(name.substring(0, 13) + "...(共0台)");
            }
        } else {
            if (targetMap.get(group.id) != null) {
                int size = targetMap.get(group.id).size();
                groupNameTv.setText(name + "(共" + size + "台)");
            } else {
                groupNameTv.setText(name + "(共0台)");
            }
        }

        // The star is lit only for the group whose id equals MainActivity.startId, which the star
        // click below sets.
        if (group.id.equals(main.startId)){
            starIv.setImageResource(R.drawable.star_pressed);
            System.out.println("-----------变色星星-------------");
        }else{
            starIv.setImageResource(R.drawable.star_normal);
        }



        // isExpanded comes from the list view, so the indicator follows the group's expand state
        // on each redraw.
        if (isExpanded) {
            indicatorIv.setImageResource(R.drawable.indicator_open);
        } else {
            indicatorIv.setImageResource(R.drawable.indicator_close);
        }
        mapIcon.setImageResource(R.drawable.map);
        // The group is read from groups at click time. Its id and name become MainActivity's
        // current group before selectHome is called.
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               main.groudId = groups.get(groupPosition).id;
               main.groudName= groups.get(groupPosition).name;
                main.selectHome();
            }
        });
        // Starring writes the group into MainActivity as both the focused group (startId) and the
        // current group. It then redraws the headers, broadcasts the change and stores it in the
        // user profile under the key "fav-group-id".
        starIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One GroudIdEvent is created lazily and reused, so every post carries the same
                // object with its id and name overwritten.
                if (focusGroupEvent==null){
                    focusGroupEvent = new GroudIdEvent();
                }
                focusGroupEvent.setGroudId(groups.get(groupPosition).id);
                focusGroupEvent.setGroudName(groups.get(groupPosition).name);
                main.startId=focusGroupEvent.GroudId;
                main.groudId=focusGroupEvent.GroudId;
                main.groudName=focusGroupEvent.GroudName;
                ToastUtils.toasts("关注成功",context);
                // Every visible header rebinds, which moves the lit star from the previously
                // focused group to this one.
                notifyDataSetInvalidated();
                EventBus.getDefault().post(focusGroupEvent);
                SaveSysFocus("user","fav-group-id",focusGroupEvent.GroudId);

                System.out.println("改变分组id的才操作成功-----------"+groups.get(groupPosition).name);
            }
        });



        return convertView;
    }

    /**
     * Shared by all star listeners; it stays null until the first star click.
     */
    GroudIdEvent focusGroupEvent;
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //加载布局
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_children, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置监听
        if (groups.get(groupPosition) != null && groups.get(groupPosition).id != null) {
            // A grid cell's position indexes the group's list in targetMap, the same list handed
            // to the grid's adapter below. The chosen target travels to SingleTargetTrack as a
            // Serializable extra under "singletargettrack".
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GroupBean.Everygroup group = groups.get(groupPosition);
                    TargetBean.Result.Target target = targetMap.get(group.id).get(position);
                    System.out.println("目标信息-------------"+target.toString());
                    Intent intent = new Intent(context,SingleTargetTrack.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("singletargettrack", target);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }

        //绑定数据
        if (groups.get(groupPosition) != null && groups.get(groupPosition).id != null) {
            // Each grid gets a GroupChildrenAdapter of its own, holding its group's targets.
            groupChildrenAdapter = new GroupChildrenAdapter();
            groupChildrenAdapter.setItems(targetMap.get(groups.get(groupPosition).id));
        }
        // Setting the adapter on every bind replaces whatever a recycled child row's grid showed
        // before.
        holder.gridView.setAdapter(groupChildrenAdapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; taps reach the grid's own item listener
        // instead.
        return false;
    }

    class ViewHolder {
        public GridView gridView;

        public ViewHolder(View view) {
            gridView = view.findViewById(R.id.group_children_gv);
        }
    }
    /**
     * Sends a single type/key/value entry to the saveProfile endpoint, with the base URL and login
     * token read from preferences. The request's outcome arrives in one of the two callbacks
     * below.
     */
    private void SaveSysFocus(String Type, String Key, String Val) {

        List<ReqSaveSys.SysInfo> sysInfoList = new ArrayList<ReqSaveSys.SysInfo>();
        sysInfoList.add(new ReqSaveSys.SysInfo(Type, Key, Val));

        String url = PreferenceUtils.getString(context, "loginurl") + "saveProfile";
        System.out.println("保存关注分组id===="+url);
        ReqSaveSys reqSaveSys = new ReqSaveSys();
        reqSaveSys.itemList = sysInfoList;
        reqSaveSys.loginToken = PreferenceUtils.getString(context, "loginToken");

        new NetWorkRequestUtlis().postJsonRequest(context, url, reqSaveSys, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String result) {

                RespBaseBean respBaseBean = new Gson().fromJson(result, RespBaseBean.class);
                // An errCode of -26 opens the logged-in-elsewhere dialog on MainActivity, and any
                // other code is ignored.
                if (respBaseBean.errCode == -26) {
                    LogoutUtils.showLoggedInElsewhereDialog(main);
                }
            }

            @Override
            public void onFail(String errorString) {
                System.out.println("关注分组保存失败----------"+errorString.toString());
                // On failure only a toast appears, and the focus already written into MainActivity
                // stays as it is.
                ToastUtils.toasts("关注分组保存失败，请检查网络是否异常......", context);
            }
        });
    }
    private void SaveFocusName(String reGroudName) {
        PreferenceUtils.putString(context, "focusgroudname", reGroudName);
    }

}
