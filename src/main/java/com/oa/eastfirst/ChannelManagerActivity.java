/*
 * Lets the user arrange news channels in two grids: the channels they keep and the remaining ones.
 * onCreate parses a cached channel list from preferences. onResume fills both grids from the title
 * repository, and falls back to splitting that cached list by its selected flag when the
 * repository has no selected channels. Taps move channels between the grids; in edit mode, taps on
 * the user grid remove channels, and otherwise they pick a page and close the screen. Closing
 * uploads the user list when its joined names differ from the stored "type_list". When the shared
 * change flag is set, closing also rewrites the repository on a background thread before
 * finishing.
 */
package com.oa.eastfirst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.adapter.ChannelAdapter;
import com.oa.eastfirst.adapter.UserChannelAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.TitleParser;
import com.oa.eastfirst.database.ChannelDatabaseHelper;
import com.oa.eastfirst.domain.PageHolder;
import com.oa.eastfirst.domain.TitleInfo;
import com.oa.eastfirst.manager.ChannelTitleUploader;
import com.oa.eastfirst.manager.TitleRepository;
import com.oa.eastfirst.ui.widget.DragGrid;
import com.oa.eastfirst.ui.widget.GridViewEX;

import java.util.ArrayList;
import java.util.List;

public class ChannelManagerActivity extends BaseXINActivity implements AdapterView.OnItemClickListener {

