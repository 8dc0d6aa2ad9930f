/*
 * List adapter that shows the text of each player menu item in a row inflated from the player menu
 * layout. Items are held as a raw list whose elements must be PlayerMenuItem instances, since
 * getItem and getView cast them; a null list counts as empty.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenex.securitysystem.R;

import java.util.ArrayList;

/**
 * 播放器浮动菜单适配器
 * 
 */
public class PlayerMenuAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList items = null;

	/**
	 * 构建播放器菜单适配器
	 * @param context 上下文环境
	 * @param items 项列表
	 */
	public PlayerMenuAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * 设置列表项
	 * @param items 项列表
	 */
	public void setItems(ArrayList items) {
        this.items = items;
        // The new list reference replaces the old one, and notifying makes the list view requery
        // the count and redraw its rows.
        this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		/*返回项个数*/
	    return (items == null) ? 0 : items.size();
	}

	@Override
	public PlayerMenuItem getItem(int position) {
		/*返回指定索引项*/
		return (PlayerMenuItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		/*返回项的ID*/
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder = null;

		/*检测子项是否可重用*/
		if (convertView == null) {
		    /*构建可重用视图项*/
			holder = new MenuItemHolder(this);
			// With a null parent the layout root's own layout parameters are not applied to the
			// row.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_player_menu, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_player_menu_name);

			/*设置可重用项持有者*/
			convertView.setTag(holder);
		} else {
		    /*显示可重用视图项*/
			holder = (MenuItemHolder) convertView.getTag();
		}

		// This runs for new and recycled rows alike, so a reused row always shows the text of the
		// item now at its position.
		holder.nameView.setText(((PlayerMenuItem) items.get(position)).getText());

		return convertView;
	}

}
