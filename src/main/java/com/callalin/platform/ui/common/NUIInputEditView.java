package com.callalin.platform.ui.common;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field whose editable content a dialog keeps across a rebuild (NUIUIBackupUtil).
 */
public class NUIInputEditView extends AppCompatEditText {

    public NUIInputEditView(@NonNull Context context) {
        super(context);
    }

    public NUIInputEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the same value as getText(), and is nullable to match it.
     */
    @Nullable
    public Editable getEditable() {
        return getText();
    }
}
