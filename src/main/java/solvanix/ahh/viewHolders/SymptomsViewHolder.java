/*
 * Holds the name text and delete button of one symptom row; it registers no click handlers,
 * leaving those to whatever code binds the row.
 */
package solvanix.ahh.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import solvanix.ahh.R;

public class SymptomsViewHolder extends RecyclerView.ViewHolder {

    public TextView symptomNameTextView;
    public ImageButton deleteImageButton;

    public SymptomsViewHolder(View itemView) {
        super(itemView);

        symptomNameTextView = (TextView) itemView.findViewById(R.id.symptoms_name_text_view);
        deleteImageButton = (ImageButton) itemView.findViewById(R.id.delete_symptom_button);
    }
}