    private TitleRepository channelStore;
    private TextView titleText;
    private View scrollView;
    private View backButton;
    private View addSubscribeButton;
    private GridViewEX otherGrid;
    private DragGrid userGrid;
    private UserChannelAdapter userChannelAdapter;
    private ChannelAdapter otherChannelAdapter;
    /**
     * saveChannel writes to the repository only while this is false.
     */
    private boolean saveLocked;
    /**
     * Created during construction on the main thread, so the finish posted from the save thread in
     * hideManageView runs on the UI thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Holds COMPELETE (0) or EDITOR (1); hideManageView resets it with a literal 0.
     */
    private int currentState = 0;
    private TextView editButton;
    public static final int COMPELETE = 0;
    public static final int EDITOR = 1;
    /**
     * Reused by hasChannelChanged, which empties it before each join of channel names.
     */
    private StringBuffer channelNameBuffer = new StringBuffer();
    /**
     * Stays null when initChannel finds no cached JSON, and splitChannels then adds nothing.
     */
    private ArrayList<TitleInfo> allChannels;
    private ChannelDatabaseHelper channelDataSource;
    /**
     * getUserChannelList replaces both lists with the repository's results, so these initial empty
     * lists only matter until onResume runs.
     */
    private ArrayList<TitleInfo> userChannels = new ArrayList<>();
    private ArrayList<TitleInfo> otherChannels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportSildingFinish(false);
        View mainView = View.inflate(this, R.layout.addordel_tab, null);
        setContentView(mainView);
        // Pads the top by the status bar height so the content starts below the status bar.
        mainView.setPadding(0, BaseApplication.sStatusBarHight, 0, 0);
        AppContext.register(this);
        // The grids get their adapters only later, in onResume through refreshManageView; here the
        // cached list is parsed and the views are looked up.
        initChannel();
        initView();
        // Must follow initView, because the listeners are attached to the views found there.
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the repository on every resume, so changes stored while another screen was
        // open are shown.
        refreshManageView();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeEditState(false);
            }
        });
        addSubscribeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stores the current arrangement before the search screen opens with type 1 and
                // request code 30.
                saveChannel();
                Intent intent = new Intent(ChannelManagerActivity.this, NewsSearchActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 30);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    public void initView() {
        editButton = (TextView) findViewById(R.id.tv_edit);
        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (GridViewEX) findViewById(R.id.otherGridView);
        addSubscribeButton = findViewById(R.id.iv_add_subscribe);
        backButton = findViewById(R.id.top_back);
        scrollView = findViewById(R.id.sv);
    }
    private void refreshManageView() {
        prepareData4ManageView();

    }

    public void onBackPressed() {
        // Back first leaves edit mode; only a back press outside edit mode saves and closes.
        if (getCurrentState() == EDITOR) {
            changeEditState(false);
        } else {
            hideManageView();
        }
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);
    }

    public void prepareData4ManageView() {

        // Replaces userChannels and otherChannels. The adapters are therefore built only on the
        // first call, and later calls hand them the fresh lists.
        getUserChannelList();
        if (userChannelAdapter == null) {
            userChannelAdapter = new UserChannelAdapter(this, userChannels);

            userChannelAdapter.setListener(new UserChannelAdapter.ChannelActionListener() {
                @Override
                public void onItemAction(int position, View view2, ViewGroup parent) {
                    removeUserChannel(parent, view2, position);
                }

                @Override
                public void onEditRequested() {
                    // Marks the channels as changed so that closing will save them.
                    BaseApplication.isChangeChannel = true;
                    changeEditState(true);
                }
            });
            userGrid.setAdapter(userChannelAdapter);
            // Built only on this first-time path; saveChannel and removeUserChannel use it
            // afterwards.
            if (otherChannelAdapter == null) {
                otherChannelAdapter = new ChannelAdapter(this, otherChannels);
            }
            otherGrid.setAdapter(otherChannelAdapter);
            // Both grids share this activity as their click listener; onItemClick tells them apart
            // by view id.
            otherGrid.setOnItemClickListener(this);
            userGrid.setOnItemClickListener(this);
        } else {
            userChannelAdapter.setTitles(userChannels);
            otherChannelAdapter.setTitles(otherChannels);
        }
    }

    public List<TitleInfo> getUserChannelList() {
        if (channelDataSource == null) {
            channelDataSource = new ChannelDatabaseHelper(this);
        }
        if (channelStore == null) {
            channelStore = TitleRepository.getInstance(channelDataSource);
        }
        // The casts require the repository to return ArrayLists; any other List type throws
        // ClassCastException here.
        userChannels = (ArrayList<TitleInfo>) channelStore.getSelectedTitles();
        otherChannels = (ArrayList<TitleInfo>) channelStore.getUnselectedTitles();
        // When the repository holds no selected channels, both lists are filled from the cached
        // list parsed in initChannel.
        if (userChannels == null || userChannels.size() == 0) {
            splitChannels();
        }
        return userChannels;
    }

    private void removeUserChannel(ViewGroup parent, View view, int position) {
        // Positions at or past the list end are ignored, and positions 0 and 1 are fixed and
        // cannot be removed.
        if (position < userChannels.size()) {
            BaseApplication.isChangeChannel = true;
            if (position != 0 && position != 1) {
                // Runs before the item is removed, so the size it compares against still includes
                // that item.
                adjustPageIndex(position);
                TitleInfo title = userChannels.get(position);
                // A channel with diy 0 goes back to the front of the other grid. Any other channel
                // is removed from the "subscribe_channel" preference string, whose names are
                // wrapped in "|", and the stored count drops by one. For example, "|A||B|" with
                // count 2 becomes "|A|" with count 1 when B is removed.
                if (title.getDiy().intValue() == 0) {
                    otherChannelAdapter.addTitle(0, title);
                    otherChannelAdapter.notifyDataSetChanged();
                } else {
                    String sysChannel = ConfigPrefs.getString(AppContext.getContext(), "subscribe_channel", null);
                    int sysChannelSize = ConfigPrefs.getInt(AppContext.getContext(), "subscribe_channel_count", 0);
                    if (!TextUtils.isEmpty(sysChannel) && sysChannel.contains("|" + title.getName() + "|")) {
                        sysChannel = sysChannel.replace("|" + title.getName() + "|", "");
                        sysChannelSize = sysChannelSize - 1;
                    }
                    // Both values are written back even when the name was not found; they are then
                    // unchanged.
                    ConfigPrefs.putInt(AppContext.getContext(), "subscribe_channel_count", sysChannelSize);
                    ConfigPrefs.putString(AppContext.getContext(), "subscribe_channel", sysChannel);
                }
                userChannelAdapter.removeItem(position);
                userChannelAdapter.refreshView();
            }
        }
    }

    /**
     * A false argument toggles the mode: EDITOR goes to COMPELETE and COMPELETE goes to EDITOR. A
     * true argument only enters EDITOR and does nothing while already editing.
     */
    public void changeEditState(boolean showEditButton) {
        if (getCurrentState() == EDITOR && !showEditButton) {

            setCurrentState(COMPELETE);
            editButton.setText("");
            editButton.setBackgroundResource(R.drawable.addorde_tabl_edit);
        } else if (getCurrentState() == COMPELETE) {
            editButton.setText(AppContext.getString(R.string.complete));
            editButton.setBackgroundResource(R.color.transparent);
            setCurrentState(EDITOR);
        }
        // The state and the button change even before onResume has built the adapter; the adapter
        // is told the state only when it exists.
        if (userChannelAdapter == null) {
            return;
        }
        userChannelAdapter.setEditState(getCurrentState());
        userChannelAdapter.notifyDataSetChanged();
    }

    // Keeps the selected page pointing at the same channel after one is removed.
    private void adjustPageIndex(int position) {
        int pageIndex = PageHolder.page;

        // Example with page 3: removing position 1 gives 2, and removing position 5 keeps 3. With
        // page 4 as the last index of five, removing 4 gives 3. Removing page 2 when it is not
        // last keeps 2, which then points at the next channel.
        PageHolder.page = position < pageIndex || (position == pageIndex && position == userChannels.size() - 1) ? pageIndex - 1
                : pageIndex;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.userGridView: {
                if (getCurrentState() == EDITOR) {
                    removeUserChannel((ViewGroup) parent, view, position);
                } else {
                    // Grid children are indexed from the first visible item, so the first visible
                    // position is subtracted; an old page that is off screen yields null and is
                    // skipped.
                    ViewGroup oldChild = (ViewGroup) userGrid.getChildAt(PageHolder.page - userGrid.getFirstVisiblePosition());
                    if (oldChild != null) {
                        TextView oldTextView = (TextView) oldChild.findViewById(R.id.text_item);
                        oldTextView.setSelected(false);
                    }

                    View selectView = view.findViewById(R.id.text_item);
                    View rlView = view.findViewById(R.id.rl_text_item);
                    selectView.setSelected(true);
                    rlView.setSelected(true);
                    // Records the tapped channel as the selected page before closing.
                    PageHolder.page = position;
                    hideManageView();
                }
                break;
            }
            case R.id.otherGridView: {
                addOtherChannel(parent, view, position);
                break;
            }
        }
    }

    public void hideManageView() {
        // Checked before the state is reset, against the list as it stands when the screen closes.
        boolean changed = hasChannelChanged();

        if (changed) {
            ChannelTitleUploader.uploadTitles(userChannels);
        }
        setCurrentState(0);
        editButton.setText("");
        editButton.setBackgroundResource(R.drawable.addorde_tabl_edit);
        // The save rewrites the repository, so it runs off the main thread. finish is posted back
        // only after saveChannel returns, so the screen closes after the data is written.
        if (BaseApplication.isChangeChannel) {
            new Thread() {
                public void run() {
                    saveChannel();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }.start();
        } else {
            finish();
        }
    }

    private boolean hasChannelChanged() {
        // With no stored "type_list", the list counts as changed. Otherwise the names are joined
        // with no separator and compared, so names "A" and "BC" give "ABC".
        String type = ConfigPrefs.getString(AppContext.getContext(), "type_list", null);
        if (TextUtils.isEmpty(type)) {
            return true;
        } else {
            channelNameBuffer.delete(0, channelNameBuffer.length());
            for (int i = 0; i < userChannels.size(); i++) {
                channelNameBuffer.append(userChannels.get(i).getName());
            }
            return !type.equals(channelNameBuffer.toString());
        }
    }

    /**
     * Synchronized because it is called from both the main thread (add button) and the save thread
     * in hideManageView. The table is cleared first, then the user list is written as selected and
     * the other adapter's titles as unselected.
     */
    public synchronized void saveChannel() {
        if (!saveLocked) {
            if (channelDataSource == null) {
                channelDataSource = new ChannelDatabaseHelper(this);
            }
            TitleRepository.getInstance(channelDataSource).clearTable();
            TitleRepository.getInstance(channelDataSource).selectTitles(userChannels);
            TitleRepository.getInstance(channelDataSource).unselectTitles(otherChannelAdapter.getTitles());
        }
    }

    private void addOtherChannel(AdapterView<?> parent, View view, int position) {
        BaseApplication.isChangeChannel = true;
        // Reads the title from the adapter of the grid that was tapped.
        TitleInfo title = ((ChannelAdapter) parent.getAdapter()).getTitle(position);
        userChannelAdapter.setEditable(false);
        userChannelAdapter.addTitle(title);
        // Marks the title selected so it carries the user-grid flag when saved.
        title.setSelected(1);
        userChannelAdapter.setEditable(true);
        userChannelAdapter.notifyDataSetChanged();
        // The other grid drops the tapped entry by selecting its position and then removing the
        // selected item.
        otherChannelAdapter.setSelectedPosition(position);
        otherChannelAdapter.removeSelected();

    }

    private void splitChannels() {
        if (allChannels != null && allChannels.size() > 0) {
            for (int i = 0; i < allChannels.size(); i++) {
                // A selected value of 1 puts a channel in the user grid, and any other value puts
                // it in the other grid.
                if (allChannels.get(i).getSelected() == 1) {
                    userChannels.add(allChannels.get(i));
                } else {
                    otherChannels.add(allChannels.get(i));
                }
            }
        }
    }

    public void initChannel() {
        String json = ConfigPrefs.getString(this, "http://tjv1.browser.example/app/columns02", null);
        // Nothing is parsed when no JSON is cached, which leaves allChannels null.
        if (!TextUtils.isEmpty(json)) {
            allChannels = TitleParser.parseTitles(json, 0);
            insertVideoChannel();
        }
    }

    private void insertVideoChannel() {
        TitleInfo videoTitle = createVideoChannel();

        // Inserts the video channel at index 1 unless the list is empty or index 1 already has the
        // video type. For example, [A, B] becomes [A, video, B], [A] becomes [A, video], and [A,
        // video, B] is left unchanged.
        if (allChannels.size() > 0 && (allChannels.size() < 2 || !allChannels.get(1).getType().equals(videoTitle.getType()))) {
            allChannels.add(1, videoTitle);
        }
    }

    private TitleInfo createVideoChannel() {
        TitleInfo info = new TitleInfo();
        // With diy 0 and selected 1, splitChannels puts this channel in the user grid, and
        // removing it sends it back to the other grid.
        info.setDiy(0);
        info.selected = 1;
        info.setName(getResources().getString(R.string.video));
        info.setType("799999");
        return info;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

}
