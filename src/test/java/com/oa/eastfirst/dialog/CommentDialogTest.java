package com.oa.eastfirst.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorlatra.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The comment input: blank text is not sent, the text goes trimmed with the sync choice. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    @Test
    public void sendPassesTrimmedTextAndTheSyncChoiceButNotBlankText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<String>();
        CommentDialog dialog = new CommentDialog(activity, R.style.comment_dialog);
        dialog.setOnSubmitListener(new CommentDialog.OnCommentSubmitListener() {
            public void onSubmit(String content, int ban) {
                sent.add(content + "/" + ban);
            }

            public void onCancel() {
                sent.add("cancel");
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        EditText edit = (EditText) dialog.findViewById(R.id.et_comment);
        edit.setText("   ");
        dialog.findViewById(R.id.tv_send).performClick();
        assertTrue(sent.isEmpty());
        edit.setText(" 说得好 ");
        dialog.findViewById(R.id.tv_send).performClick();
        ((CheckBox) dialog.findViewById(R.id.cb_sync)).setChecked(true);
        dialog.findViewById(R.id.tv_send).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("[说得好/0, 说得好/1, cancel]", sent.toString());
    }
}
