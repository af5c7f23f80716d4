/*
 * Turns JSON array text from the Swank server into model objects: a list of Program records, a
 * list of Category records, and the portal value found in a settings array. Each method parses the
 * whole response with JSONArray and walks it in order. Fields are read mostly with opt getters, so
 * absent keys give empty strings, zero or null arrays instead of errors. parseCategoryFromJson and
 * parseProgramFromJson share the category id 0 convention, which the cache manager later uses to
 * attach programs to categories.
 */
package solvanix.ahh.swank;

import java.util.ArrayList;
import java.util.List;

import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;
import solvanix.ahh.swank.model.Rating;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwankApiParser {

	/**
	 * Key names read from the server JSON. The same key text, such as Name or Value, is used by
	 * several object kinds, so some constants differ only in which object they are read from.
	 */
	private static final String PROGRAM_API_ACTORS = "Actors";
	private static final String PROGRAM_API_DESCRIPTION = "Description";

	private static final String PROGRAM_API_EPISODE_NAME = "EpisodeName";
	private static final String PROGRAM_API_PROGRAM_TYPE = "ProgramType";
	private static final String PROGRAM_API_RELEASE_YEAR = "ReleaseYear";
	private static final String PROGRAM_API_SERIES_TITLE = "SeriesTitle";
	private static final String PROGRAM_BUMPER_URL = "BumperUrl";
	private static final String PROGRAM_CATEGORIES = "CategoryIds";
	private static final String PROGRAM_CONTENT_ID = "ContentId";
	private static final String PROGRAM_DIRECTORS = "Directors";
	private static final String PROGRAM_ENCODE_TYPE = "EncodeType";
	private static final String PROGRAM_EPISODE_NUMBER = "EpisodeNumber";
	private static final String PROGRAM_FILM_ID = "FilmId";
	private static final String PROGRAM_FILM_LANGUAGE = "FilmLanguage";
	private static final String PROGRAM_MEDIA_SOURCE = "MediaSource";
	private static final String PROGRAM_POSTER_URL = "PosterUrl";
	private static final String PROGRAM_RATINGS = "Ratings";
	private static final String PROGRAM_SEASON_NUMBER = "SeasonNumber";
	private static final String PROGRAM_SEQUENCE_NUMBER = "SequenceNumber";
	private static final String PROGRAM_TITLE = "Title";
	private static final String CATEGORY_ID = "CategoryId";

	private static final String CATEGORY_NAME = "Name";
	private static final String RATING_NAME = "Name";
	private static final String RATING_VALUE = "Value";
	private static final String SETTINGS_VALUE = "Value";
	private static final String SETTINGS_SWANK_PORTAL = "SwankPortal";
	private static final String SETTINGS_KEY = "Key";
	private static final String UNSPECIFIED = "Unspecified";

	/**
	 * Parses a JSON array of program objects. Entries whose ProgramType is absent, empty or JSON
	 * null are skipped. A program without an Actors, Directors or CategoryIds array gets an empty
	 * list, and category id 0 for the missing categories. EncodeType is read with getString, so an
	 * entry without it throws and aborts the whole parse.
	 */
	public static List<Program> parseProgramFromJson(String reponse)
			throws Exception {

		List<Program> programList = new ArrayList<Program>();

		// When the text is not a JSON array this throws a JSONException, passed on through throws
		// Exception, and no list is returned.
		JSONArray jsonArray = new JSONArray(reponse);

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject programJsonObject = jsonArray.optJSONObject(i);
			String programType = programJsonObject.optString(PROGRAM_API_PROGRAM_TYPE);
			// A JSON null comes back from optString as the text "null", and a missing key as "";
			// both are treated as missing.
			if (programType == null || programType.equals("null") || programType.equals("")) {
				continue;
			}
			Program program = new Program();
			program.setProgramType(programType);
			program.setContentId(programJsonObject.optString(PROGRAM_CONTENT_ID));
			program.setEncodeType(programJsonObject.getString(PROGRAM_ENCODE_TYPE));
			program.setMediaSource(programJsonObject.optString(PROGRAM_MEDIA_SOURCE));
			program.setTitle(programJsonObject.optString(PROGRAM_TITLE));
			program.setBumperUrl(programJsonObject.optString(PROGRAM_BUMPER_URL));
			program.setDescription(programJsonObject.optString(PROGRAM_API_DESCRIPTION));
			program.setPosterUrl(programJsonObject.optString(PROGRAM_POSTER_URL));

			List<String> actorsList = new ArrayList<String>();

			JSONArray actorsJsonArray = programJsonObject.optJSONArray(PROGRAM_API_ACTORS);

			if (actorsJsonArray != null) {
				for (int j = 0; j < actorsJsonArray.length(); j++) {
					actorsList.add(actorsJsonArray.optString(j));
				}
			}
			program.setActorsList(actorsList);
			List<Integer> categoryIdsList = new ArrayList<Integer>();

			JSONArray categoryIdsJsonArray = programJsonObject.optJSONArray(PROGRAM_CATEGORIES);

			// A program with no categories, or no category array, gets id 0. That id matches the
			// "Unspecified" category that parseCategoryFromJson always appends, so the program still
			// lands in a category.
			if (categoryIdsJsonArray != null && categoryIdsJsonArray.length() > 0) {
				for (int j = 0; j < categoryIdsJsonArray.length(); j++) {
					// optInt gives 0 for an entry that is neither a number nor a numeric string,
					// so CategoryIds [5, "x"] becomes [5, 0] and the second entry falls into the
					// id 0 category.
					categoryIdsList.add(categoryIdsJsonArray.optInt(j));
				}
			} else {
				categoryIdsList.add(0);
			}
			program.setCategoryIds(categoryIdsList);

			List<String> directorsList = new ArrayList<String>();

			JSONArray directorsJsonArray = programJsonObject.optJSONArray(PROGRAM_DIRECTORS);

			if (directorsJsonArray != null) {
				for (int j = 0; j < directorsJsonArray.length(); j++) {
					directorsList.add(directorsJsonArray.optString(j));
				}
			}
			program.setDirectorsList(directorsList);

			program.setFilmId(programJsonObject.optString(PROGRAM_FILM_ID));
			program.setLanguage(programJsonObject.optString(PROGRAM_FILM_LANGUAGE));
			// A year that is missing or JSON null is replaced by a fixed placeholder text rather
			// than left empty. The placeholder begins with 0000, so in plain string order it comes
			// before any four-digit year.
			String releaseYear = programJsonObject.optString(PROGRAM_API_RELEASE_YEAR);
			if (!releaseYear.equals("") && !releaseYear.equals("null")) {
				program.setRelease(releaseYear);
			} else {
				program.setRelease("0000 -  Uncategorized");
			}

			// Series, season and episode fields are read only for non-movie programs; movies keep
			// whatever defaults Program gives them. Absent numeric keys become 0 through optInt,
			// so an episode without SeasonNumber is grouped under season 0 by the cache manager.
			if (!program.isMovie()) {
				program.setEpisodeName(programJsonObject.optString(PROGRAM_API_EPISODE_NAME));
				program.setEpisodeNumber(programJsonObject.optInt(PROGRAM_EPISODE_NUMBER));
				program.setSeriesTitle(programJsonObject.optString(PROGRAM_API_SERIES_TITLE));
				program.setSeasonNumber(programJsonObject.optInt(PROGRAM_SEASON_NUMBER));
				program.setSequanceNumber(programJsonObject.optInt(PROGRAM_SEQUENCE_NUMBER));
			}

			// Every program gets a fresh rating list, which stays empty when Ratings is absent.
			// Otherwise one Rating is added per array element, in array order.
			program.setRatingList(new ArrayList<Rating>());

			JSONArray ratingArray = programJsonObject.optJSONArray(PROGRAM_RATINGS);

			if (ratingArray != null) {
				for (int ratingCounter = 0; ratingCounter < ratingArray.length(); ratingCounter++) {
					JSONObject ratingJSONObject = ratingArray.optJSONObject(ratingCounter);
					Rating rating = new Rating();
					rating.setName(ratingJSONObject.optString(RATING_NAME));
					rating.setValue(ratingJSONObject.optString(RATING_VALUE));
					program.getRatingList().add(rating);
				}
			}

			programList.add(program);
		}

		return programList;

	}

	/**
	 * Maps each array element to a Category, with id 0 when CategoryId is missing, and then
	 * appends the Unspecified category with id 0 last. An empty array yields a list holding only
	 * that entry. A server category that also has id 0 is kept, which leaves two entries sharing
	 * that id.
	 */
	public static List<Category> parseCategoryFromJson(String reponse)
			throws Exception {

		List<Category> categoryList = new ArrayList<Category>();

		JSONArray jsonArray = new JSONArray(reponse);

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject categoryJsonObject = jsonArray.optJSONObject(i);
			Category category = new Category();
			category.setId(categoryJsonObject.optInt(CATEGORY_ID));
			category.setName(categoryJsonObject.optString(CATEGORY_NAME));

			categoryList.add(category);
		}

		Category category = new Category();
		category.setId(0);
		category.setName(UNSPECIFIED);
		categoryList.add(category);

		return categoryList;

	}

	/**
	 * Scans for the first settings object whose Key is SwankPortal, stops there and returns its
	 * Value. It returns the empty string when the array is empty or no entry has that key. An
	 * object without Key reads as the empty string and does not match.
	 */
	public static String parseSwankSettingsFromJson(String respond)
			throws Exception {

		String swankPortalId = "";

		JSONArray jsonArray = new JSONArray(respond);

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject settingJsonObject = jsonArray.optJSONObject(i);

			String key = settingJsonObject.optString(SETTINGS_KEY);

			if (SETTINGS_SWANK_PORTAL.equals(key)) {
				swankPortalId = settingJsonObject.optString(SETTINGS_VALUE);
				break;
			}

		}

		return swankPortalId;

	}

}
