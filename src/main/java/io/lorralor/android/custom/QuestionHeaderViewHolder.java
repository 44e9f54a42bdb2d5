/*
 * Holds the views of a question header row in a RecyclerView: the question text, an attached image
 * and a validation message. They are looked up by id once, in the constructor, and binding code
 * reaches them through the public fields. A layout that lacks one of the ids leaves that field
 * null.
 */
package io.lorralor.android.custom;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

public class QuestionHeaderViewHolder extends RecyclerView.ViewHolder {

    public LorralorTextView questionContent;
    public ImageView attachedImage;
    public LorralorTextView validationContent;

    public QuestionHeaderViewHolder(View view) {
        super(view);
        questionContent = view.findViewById(R.id.question_content);
        attachedImage = view.findViewById(R.id.attached_image);
        validationContent = view.findViewById(R.id.validation_content);
    }
}
