/*
 * Shows a titled list of users who liked a comment, with a back button. The list is built locally
 * with a single blank UserCommentInfo, and nothing is read from the Intent.
 */
package com.oa.eastfirst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.adapter.CommentZanAdapter;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.domain.UserCommentInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentZanListActivity extends BaseXINActivity {

    private TextView titleText;
    private ImageView backImage;

    private ListView listView;
    private List<UserCommentInfo> commentZanList;
    private CommentZanAdapter zanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_zan_list);
        initViews();

    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
        commentZanList = new ArrayList<>();
        // The single empty entry gives the adapter exactly one row to draw.
        commentZanList.add(new UserCommentInfo());
        zanAdapter = new CommentZanAdapter(this, commentZanList, R.layout.item_comment_zan_list);
        listView.setAdapter(zanAdapter);
        titleText.setText("赞过的人");
        backImage.setOnClickListener(clickListener);
    }

    /**
     * Only the back icon is registered with this listener; any other id falls to the default case.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };



}
