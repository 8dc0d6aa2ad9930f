/*
 * Pager adapter over a list of ready-made views: it adds a page's view to the pager when the pager
 * asks for it and removes it when the pager lets it go. The key for each page is the view itself.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 视图翻页适配器
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {
    
    private ArrayList views = null;

    /**
     * 构建视图翻页适配器
     * @param context
     * @param views
     */
    public ViewPagerAdapter(Context context, ArrayList views) {
        this.views = views;
    }
    
	@Override
	public int getCount() {
		/*返回视图数目*/
		return (views == null) ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		/*检测View是否与object相同*/
		if (view == object) {
			// Because instantiateItem returns the view as the key, the match test is identity.
			return true;
		} 
		
		return false;
	}

	@Override
	public Object instantiateItem(View container, int position) {
	    /*构建视图并添加视图到容器*/
		((ViewPager) container).addView((View) views.get(position), 0);
		return views.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
	    /*销毁指定索引位置的View*/
		((ViewPager) container).removeView((View) views.get(position));
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	    super.restoreState(state, loader);
	}
	
	@Override
	public Parcelable saveState() {
	    return super.saveState();
	}
	
	@Override
	public void startUpdate(View container) {
	    
	}
	
	@Override
	public void finishUpdate(View container) {
	    
	}

}
