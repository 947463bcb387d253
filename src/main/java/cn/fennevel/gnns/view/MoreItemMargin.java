/*
 * Builds a list row from the moreitemmargin layout in the same way as MoreItem, reading its
 * attributes from the MoreItemMargin styleable instead. The three-argument constructor inflates
 * the views into this LinearLayout, finds the two divider lines and the center TextView, then
 * walks the attributes set in XML. Each attribute is dispatched by its raw styleable index, so
 * reordering the styleable declaration would change what each case applies.
 */
package cn.fennevel.gnns.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennevel.gnns.R;

public class MoreItemMargin extends LinearLayout {
	private View line_bottom;//最下面的分割线
	private View line_top;//最上面的分割线
	private TextView tv_center;//中心文本

	public MoreItemMargin(Context context){
		this(context,null);
	}

	public MoreItemMargin(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}

	public MoreItemMargin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//通过布局文件将View添加到当前Item中
		View.inflate(context, R.layout.moreitemmargin, this);

		line_top = findViewById(R.id.Line_top);
		line_bottom = findViewById(R.id.Line_buttom);
		tv_center = findViewById(R.id.Tv_center);

		TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.MoreItemMargin);//获得TypedArray对象；

		// Only attributes present in the XML are visited, so views keep their layout defaults
		// otherwise.
		for(int i=0;i<ta.getIndexCount();i++) {
			//获得索引；
			int attr = ta.getIndex(i);
			switch (attr) {
				case 0:
					// item_text：读取后不使用
					ta.getString(attr);
					break;
				case 1:
					// item_left_icon，右侧图标为索引4；默认是-1资源id
					int leftId = ta.getResourceId(attr, -1);
					Drawable left = getResources().getDrawable(leftId);
					// Bounds are required by setCompoundDrawables; the minimum width and height
					// give the icon its own size.
					left.setBounds(0,0,left.getMinimumWidth(),left.getMinimumHeight());
					// Index 4 is fetched inside this case, so a right icon takes effect only
					// alongside index 1.
					int rightId = ta.getResourceId(4, -1);
					Drawable right = null;
					if (rightId != -1) {
						right = getResources().getDrawable(rightId);
						right.setBounds(0,0,right.getMinimumWidth(),right.getMinimumHeight());
					}
					tv_center.setCompoundDrawables(left,null,right,null);
					break;
				case 3:
					// 隐藏上分割线，默认是false
					boolean isTop = ta.getBoolean(attr, false);
					if (isTop) {
						line_top.setVisibility(View.GONE);
					} else {
						line_top.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					// 隐藏下分割线，默认是false
					boolean isBottom = ta.getBoolean(attr, false);
					if (isBottom) {
						line_bottom.setVisibility(View.GONE);
					} else {
						line_bottom.setVisibility(View.VISIBLE);
					}
					break;
				case 5:
					// 中心文本
					tv_center.setText(ta.getString(attr));
					break;
			}
		}
		// Releases the TypedArray back to its pool after the loop finishes; it must not be used
		// afterwards.
		ta.recycle();
	}
}
