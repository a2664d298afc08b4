/*
 * Lets the user pick a bet multiple from 1 to 500, using an edit field plus add and subtract
 * buttons. All changes pass through the text watcher, which clamps the value, updates
 * multipleNumber and posts message 0 to the handler given to setHandlerForReCount. That handler
 * must therefore be set before any text changes. An empty field shows the default label and counts
 * as 1.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;

/**
 * 投注倍数的View
 */
public class BetMultipleView extends LinearLayout {

    /**
     * Upper bound enforced by the text watcher; the add button relies on it to cap increments.
     */
    private static final int MAXMULTIPLE = 500;

    /**
     * Read by getMultipleNumber. It is 1 whenever the field is empty.
     */
    int multipleNumber = 1;
    Handler handlerForReCount;

    EditText etMultiple;
    private Button btnAdd;
    private Button btnSub;
    TextView tvDefaultMultiple;

    public BetMultipleView(Context context) {
        this(context, null);
    }

    public BetMultipleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_bet_multiple, this);

        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnSub = (Button) findViewById(R.id.btnSub);
        tvDefaultMultiple = (TextView) findViewById(R.id.tvDefaultMultiple);

        etMultiple = (EditText) findViewById(R.id.etMultiple);
        setListener();
    }

    private void setListener() {

        etMultiple.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etMultiple.getText().toString().equals("")) {
                    tvDefaultMultiple.setVisibility(View.VISIBLE);
                    multipleNumber = 1;
                } else {
                    tvDefaultMultiple.setVisibility(View.INVISIBLE);
                    // The value 0 is rewritten to 1. That setText re-enters this watcher before
                    // the lines below run, so a clamp sends two messages to the handler.
                    if (Integer.parseInt(etMultiple.getText().toString()) == 0) {
                        etMultiple.setText("1");
                    }

                    // For example, typing 600 becomes 500, with a toast.
                    if (Integer.parseInt(etMultiple.getText().toString()) > MAXMULTIPLE) {
                        etMultiple.setText(MAXMULTIPLE + "");
                        AppTools.ToastShow("投注最多" + MAXMULTIPLE + "倍");
                    }

                    // After a rewrite, the cursor goes back to the end of the text.
                    etMultiple.setSelection(etMultiple.getText().length());
                    multipleNumber = Integer.parseInt(etMultiple.getText().toString());

                }
                // Runs after every edit, including empty text and clamping rewrites.
                handlerForReCount.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // At 500, this makes 501; the watcher then resets the field and multipleNumber to
                // 500 and shows the toast.
                multipleNumber++;
                etMultiple.setText(multipleNumber + "");
            }
        });
        btnSub.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty field also counts as 1 here, so subtracting shows the minimum toast.
                if (multipleNumber == 1) {
                    AppTools.ToastShow("投注至少1倍");
                } else {
                    multipleNumber--;
                    etMultiple.setText(multipleNumber + "");
                }
            }
        });
    }

    public void setHandlerForReCount(Handler handlerForReCount) {
        this.handlerForReCount = handlerForReCount;
    }


    public int getMultipleNumber() {
        return multipleNumber;
    }
}
