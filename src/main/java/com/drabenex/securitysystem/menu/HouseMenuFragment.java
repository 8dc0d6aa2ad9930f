/*
 * Shows the house list in a menu, keeps the chosen house's QR info in preferences under
 * "SelectedHouseID", and reports selections to the host activity through HouseSelectionCallback.
 * The host supplies houses through setHouses, which creates the adapter once the view exists.
 * onResume then restores the stored choice or falls back to the first house. selectedHouseId
 * remembers the last id acted on, so a repeated resume does not report the same house again.
 * Button clicks are passed on to the callback unchanged.
 */
package com.drabenex.securitysystem.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.drabenex.securitysystem.MenuCallback;
import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityActivity;
import com.drabenex.securitysystem.base.BaseFragment;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.PreferenceHelper;

import java.util.List;

/**
 * Menu Fragment
 */
public class HouseMenuFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        MenuCallback {

    // root view
    private View rootView = null;
    // main menu list view
    private ListView listView = null;
    // add house button
    private Button addHouseButton;
    // settings button
    private Button settingsButton;
    // callback
    private HouseSelectionCallback callback = null;
    // adapter
    private HouseListAdapter adapter = null;
    // preferences
    private PreferenceHelper prefs = null;

    // id of the selected house
    private String selectedHouseId = null;
    DebugLog log = DebugLog.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so the list, adapter and
        // listeners survive the view being requested again.
        if (rootView == null) {
            createView(inflater, container);
        }
        return rootView;
    }

    private void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        findViews();
        setListeners();
        initPrefs();
    }

    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_house);
        addHouseButton = (Button) rootView.findViewById(R.id.btn_menu_add_house);
        settingsButton = (Button) rootView.findViewById(R.id.btn_menu_settings);
    }

    private void setListeners() {
        addHouseButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        rootView.setOnTouchListener(new HouseMenuTouchListener(this));
    }

    private void initPrefs() {
        // prefs is only set here, so onResume relies on onCreateView having run first.
        prefs = new PreferenceHelper(rootView.getContext());
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onClickItem(v);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is only set for a SecurityActivity host; with any other host, clicks and
        // selections are not reported.
        if (activity instanceof SecurityActivity) {
            callback = (HouseSelectionCallback) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        log.debug("Menu onResume");
        String house = prefs.getString("SecurityPhone", "SelectedHouseID", null);
        log.debug("Menu onResume house == " + house);
        log.debug("Menu onResume selectedHouseId == " + selectedHouseId);
        // callback
        if (adapter != null && adapter.getCount() > 0) {
            if (callback != null) {
                // default selected
                if (house != null && (selectedHouseId == null || !selectedHouseId.equals(house))) {
                    selectedHouseId = house;
                    adapter.selectHouseById(selectedHouseId);
                    if (adapter.getSelectedPosition() != -1) {
                        callback.onHouseSelected(adapter.getHouse(adapter.getSelectedPosition()), true);
                    }
                    else {
                        // default first item selected
                        adapter.setSelectedPosition(0);
                        prefs.putString("SecurityPhone", "SelectedHouseID", adapter
                                .getHouse(0).getQrInfo());
                        callback.onHouseSelected(adapter.getHouse(0), true);
                    }
                }
                else if (-1 == adapter.getSelectedPosition()) {
                    // default first item
                    selectedHouseId = adapter.getHouse(0).getQrInfo();
                    prefs.putString("SecurityPhone", "SelectedHouseID", selectedHouseId);
                    adapter.setSelectedPosition(0);
                    callback.onHouseSelected(adapter.getHouse(0), false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Saves the clicked house's QR info and also records it in selectedHouseId, so the next
     * onResume sees no change and does not fire the callback again.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        log.debug("select house == " + adapter.getHouse(position).getHouseName());
        adapter.setSelectedPosition(position);
        prefs.putString("SecurityPhone", "SelectedHouseID", adapter.getHouse(position)
                .getQrInfo());
        selectedHouseId = adapter.getHouse(position).getQrInfo();
        if (callback != null) {
            callback.onHouseSelected(adapter.getHouse(position), true);
        }
    }

    @Override
    public void setHouses(List houses) {
        // Calls made before the view exists, or with a null list, are dropped. The first accepted
        // call creates the adapter and attaches it; later calls only swap its list.
        if (houses == null || listView == null) {
            return;
        }
        if (adapter != null) {
            adapter.setHouses(houses);
        }
        else {
            adapter = new HouseListAdapter(rootView.getContext(), houses);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void selectItem(int position) {
        // Only moves the highlight; neither the preference nor the callback is touched.
        adapter.setSelectedPosition(position);
    }
}
