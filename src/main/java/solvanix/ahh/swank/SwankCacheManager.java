/*
 * Holds the Swank catalogue in memory through one lazily created shared instance. Callers set the
 * category and program lists, then call createEntertainmentProgramList. That call links each
 * program to its categories, puts movies straight into the entertainment list, and folds non-movie
 * programs into one synthetic series entry per series title, with episodes grouped by season.
 * Later lookups are linear scans over either the raw program list or the built entertainment list.
 */
package solvanix.ahh.swank;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;

public class SwankCacheManager {

	private List<Program> programList;

	private static SwankCacheManager instance;

	private List<Program> entertainmentProgramList;

	private List<Category> categoryList;

	private List<Program> episodeList;

	public static SwankCacheManager getInstance() {

		if (null == instance) {
			instance = new SwankCacheManager();
		}

		return instance;
	}

	private SwankCacheManager() {
	}

	public void setProgramList(List<Program> programList) {
		this.programList = programList;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	/**
	 * The category and program lists must already be set; with either still null, the loops below
	 * throw NullPointerException. Each call rebuilds both result lists from scratch, but it adds
	 * to the categories' existing program sets without clearing them.
	 */
	public void createEntertainmentProgramList() throws Exception {
		entertainmentProgramList = new ArrayList<Program>();

		episodeList = new ArrayList<Program>();

		for (Program program : programList) {

			if (program.getCategoryIds() != null && program.getCategoryIds().size() > 0) {
				List<Category> programCategoryList = new ArrayList<Category>();
				for (Integer categoryId : program.getCategoryIds()) {
					// An id with no matching category puts null into the program's category list
					// and is left out of the program sets. For ids [3, 99] with no category 99,
					// the list becomes [category 3, null].
					programCategoryList.add(getCategoryById(categoryId));
					Category category = getCategoryById(categoryId);
					if (category != null)
						category.getProgramSet().add(program);
				}

				program.setCategoryList(programCategoryList);
			}

			if (program.isMovie()) {
				entertainmentProgramList.add(program);
			} else {
				episodeList.add(program);
			}
		}

		// Series titles and season numbers are collected in HashSets, so duplicates collapse. The
		// order of series entries, and of seasons within a series, follows HashSet iteration
		// rather than input order.
		Set<String> seriesSet = new HashSet<String>();

		for (Program program : episodeList) {
			seriesSet.add(program.getSeriesTitle());
		}

		for (String seriesTitle : seriesSet) {

			Set<Integer> seriesSeasons = new HashSet<Integer>(); 
			List<Program> seriesEpisodes = getSeriesEpisodes(seriesTitle);

			List<List<Program>> seriesSeasonsEpisodesList = new ArrayList<List<Program>>();

			for (Program program : seriesEpisodes) {
				seriesSeasons.add(program.getSeasonNumber());
			}
			
			for (Integer seriesSeason : seriesSeasons) {
				seriesSeasonsEpisodesList.add(getSeasonEpisodes(seriesSeason, seriesEpisodes));
			}
			
			Program programSeries = new Program();
			programSeries.setTitle(seriesTitle);
			// get(0) cannot fail here, because every title in seriesSet came from at least one
			// program in episodeList. The series entry borrows its display fields from whichever
			// of its episodes came first in the program list.
			programSeries.setPosterUrl(seriesEpisodes.get(0).getPosterUrl());
			programSeries.setRelease(seriesEpisodes.get(0).getRelease());
			programSeries.setCategoryList(seriesEpisodes.get(0).getCategoryList());
			// A series entry takes the id of its first episode. Episode ids are program row ids
			// that no movie or other series has, so getEpisodeById finds this entry.
			programSeries.setId(seriesEpisodes.get(0).getId());
			programSeries.setProgramType(seriesEpisodes.get(0).getProgramType());
			programSeries.setLanguage(seriesEpisodes.get(0).getLanguage());
			programSeries.setEpisodeSerieses(seriesSeasonsEpisodesList);
			entertainmentProgramList.add(programSeries);
		}

	}

	public List<Program> getEntertainmentProgramList() throws Exception {
		return entertainmentProgramList;
	}
	
	public void clearEntertainmentProgramList() throws Exception {
		entertainmentProgramList = new ArrayList<Program>();
	}

	private Category getCategoryById(int id) throws Exception {

		for (Category category : categoryList) {
			if (category.getId() == id) {
				return category;
			}
		}

		return null;
	}

	private List<Program> getSeriesEpisodes(String title) throws Exception {
		List<Program> seriesEpisodes = new ArrayList<Program>();

		for (Program program : episodeList) {
			if (program.getSeriesTitle().equals(title)) {
				seriesEpisodes.add(program);
			}
		}

		return seriesEpisodes;
	}

	private List<Program> getSeasonEpisodes(int seasonNumber,
			List<Program> seriesEpisodes) throws Exception {
		List<Program> seasonEpisodes = new ArrayList<Program>();

		for (Program program : seriesEpisodes) {
			if (program.getSeasonNumber() == seasonNumber) {
				seasonEpisodes.add(program);
			}
		}

		return seasonEpisodes;
	}

	public Program getProgramById(int id) throws Exception {

		for (Program program : programList) {
			if (program.getId() == id) {
				return program;
			}
		}

		return null;
	}

	/**
	 * Searches only the entertainment list, so it matches movies and series entries but not the
	 * single episodes nested inside a series.
	 */
	public Program getEpisodeById(int id) throws Exception {

		for (Program program : entertainmentProgramList) {
			if (program.getId() == id) {
				return program;
			}
		}

		return null;
	}

}
