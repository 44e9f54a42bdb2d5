/*
 * Wraps a text field and a clear button: typing shows the button, an empty field hides it, and
 * each edit goes to an optional change listener. The wiring happens in onFinishInflate, so the
 * layout must supply children with ids inputEditText and clearBtn. It is skipped in the layout
 * editor preview.
 */
package com.callalin.platform.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

public class NUICommonInputTextView extends ConstraintLayout {
    private EditText editText;
    private ImageButton clearButton;
    private NUITextViewChangeListener textViewChangeListener;

    public NUICommonInputTextView(@NonNull Context context) {
        super(context);
    }

    public NUICommonInputTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommonInputTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextViewChangeListener(NUITextViewChangeListener textViewChangeListener) {
        this.textViewChangeListener = textViewChangeListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return;

        editText = findViewById(R.id.inputEditText);

        clearButton = findViewById(R.id.clearBtn);
        // Clearing the text also fires afterTextChanged, which tells the listener the text is now
        // empty; hiding the button here repeats what that callback does.
        clearButton.setOnClickListener(v -> {
            editText.setText("");
            clearButton.setVisibility(View.GONE);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read on each change, so setting it after inflation still takes
                // effect; it runs before the button's visibility is updated.
                if(textViewChangeListener != null) {
                    textViewChangeListener.onTextViewChanged(s);
                }

                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
