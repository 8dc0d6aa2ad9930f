/*
 * Binds a list of ActionItem devices to an expandable list. Each group row shows a device's name
 * with a status icon, its id and its description. Each group has exactly one child row, which
 * holds off and on buttons. getGroupView and getChildItemView recycle rows through holders kept in
 * the row views' tags. Each child button carries its group position as its tag, and onClick reads
 * that tag back, looks up the item and reports the choice to the DeviceSwitchListener given to
 * setActionListener. setItems replaces the list and refreshes the views.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.widget.ExpandableBaseAdapter;

import java.util.ArrayList;

public class DeviceAdapter extends ExpandableBaseAdapter implements View.OnClickListener {
    private Context context = null;
    private ArrayList<ActionItem> items = null;
    private DebugLog logger = DebugLog.getInstance();
    private DeviceSwitchListener actionListener = null;
    /**
     * A value of -1 matches no group, so every expanded group shows the up arrow until
     * setExpandedPosition names a group.
     */
    private int expandedPosition = -1;
    /**
     * One holder is appended for each group row that getGroupView inflates; recycled rows add
     * nothing.
     */
    private ArrayList holders;

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the ActionItem itself. items must be non-null and the position in range, unlike
        // getGroupCount, which treats a null list as empty.
        return getItem(groupPosition);
    }

    public DeviceAdapter(Context context, ArrayList<ActionItem> items) {
        this.context = context;
        this.items = items;
        holders = new ArrayList();
    }

    public void setExpandedPosition(int position) {
        this.expandedPosition = position;
    }

    public void setItems(ArrayList<ActionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getChildItemCount(int groupPosition) {
        // Every group has exactly one child, the off/on control row, so getChild returns null and
        // no child data is kept.
        return 1;
    }

    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All group and child ids are 0, and hasStableIds reports false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new row is inflated only when no recycled view is offered; a recycled row carries its
        // holder in its tag.
        if (convertView == null) {
            synchronized (this) {
                holder = new ItemViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.list_device_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.idView = (TextView) convertView.findViewById(R.id.tv_device_id);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_device_description);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.img_device_arrow);

                convertView.setTag(holder);
                holders.add(holder);
            }
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            // For the group stored by setExpandedPosition the arrow image is left untouched,
            // though its tag still becomes 1.
            if (expandedPosition != groupPosition) {
                holder.arrowView.setImageResource(R.drawable.ic_arrow_up);
            }
            // The arrow's tag records the state shown: 1 for expanded, 0 for collapsed.
            holder.arrowView.setTag(1);
            logger.debug("Expanded groupPosition == " + groupPosition);
        } else {
            holder.arrowView.setImageResource(R.drawable.ic_arrow_down);
            holder.arrowView.setTag(0);
        }
        holder.nameView.setText(items.get(groupPosition).getName());
        int imageId = 0;
        // Status picks the icon to the right of the name: 0 gives the off icon and 1 the on icon.
        // Any other value leaves imageId at 0, which shows no icon.
        switch (items.get(groupPosition).getStatus()) {
            case 0:
                imageId = R.drawable.ic_device_off;
                break;
            case 1:
                imageId = R.drawable.ic_device_on;
                break;
        }
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
        // The label is the id string resource followed directly by the item's id, with no
        // separator added.
        holder.idView.setText(context.getString(R.string.id) + items.get(groupPosition).getId());
        holder.descriptionView.setText(items.get(groupPosition).getDescription());
        return convertView;
    }

    @Override
    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ControlHolder holder;
        // Control rows follow the same recycle pattern, and both buttons share this adapter as
        // their click listener.
        if (convertView == null) {
            holder = new ControlHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.list_device_control, null);
            holder.offButton = (Button) convertView.findViewById(R.id.btn_device_off);
            holder.onButton = (Button) convertView.findViewById(R.id.btn_device_on);

            holder.offButton.setOnClickListener(this);
            holder.onButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ControlHolder) convertView.getTag();
        }
        // The tags are reset on every bind, so a recycled control row reports its current group,
        // not the group it was inflated for.
        holder.offButton.setTag(groupPosition);
        holder.onButton.setTag(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the on button counts as on; a click from any other view is treated as off.
        boolean isOn = v.getId() == R.id.btn_device_on;
        try {
            // A missing tag is swallowed, and no callback fires; other failures, the listener's
            // included, are logged.
            ActionItem data = items.get(Integer.parseInt(String.valueOf(v.getTag())));

            // With no listener set, a click looks up the item and does nothing more.
            if (actionListener != null) {
                actionListener.onDeviceAction(isOn, data);
            }
        } catch (NumberFormatException e) {
        } catch (Exception e) {
            logger.error("device action failed == " + e.toString());
        }
    }

    public void setActionListener(DeviceSwitchListener actionListener) {
        this.actionListener = actionListener;
    }
}
