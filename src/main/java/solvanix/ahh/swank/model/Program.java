/*
 * Plain data holder with getters and setters. Its one behaviour is isMovie, which compares
 * programType with a constant. Setters store the caller's object itself, so list getters return
 * the same live list. Object fields start null and int fields start at 0 until they are set.
 */
package solvanix.ahh.swank.model;

import java.util.List;

/**
 * A Swank program: a movie or an episode as the portal sends it, or a series entry that
 * SwankCacheManager builds from the episodes (its episodes by season in episodeSerieses). The
 * header is the grid section the program shows under.
 */
public class Program {

	/**
	 * The match is exact and case-sensitive, so "movie" or "MOVIE" does not count as a movie.
	 */
	private static final String MOVIE_PROGRAM_TYPE = "Movie";

	private int id;

	private String programType;

	private String title;

	private String release;

	private String description;

	private String language;

	private String posterUrl;

	private String contentId;

	private String filmId;

	private String mediaSource;

	private String encodeType;

	private String bumperUrl;

	private List<String> actorsList;

	private List<String> directorsList;

	/**
	 * These are raw ids, held apart from categoryList; setting one never changes the other.
	 */
	private List<Integer> categoryIds;

	private List<Category> categoryList;

	private List<Rating> ratingList;

	private String seriesTitle;

	private String episodeName;

	/**
	 * This stays 0 unless it is set, so a 0 can mean either "not set" or a real value of 0.
	 */
	private int episodeNumber;

	private int seasonNumber;

	private int sequanceNumber;

	/**
	 * Stays null until setEpisodeSerieses is called.
	 */
	private List<List<Program>> episodeSerieses;

	private String header;

	/**
	 * A program is a movie when its ProgramType is "Movie"; episodes and the series entries made
	 * from them are not.
	 */
	public boolean isMovie() {
		// The constant comes first, so a null programType returns false instead of throwing.
		return MOVIE_PROGRAM_TYPE.equals(programType);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProgramType() {
		return programType;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getMediaSource() {
		return mediaSource;
	}

	public void setMediaSource(String mediaSource) {
		this.mediaSource = mediaSource;
	}

	public String getEncodeType() {
		return encodeType;
	}

	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}

	public String getBumperUrl() {
		return bumperUrl;
	}

	public void setBumperUrl(String bumperUrl) {
		this.bumperUrl = bumperUrl;
	}

	public List<String> getActorsList() {
		return actorsList;
	}

	public void setActorsList(List<String> actorsList) {
		// The list is kept by reference, so later changes by the caller show up here.
		this.actorsList = actorsList;
	}

	public List<String> getDirectorsList() {
		return directorsList;
	}

	public void setDirectorsList(List<String> directorsList) {
		this.directorsList = directorsList;
	}

	public List<Integer> getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(List<Integer> categoryIds) {
		this.categoryIds = categoryIds;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public List<Rating> getRatingList() {
		return ratingList;
	}

	public void setRatingList(List<Rating> ratingList) {
		this.ratingList = ratingList;
	}

	public String getSeriesTitle() {
		return seriesTitle;
	}

	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public int getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(int episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	public int getSeasonNumber() {
		return seasonNumber;
	}

	public void setSeasonNumber(int seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	public int getSequanceNumber() {
		return sequanceNumber;
	}

	public void setSequanceNumber(int sequanceNumber) {
		this.sequanceNumber = sequanceNumber;
	}

	public List<List<Program>> getEpisodeSerieses() {
		// Returns the stored list itself; changing it changes this program.
		return episodeSerieses;
	}

	public void setEpisodeSerieses(List<List<Program>> episodeSerieses) {
		this.episodeSerieses = episodeSerieses;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
