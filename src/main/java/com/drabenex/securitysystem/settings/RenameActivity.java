/*
 * Screen for renaming one house, which it receives as a HouseData parcelable under "HouseData".
 * The edit field is filled with the current name, fully selected, with the keyboard raised. Saving
 * runs RenameSaveTask on a new background thread, and the clean button empties the field. The
 * keyboard is hidden on back press.
 */
package com.drabenex.securitysystem.settings;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.MainThreadHandler;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;

public class RenameActivity extends BaseActivity implements View.OnClickListener {

    private SlidingFinishLayout finishLayout = null;
    private TitleView titleView = null;
    /**
     * These fields are package-visible, so classes in this package can read and change them.
     */
    TextView saveView = null;
    EditText nameEdit = null;
    ImageButton cleanButton = null;

    HouseData house = null;

    MainThreadHandler mainThreadPoster = new MainThreadHandler();

    private DebugLog logger = DebugLog.getInstance();

    /**
     * Notified on every change to the name field.
     */
    private TextWatcher nameWatcher = new RenameTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        findViews();
        setListeners();
        loadHouse();
    }

    private void findViews() {
        finishLayout = (SlidingFinishLayout) findViewById(R.id.finish_rename);
        saveView = (TextView) findViewById(R.id.tv_rename_save);
        titleView = (TitleView) findViewById(R.id.title_rename);
        nameEdit = (EditText) findViewById(R.id.et_rename);
        cleanButton = (ImageButton) findViewById(R.id.ib_rename_clean);
    }

    private void setListeners() {
        finishLayout.setOnFinishListener(new RenameFinishListener(this));
        titleView.setOnBackListener(new RenameBackListener(this));
        saveView.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(nameWatcher);
    }

    private void loadHouse() {
        house = getIntent().getExtras().getParcelable("HouseData");
        if (house != null) {
            nameEdit.setText(house.getHouseName());
            nameEdit.setHint(house.getHouseName());
            // The whole name is selected so that typing replaces it outright; the hint keeps the
            // old name visible once the field is emptied.
            nameEdit.selectAll();
            AppUtil.showKeyboard(nameEdit);
        }
        else {
            logger.error("HouseData == NULL!!");
        }
    }

    private void saveName() {
        // The save work runs off the main thread; each tap on save starts another thread.
        new Thread(new RenameSaveTask(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the normal back handling, because loadHouse raised it for
        // the name field.
        AppUtil.hideKeyboard(this, nameEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rename_save:
                saveName();
                break;

            case R.id.ib_rename_clean:
                // Clearing goes through setText, so nameWatcher is notified just as it is for
                // typed changes.
                nameEdit.setText("");
                break;

            default:
                break;
        }
    }
}
