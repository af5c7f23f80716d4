/*
 * Backs a sticky-header grid of Programs in which consecutive programs that share a header form
 * one section. Section start positions and header texts are computed from the list order and serve
 * both the grid's header callbacks and SectionIndexer fast-scroll lookups; notifyDataSetChanged
 * rebuilds them before refreshing. Posters load through the shared ImageLoader, with a film icon
 * shown for a missing, loading or failed image. Most lookup and view methods pass exceptions to
 * AHHExceptionHandler and return a fallback value or view.
 */
package solvanix.ahh.swank;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.Utilities;
import solvanix.ahh.swank.model.Program;

public class SwankAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter, SectionIndexer {

    private List<Program> programList;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean noHeaders = false;
    /**
     * Start position of each section in programList, in ascending order.
     */
    private int[] mSectionIndices;
    /**
     * Header text of each section, parallel to mSectionIndices.
     */
    private String[] mSectionStrings;
    /**
     * Program of the row currently being bound in getView.
     */
    private Program program;
    private DisplayImageOptions options;

    public SwankAdapter(Context context, List<Program> movieList) throws Exception {
        mContext = context;
	mInflater = LayoutInflater.from(context);
	programList = movieList;
	// Indices must be built before strings, because getSectionStrings reads mSectionIndices.
	mSectionIndices = getSectionIndices();
	mSectionStrings = getSectionStrings();
	// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4; posters are cached on disk and EXIF
	// orientation is honoured.
	options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
		.considerExifParams(true).showImageForEmptyUri(R.drawable.film_icon)
		.showImageOnLoading(R.drawable.film_icon).showImageOnFail(R.drawable.film_icon).build();
    }

    @Override
    public void notifyDataSetChanged() {
	try {
	    // If rebuilding throws, the arrays are left empty rather than stale, and
	    // super.notifyDataSetChanged is skipped.
	    mSectionIndices = new int[0];
	    mSectionStrings = new String[0];
	    mSectionIndices = getSectionIndices();
	    mSectionStrings = getSectionStrings();
	    // Called last so the grid reads counts and headers from the freshly built arrays.
	    super.notifyDataSetChanged();
	} catch (Exception e) {
	    AHHExceptionHandler.handleException(e);
	}

    }

    /**
     * @return the section indices
     * @throws Exception
     */
    private int[] getSectionIndices() throws Exception {
	// An empty list yields no sections.
	if (programList.size() > 0) {
	    ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
	    // A null header on the first program makes the whole list count as having no headers;
	    // sectionIndices is still empty here, so this returns a zero-length array.
	    if (programList.get(0).getHeader() == null) {
		return new int[sectionIndices.size()];
	    }

	    String lastSection = programList.get(0).getHeader();
	    sectionIndices.add(0);
	    // Each header is compared only with the current section's header, so a header that comes
	    // back later opens a new section, e.g. A,B,A gives {0,1,2}; a null header after the first
	    // program throws.
	    for (int i = 1; i < programList.size(); i++) {
		if (!programList.get(i).getHeader().equals(lastSection)) {
		    lastSection = programList.get(i).getHeader();
		    sectionIndices.add(i);
		}
	    }
	    int[] sections = new int[sectionIndices.size()];
	    for (int i = 0; i < sectionIndices.size(); i++) {
		sections[i] = sectionIndices.get(i);
	    }
	    return sections;
	} else {
	    return new int[0];
	}
    }

    /**
     * @return
     * @throws Exception
     *             private method to generate section headers
     */
    private String[] getSectionStrings() throws Exception {
	// Reads the header at each section's first position, e.g. indices {0,2,3} over headers
	// A,A,B,C,C give {A,B,C}.
	String[] sections = new String[mSectionIndices.length];
	for (int i = 0; i < mSectionIndices.length; i++) {
	    sections[i] = programList.get(mSectionIndices[i]).getHeader();
	}
	return sections;
    }

    @Override
    public Object[] getSections() {
	return mSectionStrings;
    }

