/*
 * Shows groups and their vehicles in an expandable list, with both data sets taken from the
 * hosting MainActivity. The fragment is registered with EventBus from onCreate until onDestroy.
 * Whenever the string "updategroupdata" is posted, it pushes MainActivity's current groups list
 * and target map into the GroupAdapter. initData runs the same refresh, so data that arrived
 * before the view existed also appears. Nothing is pushed while either set is still null.
 */
package cn.fennevel.gnns.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.GroupAdapter;
import cn.fennevel.gnns.base.BaseFragment;
import cn.fennevel.gnns.ui.MainActivity;

import de.greenrobot.event.EventBus;

/**
 * 作用：分组界面
 */
public class GroupFragment extends BaseFragment {

    public Context mContext;
    private View mView;
    private ExpandableListView mGroupListView;
    private GroupAdapter mGroupAdapter;
    MainActivity main;

    /**
     * The context argument is unused; the fragment takes its context from getActivity in
     * onCreateView.
     */
    public static GroupFragment newInstance(Context context) {
        return new GroupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = this.getActivity();
        mView = View.inflate(mContext, R.layout.fragment_group, null);
        mGroupListView = mView.findViewById(R.id.group_elv);
        // The adapter is set once here, so the expanded groups stay open across onStart.
        mGroupAdapter = new GroupAdapter(mContext);
        mGroupListView.setAdapter(mGroupAdapter);
        return mView;
    }

    @Override
    public void init() {
        main = (MainActivity) getActivity();
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initData() {
        updateGroupData();
    }

    @Override
    public void setAdapter() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void afterSetting() {
    }

    //分组和车辆数据都已获取时刷新列表
    private void updateGroupData() {
        // Both sets must be present, because the adapter needs the groups and the per-group
        // targets together.
        if (main.getEverygroupsList() != null && main.getTargetMap() != null) {
            mGroupAdapter.setData(mContext, main.getEverygroupsList(), main.getTargetMap());
        }
    }

    /**
     * EventBus calls this for every posted String, including the group ids HomeFragment listens
     * for; any string other than "updategroupdata" is ignored here.
     */
    public void onEventMainThread(String message) {
        if (message.equals("updategroupdata")) {
            updateGroupData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
