/*
 * Holds the views of one diagnosis row and routes taps on the row, its name, its common label and
 * its red-flag icon to one listener.
 */
package solvanix.ahh.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solvanix.ahh.Listener.OnDiagnosesClickedListener;
import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;

public class DiagnosesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView diagnosesNameTextView;
    public ImageView redFlagImageView;
    public TextView commonTextView;

    public DiagnosesViewHolder(View itemView) {
        super(itemView);
        diagnosesNameTextView = (TextView) itemView.findViewById(R.id.diagnoses_name);
        commonTextView = (TextView) itemView.findViewById(R.id.common_text_view);
        redFlagImageView = (ImageView) itemView.findViewById(R.id.red_flag_indicator);
        // The row and all three children share this holder as handler, so a tap anywhere reaches
        // onClick with no way to tell which view was hit.
        itemView.setOnClickListener(this);
        diagnosesNameTextView.setOnClickListener(this);
        commonTextView.setOnClickListener(this);
        redFlagImageView.setOnClickListener(this);
    }


    /**
     * Set from outside after construction; while it is null a click throws, and the catch hands
     * that to the app's exception handler.
     */
    public OnDiagnosesClickedListener onDiagnosesClickedListener;

    @Override
    public void onClick(View v) {
        try {
            onDiagnosesClickedListener.onDiagnosesClicked();
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }
}
