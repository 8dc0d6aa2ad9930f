/*
 * Lists houses with swipe menus for rename and delete. The list starts empty in onCreate and is
 * refilled on every resume from the model of the SecurityActivity held by the application, so
 * renames and deletes show up on return. Menu index 0 opens RenameActivity with the house passed
 * as a parcelable under "HouseData". Index 1 asks for confirmation through a dialog that carries a
 * HouseDeleteConfirmListener. Scroll direction from the list is passed to the swipe-to-finish
 * layout.
 */
package com.drabenex.securitysystem.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityActivity;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.swipemenulistview.OnMenuCreateListener;
import com.drabenex.securitysystem.swipemenulistview.SwipeMenu;
import com.drabenex.securitysystem.swipemenulistview.SwipeMenuListView;
import com.drabenex.securitysystem.swipemenulistview.SwipeScrollListener;
import com.drabenex.securitysystem.swipemenulistview.SwipeTouchListener;
import com.drabenex.securitysystem.util.ConfirmDialog;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.MainThreadHandler;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * HouseSettingsActivity
 */
public class HouseSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SwipeScrollListener, SwipeTouchListener {

    // application
    SecurityApplication app = null;
    // finish layout
    private SlidingFinishLayout finishLayout = null;
    // line shown below a non-empty list
    private View bottomLine = null;
    // title view
    private TitleView titleView = null;
    // list view
    private SwipeMenuListView listView = null;
    // adapter
    private HouseListAdapter adapter = null;
    // house list
    private List houses;
    MainThreadHandler mainThreadPoster = new MainThreadHandler();
    // logger
    private DebugLog logger = DebugLog.getInstance();
    // menu listener
    private OnMenuCreateListener swipeMenuListener = new HouseSettingsMenuCreator(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_settings);
        app = (SecurityApplication) getApplication();
        findViews();
        setListeners();
        initList();
    }

    private void findViews() {
        finishLayout = (SlidingFinishLayout) findViewById(R.id.finish_house_settings);
        titleView = (TitleView) findViewById(R.id.title_house);
        listView = (SwipeMenuListView) findViewById(R.id.lv_house_settings);
        bottomLine = findViewById(R.id.house_settings_line);
    }

    private void setListeners() {
        titleView.setOnBackListener(new HouseSettingsBackListener(this));
        finishLayout.setOnFinishListener(new HouseSettingsFinishListener(this));
        listView.setSwipeScrollListener(this);
        listView.setSwipeTouchListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initList() {
        // An empty list lets the adapter exist before the first refresh in onResume.
        houses = new ArrayList();
        adapter = new HouseListAdapter(this, houses);
        listView.setAdapter(adapter);
        listView.setMenuCreator(swipeMenuListener);
    }

    final void refreshHouses() {
        // Takes the house list from the main activity's model instead of loading it here.
        houses = ((SecurityActivity) app.getActivityRef().get()).getModel().getHouses();
        adapter.setHouses(houses);
        // The divider under the list is hidden while there are no houses.
        if (houses.size() <= 0) {
            bottomLine.setVisibility(View.GONE);
        }
        else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    private void confirmDelete(HouseData house) {
        String msg = getString(R.string.delete_house_warn, house.getHouseName());
        // The message names the house; any deletion is left to HouseDeleteConfirmListener, which
        // the dialog receives.
        new ConfirmDialog(this, R.style.DialogBaseStyle, msg, new HouseDeleteConfirmListener(this, house));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up renames and deletes made while another
        // screen was on top.
        refreshHouses();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int position, SwipeMenu menu, int index) {
        // index is the menu item within the swiped row; position is the row in the list.
        switch (index) {
            // rename
            case 0:
                Intent i = new Intent();
                Bundle b = new Bundle();
                // The key "HouseData" must match the one RenameActivity reads in loadHouse.
                b.putParcelable("HouseData", adapter.getHouse(position));
                i.setClass(this, RenameActivity.class);
                i.putExtras(b);
                startActivityWithTransition(i);
                break;

            // delete
            case 1:
                confirmDelete(adapter.getHouse(position));
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onScrollDirection(int direction) {
        logger.debug("Scroll Direction == " + direction);
        // Tells the sliding layout the list's scroll direction.
        finishLayout.setScrollDirection(direction);
    }

    @Override
    public void onSwipeOpen(int position) {
    }

    @Override
    public void onSwipeClose(int position) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item taps are handed to the swipe list view's own handler.
        listView.handleItemClick(position);
    }
}
