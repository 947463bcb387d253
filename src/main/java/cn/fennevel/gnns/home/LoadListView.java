/*
 * Adds load-on-scroll to a ListView. A footer is added and hidden at construction. onScroll
 * records how far down the list is shown. When scrolling stops with the end of the list on screen,
 * the footer appears and the listener's onLoad is asked for more. The isLoading flag blocks
 * further onLoad calls until onComplete clears it. Every scroll stop also reports the visible row
 * range through compileplace.
 */
package cn.fennevel.gnns.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.MomentBean;

public class LoadListView extends ListView implements AbsListView.OnScrollListener{

    private int lastVisibleCount;//出现在屏幕上的最后一行可见item行号
    private int totalItemCount;//item总和
    private boolean isLoading=false;
    private View footer;
    private LoadDataListener loadDataListener;
    int firstPosition=0;
    int endPosition=0;
    Context mContext;
    MomentBean momentBean;

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public LoadListView (Context context){
        this(context,null);
    }
    public LoadListView (Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.mContext=context;
        footer = View.inflate(context,R.layout.listview_footer,null);
        this.addFooterView(footer);
        footer.findViewById(R.id.ll_footer).setVisibility(View.GONE);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Count of items up to and including the last visible one. Example: first 10 and 8 visible
        // give 18, which equals totalItemCount (footer included) only when the bottom is on
        // screen.
        this.lastVisibleCount = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


        // The listener must be set before the user scrolls, since both calls below use it without
        // a check.
        if (this.lastVisibleCount == this.totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading)
        {
            isLoading = true;
            footer.findViewById(R.id.ll_footer).setVisibility(View.VISIBLE);
            loadDataListener.onLoad();
        }
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
                firstPosition=getFirstVisiblePosition();
                endPosition=getLastVisiblePosition();
                loadDataListener.compileplace(firstPosition,endPosition);
        }

    }
    /**
     * true re-enables loading. false leaves isLoading set, so reaching the bottom no longer
     * triggers onLoad, which marks the end of the data. The footer is hidden in both cases.
     */
    public void onComplete(Boolean complete){
        if (complete){
            isLoading = false;
        }else {
            isLoading=true;
        }

        footer.findViewById(R.id.ll_footer).setVisibility(View.GONE);

    }

    public interface LoadDataListener{
        public void onLoad();
        public void compileplace(int firstPosition, int endPosition);
    }
}
