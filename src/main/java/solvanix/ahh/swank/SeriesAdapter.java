/*
 * Feeds an expandable list with episodes grouped by season: each outer list is one group, titled
 * from its first Program's season number, and each inner element is a child row showing episode
 * number and name. Group and child rows are recycled, with their subviews cached in tag-held
 * holders. Each bind rotates the group indicator to 90 degrees when expanded and back to 0 when
 * collapsed. Errors while building views go to AHHExceptionHandler, and the view is still
 * returned, possibly only partly filled.
 */
package solvanix.ahh.swank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.swank.model.Program;

public class SeriesAdapter extends BaseExpandableListAdapter {
    /**
     * The outer index is the group (season) and the inner index is the child (episode); the
     * constructor stores the caller's list by reference.
     */
    private List<List<Program>> programList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The context is used only to get the inflater, and getGroupCount reports 0 groups when
     * movieList is null.
     */
    public SeriesAdapter(Context context, List<List<Program>> movieList) throws Exception {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        programList = movieList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return programList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from each Program's id rather than its position.
        return programList.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return programList.get(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // The layout is inflated only when no recycled view is offered, and the holder kept in
            // the tag spares repeated findViewById lookups while scrolling.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.expandable_child, parent, false);
                holder = new ViewHolder();
                holder.episodeNameTv = (TextView) convertView.findViewById(R.id.episode_name);
                holder.episodeNumberTv = (TextView) convertView.findViewById(R.id.episode_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For example, episode number 3 shows as "Episode # 3".
            holder.episodeNumberTv.setText("Episode # " + programList.get(groupPosition).get(childPosition).getEpisodeNumber());
            holder.episodeNameTv.setText(programList.get(groupPosition).get(childPosition).getEpisodeName());
        } catch (Exception e) {
            // Failures such as an index out of range are passed to the app handler, and the
            // recycled or newly inflated view is returned without its text updated.
            AHHExceptionHandler.handleException(e);
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return programList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return programList == null ? 0 : programList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group shares id 0, so group ids cannot tell groups apart.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            GroupViewHolder groupViewHolder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.expandable_group, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
                groupViewHolder.indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // The title is read from the first episode, so each group must be non-empty; with an
            // empty group get(0) throws, the catch below takes it, and the title is left unset.
            groupViewHolder.groupTitle.setText("Season " + programList.get(groupPosition).get(0).getSeasonNumber());
            // A recycled group view may still hold the other state's rotation, so the indicator is
            // set on every bind, not only when the state changes.
            if (isExpanded == true) {
                rotateImageViewTo90Degs(groupViewHolder.indicator);
            } else {
                // Reset the indicator rotation.
                rotateImgViewToZeroDegs(groupViewHolder.indicator);
            }
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
        return convertView;
    }

    /**
     * This rotates the given image to 90 degrees around its center.
     * 
     * @param rotateImage
     */
    private void rotateImageViewTo90Degs(final ImageView rotateImage) {
        try {
            // The pivot is half the view's own width and height, so it turns about its center; it
            // always starts at 0, so rebinding an expanded group replays the 0-to-90 turn.
            RotateAnimation rotateAnim = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(200);
            // fillAfter keeps the final angle once the 200 ms animation ends; without it the
            // indicator would spring back to its unrotated look.
            rotateAnim.setFillAfter(true);
            rotateImage.startAnimation(rotateAnim);
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    /**
     * This rotates the given image to 0 degrees around its center.
     * 
     * @param rotateImage
     */
    static public void rotateImgViewToZeroDegs(final ImageView rotateImage) {
        try {
            // Going from 0 to 0 is no visible turn; starting it replaces any held 90-degree
            // animation, so the indicator rests at 0.
            RotateAnimation rotateAnim = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(200);
            rotateAnim.setFillAfter(true);
            rotateImage.startAnimation(rotateAnim);
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's title and indicator views in the row's tag.
     */
    final class GroupViewHolder {
        TextView groupTitle;
        ImageView indicator;
    }

    /**
     * Caches a child row's two text views in the row's tag.
     */
    final class ViewHolder {
        TextView episodeNameTv, episodeNumberTv;
    }
}
