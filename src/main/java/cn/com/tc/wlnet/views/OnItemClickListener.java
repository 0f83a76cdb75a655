package cn.com.tc.wlnet.views;

import android.view.View;

/**
 * 监听view被点击的回调
 */
public interface OnItemClickListener {
	/**
	 * 当view被点击时调用
	 * 
	 * @param view
	 * @param nIndex
	 */
	void onItemClick(View view, int nIndex);
}