    @Override
    public int getPositionForSection(int section) {
	try {
	    // With no sections, every section maps to position 0.
	    if (mSectionIndices.length == 0) {
		return 0;
	    }

	    // Out-of-range sections are clamped, e.g. section 5 with 3 sections returns the start of
	    // section 2.
	    if (section >= mSectionIndices.length) {
		section = mSectionIndices.length - 1;
	    } else if (section < 0) {
		section = 0;
	    }
	    return mSectionIndices[section];
	} catch (Exception e) {
	    AHHExceptionHandler.handleException(e);
	}
	return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
	int result = 0;
	try {
	    // Returns the section before the first one that starts after position, e.g. with starts
	    // {0,2,3} position 1 stops at i=1 and gives 0, and position 4 passes every start and gives
	    // 2; with no sections the result is -1.
	    for (int i = 0; i < mSectionIndices.length; i++) {
		if (position < mSectionIndices[i]) {
		    return i - 1;
		}
	    }
	    return mSectionIndices.length - 1;
	} catch (Exception e) {
	    AHHExceptionHandler.handleException(e);
	}
	return result;
    }

    @Override
    public int getCountForHeader(int i) {
	int result = 0;
	try {
	    // Counts every program in the whole list with this header, not only its contiguous run, so
	    // for A,B,A section 0 counts 2; an index past the array is caught and gives 0.
	    String header = mSectionStrings[i];
	    for (Program movie : programList) {
		if (movie.getHeader().equals(header)) {
		    result++;
		}
	    }
	} catch (Exception e) {
	    AHHExceptionHandler.handleException(e);
	}
	return result;
    }

    @Override
    public int getNumHeaders() {
	return mSectionIndices.length;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
	try {
	    HeaderViewHolder holder;
	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
		holder = new HeaderViewHolder();
		holder.header = (TextView) convertView.findViewById(R.id.sticky_header_tv);
		convertView.setTag(holder);
	    } else {
		holder = (HeaderViewHolder) convertView.getTag();
	    }
	    holder.header.setText(mSectionStrings[position]);
	    if (mSectionIndices.length < 1) {
		holder.header.setHeight(0);
	    } else {
		// The header height is computed from its text and the context rather than left to the
		// layout.
		holder.header.setHeight(Utilities.getStringHeight(mSectionStrings[position],
			mContext));
	    }

	} catch (Exception e) {
	    AHHExceptionHandler.handleException(e);
	}
	return convertView;
    }

    @Override
    public int getCount() {
	return programList.size();
    }

    @Override
    public Object getItem(int position) {
	return programList.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The position doubles as the item id, so an id changes whenever items shift.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	try {
	    ViewHolder holder;
	    // Kept in the field so the rest of this call works on one program.
	    program = programList.get(position);
	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.entertainment_item_layout, parent, false);
		holder = new ViewHolder();
		holder.movieTitle = (TextView) convertView.findViewById(R.id.movie_title);
		holder.moviePoster = (ImageView) convertView.findViewById(R.id.movie_poster);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    // A null or empty URL skips the loader and shows the film icon directly, which also
	    // replaces any poster left in a recycled cell.
	    if (program.getPosterUrl() != null && !program.getPosterUrl().equals("")) {
		ImageLoader.getInstance().displayImage(program.getPosterUrl(), holder.moviePoster, options);
	    } else {
		holder.moviePoster.setImageResource(R.drawable.film_icon);
	    }
	    holder.movieTitle.setText(program.getTitle());
	} catch (Exception e) {
	    AHHExceptionHandler.handleException(e);
	}

	return convertView;
    }

    /**
     * Only the backing list is replaced; sections still describe the old list until
     * notifyDataSetChanged rebuilds them.
     */
    public void setProgramList(List<Program> programList) {
	this.programList = programList;
    }

    /**
     * Caches a grid cell's title and poster views in the cell's tag.
     */
    final class ViewHolder {
	TextView movieTitle;
	ImageView moviePoster;
    }

    /**
     * Caches the sticky header's text view in the header view's tag.
     */
    final class HeaderViewHolder {
	TextView header;
    }
}
