/*
 * Binds each Diagnoses in the list to a RecyclerView row inflated from layout_diagnosis_item and
 * held in a DiagnosesViewHolder. Each bind fills the name text and sets the visibility of the
 * common label and the red-flag image. It then stores a fresh OnDiagnosesClickedListener on the
 * holder's onDiagnosesClickedListener field. Whatever calls that field's onDiagnosesClicked opens
 * the row's address.
 */
package solvanix.ahh.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import solvanix.ahh.Listener.OnDiagnosesClickedListener;
import solvanix.ahh.R;
import solvanix.ahh.SymptomsChecker.model.Diagnoses;
import solvanix.ahh.viewHolders.DiagnosesViewHolder;

/**
 * Rows of diagnoses. The list is the caller's own instance, shown as it is when notified. The
 * common label and the red flag show only when their flag is "true"; a tap opens the diagnosis's
 * knowledge window address.
 */
public class DiagnosesAdapter extends RecyclerView.Adapter<DiagnosesViewHolder> {

    private Context context;
    private List<Diagnoses> diagnosesList;

    public DiagnosesAdapter(Context context, List<Diagnoses> diagnosesList) {
        this.context = context;
        this.diagnosesList = diagnosesList;
    }

    @Override
    public DiagnosesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the item root's layout params are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_diagnosis_item, parent, false);
        return new DiagnosesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DiagnosesViewHolder holder, int position) {
        final Diagnoses diagnoses = diagnosesList.get(position);
        holder.diagnosesNameTextView.setText(diagnoses.getName());
        // Calling equalsIgnoreCase on the literal means a null flag hides the view instead of
        // throwing, and "TRUE" shows it, while "false", "1" or "" hide it.
        holder.commonTextView.setVisibility("true".equalsIgnoreCase(diagnoses.getCommonDiagnoses()) ? View.VISIBLE : View.GONE);
        holder.redFlagImageView.setVisibility("true".equalsIgnoreCase(diagnoses.getRedFlag()) ? View.VISIBLE : View.GONE);
        // A new listener on every bind replaces the one left from the row's previous position, so
        // a recycled holder opens the address of the diagnosis it now shows.
        holder.onDiagnosesClickedListener = new OnDiagnosesClickedListener() {
            @Override
            public void onDiagnosesClicked() throws Exception {
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the address; the listener's throws clause lets that reach whoever invoked it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(diagnoses.getKnowledgeWindowUrl())));
            }
        };
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list on every call, so the count follows any change the caller made
        // before notifying the adapter.
        return diagnosesList.size();
    }
}
