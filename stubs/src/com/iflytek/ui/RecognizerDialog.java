/*
 * Stand-in for the iFlytek MSC speech SDK (speech recogniser): the dialog that records speech
 * and turns it into text. There is no recogniser engine here (it is a native library with a
 * server behind it), so the dialog takes the phrase as typed text instead: "完成" reports it as the
 * one result, then ends; "取消" or closing the dialog ends with an error and no result.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

    private final String initParams;
    private RecognizerDialogListener listener;
    private String engine;
    private String engineParams;
    private String grammar;
    private SpeechConfig.RATE sampleRate = SpeechConfig.RATE.rate16k;
    private EditText input;
    private boolean finished;

    public RecognizerDialog(Context context, String initParams) {
        super(context);
        this.initParams = initParams;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                end(null);
            }
        });
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setEngine(String engine, String params, String grammar) {
        this.engine = engine;
        this.engineParams = params;
        this.grammar = grammar;
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
        this.sampleRate = rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(getContext());
        input.setHint("请说出或输入要搜索的内容");
        root.addView(input);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button done = new Button(getContext());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(input.getText().toString().trim());
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void show() {
        finished = false;
        if (input != null) {
            input.setText("");
        }
        super.show();
    }

    /** Reports the phrase (or, when null or empty, a cancelled recognition) once per show. */
    private void end(String phrase) {
        if (finished) {
            return;
        }
        finished = true;
        if (isShowing()) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (phrase != null && phrase.length() > 0) {
            ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
            results.add(new RecognizerResult(phrase));
            listener.onResults(results, true);
            listener.onEnd(null);
        } else {
            listener.onEnd(new SpeechError("recognition cancelled"));
        }
    }
}
