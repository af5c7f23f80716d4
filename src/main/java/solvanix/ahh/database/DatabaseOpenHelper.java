/*
 * Defines the schema of the app's local SQLite database: constants for table and column names, and
 * the CREATE TABLE statements built from those constants. The constructor gives the database file
 * name and version. SQLiteOpenHelper calls onCreate once, on the first open that finds no
 * database, and onCreate then runs all fifteen statements in turn. Clinic data lives in physician,
 * speciality, service, clinic, phone and address tables joined by link tables. A separate group
 * holds content sections, categories, programs and ratings. onUpgrade has an empty body, so
 * raising the version leaves the existing tables as they are.
 */
package solvanix.ahh.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import solvanix.ahh.app.AHHExceptionHandler;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "AHHDatabase";

	/**
	 * Table names; each is also the name that the matching CREATE TABLE string below uses.
	 * Changing one here only affects databases created afterwards, because onCreate never runs
	 * again on a file that already exists.
	 */
	public static final String TABLE_PHYSICIANS = "physicians";
	public static final String TABLE_SPECIALITIES = "specialities";
	public static final String TABLE_SERVICES = "services";
	public static final String TABLE_CLINIC = "clinic";
	public static final String TABLE_PHONE = "phone_numbers";
	public static final String TABLE_ADDRESS = "address";
	public static final String TABLE_PHONE_CLINIC = "phone_clinic";
	public static final String TABLE_PHYSICIAN_CLINICS = "physician_clinics";
	public static final String TABLE_CLINIC_SERVICES = "clinic_services";
	public static final String TABLE_PHYSICIAN_SPECIALITIES = "physician_specialities";
	public static final String TABLE_CONTENT_SECTIONS = "content_sections";
	public static final String TABLE_CONTENT_SECTIONS_DATA = "content_sections_data";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_PROGRAM = "program";
	public static final String TABLE_RATING = "rating";

	/**
	 * Shared primary-key column name for every entity table; the physician_clinics,
	 * clinic_services and physician_specialities link tables key on linkID instead, and
	 * phone_clinic has no id column at all.
	 */
	public static final String ID = "id";

	// Physician Table
	public static final String PHYSICIAN_DISPLAY_NAME = "displayName";
	/**
	 * The name columns are kept apart from displayName, so the string shown to users and the parts
	 * used for sorting or searching can differ.
	 */
	public static final String PHYSICIAN_LAST_NAME = "lastName";
	public static final String PHYSICIAN_GENERATIONAL_SUFFIX = "generationalSuffix";
	public static final String PHYSICIAN_FIRST_NAME = "firstName";
	public static final String PHYSICIAN_MIDDLE_NAME = "middleName";
	public static final String PHYSICIAN_PHOTO_RELATIVE_PHOTO = "photoRelativePath";
	public static final String PHYSICIAN_DESCRIPTION = "description";

	/**
	 * When an array like this is passed as a query projection, cursor column indexes follow the
	 * array order, not the CREATE TABLE order: lastName is index 2 here but the last column in the
	 * table.
	 */
	public static final String[] PHYSICIAN_TABLE_COLUMNS = { ID,
			PHYSICIAN_DISPLAY_NAME, PHYSICIAN_LAST_NAME,
			PHYSICIAN_GENERATIONAL_SUFFIX, PHYSICIAN_FIRST_NAME,
			PHYSICIAN_MIDDLE_NAME, PHYSICIAN_PHOTO_RELATIVE_PHOTO,
			PHYSICIAN_DESCRIPTION };

	// Speciality Table
	public static final String SPECIALITY_TITLE = "title";

	public static final String[] SPECIALITY_TABLE_COLUMNS = { ID,
			SPECIALITY_TITLE };

	// Service Table
	public static final String SERVICE_TITLE = "title";

	public static final String[] SERVICE_TABLE_COLUMNS = { ID, SERVICE_TITLE };

	// Clinic Table
	public static final String CLINIC_NAME = "name";
	/**
	 * The strings "description" and "photoRelativePath" also name physician columns. In a query
	 * that joins physicians and clinics they must be prefixed with the table name to say which one
	 * is meant.
	 */
	public static final String CLININC_DESCRIPTION = "description";
	public static final String CLININC_PHOTO_PATH = "photoRelativePath";

	public static final String[] CLINIC_TABLE_COLUMNS = { ID, CLINIC_NAME,
			CLININC_DESCRIPTION, CLININC_PHOTO_PATH };

	// Phone Table
	public static final String PHONENUMBER_AREACODE = "areaCode";
	/**
	 * The number parts are TEXT columns, so leading zeros in an area code or prefix survive. Only
	 * phoneNumberTypeCode is declared INTEGER.
	 */
	public static final String PHONENUMBER_PREFIX = "prefix";
	public static final String PHONENUMBER_SUFFIX = "suffix";
	public static final String PHONENUMBER_EXTENSION = "extension";
	public static final String PHONENUMBER_DISPLAY = "displayNumber";
	public static final String PHONENUMBER_CODE = "phoneNumberTypeCode";

	public static final String[] PHONENUMBER_TABLE_COLUMNS = { ID,
			PHONENUMBER_AREACODE, PHONENUMBER_PREFIX, PHONENUMBER_SUFFIX,
			PHONENUMBER_EXTENSION, PHONENUMBER_DISPLAY, PHONENUMBER_CODE };

	// Address Table
	public static final String CLINIC_ADDRESS_1 = "addressLine1";
	/**
	 * zipCode is declared INTEGER while the other address parts are TEXT; latitude and longitude
	 * are declared double, which SQLite stores with REAL affinity.
	 */
	public static final String CLINIC_ADDRESS_2 = "addressLine2";
	public static final String CLINIC_ADDRESS_CITY = "city";
	public static final String CLINIC_ADDRESS_STATE = "state";
	public static final String CLINIC_ADDRESS_ZIPCODE = "zipCode";
	public static final String CLINIC_ADDRESS_DISPLAY = "displayAddress";
	public static final String CLINIC_ADDRESS_CODE = "addressTypeCode";
	public static final String CLININC_ADDRESS_LAT = "latitude";
	public static final String CLININC_ADDRESS_LONG = "longitude";
	/**
	 * Clinic references use two spellings. The address and phone_clinic tables use "clinicID",
	 * while physician_clinics and clinic_services use "facilityID" through CLINICID. Queries must
	 * use the constant that matches each table.
	 */
	public static final String CLINIC_ID = "clinicID";

	public static final String[] ADDRESS_TABLE_COLUMNS = { ID,
			CLINIC_ADDRESS_1, CLINIC_ADDRESS_2, CLINIC_ADDRESS_CITY,
			CLINIC_ADDRESS_STATE, CLINIC_ADDRESS_ZIPCODE,
			CLINIC_ADDRESS_DISPLAY, CLINIC_ADDRESS_CODE, CLININC_ADDRESS_LAT,
			CLININC_ADDRESS_LONG, CLINIC_ID };

	// Phone-Clinic Table
	public static final String PHONE_ID = "phone_id";

	public static final String[] PHONEClinic_TABLE_COLUMNS = { PHONE_ID };

	// Physician-Clinic Table
	public static final String PHYSICIANID = "physicianID";
	public static final String CLINICID = "facilityID";
	/**
	 * Each link row has its own INTEGER PRIMARY KEY, and SQLite assigns it when an insert leaves
	 * it out. There is no unique constraint on the id pair, so the same physician and clinic can
	 * be linked twice.
	 */
	public static final String LINKID = "linkID";

	public static final String[] PHYSICIAN_CLINICS_TABLE_COLUMNS = {
			PHYSICIANID, CLINICID, LINKID };

	// Clinics-Services Table
	public static final String SERVICEID = "serviceID";

	public static final String[] CLINICS_SERVICES_TABLE_COLUMNS = { SERVICEID,
			CLINICID, LINKID };

	// Physician-Speciality Table
	public static final String SPECIALITYID = "specialtyID";

	public static final String[] PHYSICIAN_SPECIALITY_TABLE_COLUMNS = {
			SPECIALITYID, PHYSICIANID, LINKID };

	// Content Section Table
	public static final String CONTENT_SECTION_KEY = "key";
	public static final String CONTENT_SECTION_NAME = "name";

	public static final String[] CONTENT_SECTION_TABLE_COLUMNS = { ID,
			CONTENT_SECTION_KEY, CONTENT_SECTION_NAME };

	// Content Section Data Table
	public static final String CONTENT_SECTION_DATA_SECTION_ID = "sectionId";
	public static final String CONTENT_SECTION_DATA_DATA = "data";
	public static final String CONTENT_SECTION_DATA_TYPE = "dataType";
	public static final String CONTENT_SECTION_DATA_HEADER_TITLE = "headerTitle";

	/**
	 * Data rows carry their own "key" column, reused from the section table, as well as sectionId,
	 * which points at content_sections.id.
	 */
	public static final String[] CONTENT_SECTION_DATA_TABLE_COLUMN = { ID,
			CONTENT_SECTION_DATA_SECTION_ID, CONTENT_SECTION_KEY,
			CONTENT_SECTION_DATA_TYPE, CONTENT_SECTION_DATA_HEADER_TITLE,
			CONTENT_SECTION_DATA_DATA };
	// Category
	public static final String CATEGORY_NAME = "name";

	public static final String[] CATEGORY_TABLE_COLUMNS = { ID, CATEGORY_NAME };

	// Program
	public static final String PROGRAM_CATEGORIES  = "CategoryIds";
	public static final String PROGRAM_TITLE  = "Title";
	public static final String PROGRAM_RELEASE_YEAR  = "ReleaseYear";
	public static final String PROGRAM_DIRECTORS  = "Directors";
	public static final String PROGRAM_DESCRIPTION  = "Description";
	public static final String PROGRAM_SEQUENCE_NUMBER  = "SequenceNumber";
	public static final String PROGRAM_PROGRAM_TYPE  = "ProgramType";
	public static final String PROGRAM_ACTORS  = "Actors";
	public static final String PROGRAM_EPISODE_NAME  = "EpisodeName";
	public static final String PROGRAM_CONTENT_ID  = "ContentId";
	public static final String PROGRAM_FILM_LANGUAGE  = "FilmLanguage";
	public static final String PROGRAM_MEDIA_SOURCE  = "MediaSource";
	public static final String PROGRAM_POSTER_URL  = "PosterUrl";
	public static final String PROGRAM_EPISODE_NUMBER  = "EpisodeNumber";
	public static final String PROGRAM_SEASON_NUMBER  = "SeasonNumber";
	public static final String PROGRAM_FILM_ID  = "FilmId";
	public static final String PROGRAM_BUMPER_URL  = "BumperURL";
	public static final String PROGRAM_SERIES_TITLE = "SeriesTitle";

	/**
	 * The column order follows the CREATE TABLE statement for most of the list, but SequenceNumber
	 * and BumperURL swap places. Index-based cursor reads must follow the array that was actually
	 * used as the projection.
	 */
	public static final String[] PROGRAM_TABLE_COLUMNS = {ID,
		PROGRAM_RELEASE_YEAR, PROGRAM_DESCRIPTION, PROGRAM_PROGRAM_TYPE,
			PROGRAM_ACTORS, PROGRAM_EPISODE_NAME, PROGRAM_CONTENT_ID,
			PROGRAM_FILM_LANGUAGE, PROGRAM_MEDIA_SOURCE, PROGRAM_POSTER_URL,
			PROGRAM_TITLE, PROGRAM_DIRECTORS, PROGRAM_CATEGORIES,
			PROGRAM_EPISODE_NUMBER, PROGRAM_SEASON_NUMBER, PROGRAM_FILM_ID,
			PROGRAM_BUMPER_URL, PROGRAM_SEQUENCE_NUMBER, PROGRAM_SERIES_TITLE};
	//rating
	public static final String RATING_VALUE  = "RatingValue";
	/**
	 * RatingFilmId is the column that the rating table's foreign key ties to program.id.
	 */
	public static final String RATING_FILM_ID  = "RatingFilmId";
	public static final String RATING_NAME  = "RatingName";

	public static final String[] RATING_TABLE_COLUMNS = { ID,
		RATING_FILM_ID, RATING_VALUE, RATING_NAME };
	
	/**
	 * A null CursorFactory means queries return SQLite's default cursor. The database file is only
	 * opened or created when getReadableDatabase or getWritableDatabase is first called, not here.
	 */
	public DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * These strings are instance fields, so they are only built when a helper is constructed, from
	 * the static constants above. The column order differs from PHYSICIAN_TABLE_COLUMNS: lastName
	 * is the last column here.
	 */
	private String CREATE_PHYSICIAN_TABLE = "CREATE TABLE "
			+ TABLE_PHYSICIANS + "(" + ID + " INTEGER PRIMARY KEY,"
			+ PHYSICIAN_DISPLAY_NAME + " TEXT," + PHYSICIAN_GENERATIONAL_SUFFIX
			+ " TEXT," + PHYSICIAN_FIRST_NAME + " TEXT," + PHYSICIAN_MIDDLE_NAME
			+ " TEXT," + PHYSICIAN_PHOTO_RELATIVE_PHOTO + " TEXT,"
			+ PHYSICIAN_DESCRIPTION + " TEXT," + PHYSICIAN_LAST_NAME + " TEXT)";

	private String CREATE_SPECIALITY_TABLE = "CREATE TABLE "
			+ TABLE_SPECIALITIES + "(" + ID + " INTEGER PRIMARY KEY,"
			+ SPECIALITY_TITLE + " TEXT)";

	private String CREATE_SERVICE_TABLE = "CREATE TABLE " + TABLE_SERVICES
			+ "(" + ID + " INTEGER PRIMARY KEY," + SERVICE_TITLE + " TEXT)";

	/**
	 * Physicians and clinics are not linked by columns in either table; the relation lives only in
	 * physician_clinics.
	 */
	private String CREATE_CLINIC_TABLE = "CREATE TABLE " + TABLE_CLINIC + "("
			+ ID + " INTEGER PRIMARY KEY," + CLINIC_NAME + " TEXT,"
			+ CLININC_DESCRIPTION + " TEXT," + CLININC_PHOTO_PATH + " TEXT)";

	private String CREATE_PHONE_TABLE = "CREATE TABLE " + TABLE_PHONE + "("
			+ ID + " INTEGER PRIMARY KEY," + PHONENUMBER_AREACODE + " TEXT,"
			+ PHONENUMBER_PREFIX + " TEXT," + PHONENUMBER_SUFFIX + " TEXT,"
			+ PHONENUMBER_EXTENSION + " TEXT," + PHONENUMBER_DISPLAY + " TEXT,"
			+ PHONENUMBER_CODE + " INTEGER" + ");";

	/**
	 * Each address points at its clinic through clinicID, so a clinic can have several address
	 * rows. SQLite checks foreign key clauses like this one only on connections where foreign key
	 * enforcement has been turned on.
	 */
	private String CREATE_ADDRESS_TABLE = "CREATE TABLE " + TABLE_ADDRESS + "("
			+ ID + " INTEGER PRIMARY KEY," + CLINIC_ADDRESS_1 + " TEXT,"
			+ CLINIC_ADDRESS_2 + " TEXT," + CLINIC_ADDRESS_CITY + " TEXT,"
			+ CLINIC_ADDRESS_STATE + " TEXT," + CLINIC_ADDRESS_ZIPCODE
			+ " INTEGER," + CLINIC_ADDRESS_DISPLAY + " TEXT," + CLINIC_ID
			+ " INTEGER," + CLINIC_ADDRESS_CODE + " INTEGER, " + CLININC_ADDRESS_LAT + " double," + CLININC_ADDRESS_LONG + " double,"
			+ " FOREIGN KEY (" + CLINIC_ID + ") REFERENCES " + TABLE_CLINIC
			+ "(" + ID + ")" + ");";

	/**
	 * The composite primary key on (phone_id, clinicID) makes SQLite reject a second row with the
	 * same pair, unlike the link tables below, which key on linkID.
	 */
	private String CREATE_PHONE_CLINIC_TABLE = "CREATE TABLE "
			+ TABLE_PHONE_CLINIC + "(" + PHONE_ID + " INTEGER," + CLINIC_ID
			+ " INTEGER," + "PRIMARY KEY (" + PHONE_ID + "," + CLINIC_ID + ")"
			+ " FOREIGN KEY (" + PHONE_ID + ") REFERENCES " + TABLE_PHONE + "("
			+ ID + ")" + " FOREIGN KEY (" + CLINIC_ID + ") REFERENCES "
			+ TABLE_CLINIC + "(" + ID + ")" + ");";

	/**
	 * The linkID, facilityID and physicianID columns match PHYSICIAN_CLINICS_TABLE_COLUMNS in name
	 * but not in order.
	 */
	private String CREATE_PHYSICIAN_CLINICS_TABLE = "CREATE TABLE "
			+ TABLE_PHYSICIAN_CLINICS + "(" + LINKID + " INTEGER PRIMARY KEY,"
			+ CLINICID + " INTEGER," + PHYSICIANID + " INTEGER," + " FOREIGN KEY ("
			+ PHYSICIANID + ") REFERENCES " + TABLE_PHYSICIANS + "(" + ID
			+ ")" + " FOREIGN KEY (" + CLINICID + ") REFERENCES "
			+ TABLE_CLINIC + "(" + ID + ")" + ");";

	private String CREATE_CLINICS_SERVICES_TABLE = "CREATE TABLE "
			+ TABLE_CLINIC_SERVICES + "(" + LINKID + " INTEGER PRIMARY KEY,"
			+ CLINICID + " INTEGER," + SERVICEID + " INTEGER," + " FOREIGN KEY ("
			+ SERVICEID + ") REFERENCES " + TABLE_SERVICES + "(" + ID + ")"
			+ " FOREIGN KEY (" + CLINICID + ") REFERENCES " + TABLE_CLINIC
			+ "(" + ID + ")" + ");";

	/**
	 * Both speciality links and physician links point at ids in their entity tables. Deleting a
	 * physician leaves rows here unless enforcement is on or the caller removes them.
	 */
	private String CREATE_PHYSICIAN_SPECIALITIES_TABLE = "CREATE TABLE "
			+ TABLE_PHYSICIAN_SPECIALITIES + "(" + LINKID
			+ " INTEGER PRIMARY KEY," + SPECIALITYID + " INTEGER,"
			+ PHYSICIANID + " INTEGER," + " FOREIGN KEY (" + SPECIALITYID
			+ ") REFERENCES " + TABLE_SPECIALITIES + "(" + ID + ")"
			+ " FOREIGN KEY (" + PHYSICIANID + ") REFERENCES "
			+ TABLE_PHYSICIANS + "(" + ID + ")" + ");";

	private String CREATE_CONTENT_SECTION_TABLE = "CREATE TABLE "
			+ TABLE_CONTENT_SECTIONS + "(" + ID + " INTEGER PRIMARY KEY,"
			+ CONTENT_SECTION_KEY + " TEXT," + CONTENT_SECTION_NAME + " TEXT);";

	/**
	 * The section reference is declared last, before its FOREIGN KEY clause, so a positional
	 * insert must put sectionId at the end. The header title and the payload text live in separate
	 * TEXT columns.
	 */
	private String CREATE_CONTENT_SECTION_DATA_TABLE = "CREATE TABLE "
			+ TABLE_CONTENT_SECTIONS_DATA + "(" + ID + " INTEGER PRIMARY KEY,"
			+ CONTENT_SECTION_KEY + " TEXT," + CONTENT_SECTION_DATA_HEADER_TITLE + " TEXT,"
			+ CONTENT_SECTION_DATA_DATA + " TEXT," + CONTENT_SECTION_DATA_TYPE
			+ " TEXT," + CONTENT_SECTION_DATA_SECTION_ID + " INTEGER,"
			+ " FOREIGN KEY (" + CONTENT_SECTION_DATA_SECTION_ID + ") REFERENCES "
			+ TABLE_CONTENT_SECTIONS + "(" + ID + ")" + ");";

	private String CREATE_CATEGORY_TABLE =  "CREATE TABLE " 
			+ TABLE_CATEGORY + "(" + ID + " INTEGER PRIMARY KEY,"
			+ CATEGORY_NAME  + " TEXT" + ")";

	/**
	 * AUTOINCREMENT stops SQLite from reusing ids of deleted rows, which makes it keep a counter
	 * in sqlite_sequence. Without it, a new row may reuse the highest id after that row is
	 * removed.
	 */
	private String CREATE_PROGRAM_TABLE =  "CREATE TABLE "
			+ TABLE_PROGRAM + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ PROGRAM_RELEASE_YEAR  + " TEXT," + PROGRAM_DESCRIPTION  + " TEXT,"+ PROGRAM_PROGRAM_TYPE  + " TEXT,"
			+ PROGRAM_ACTORS  + " TEXT," + PROGRAM_EPISODE_NAME  + " TEXT,"
			+ PROGRAM_CONTENT_ID  + " TEXT," + PROGRAM_FILM_LANGUAGE  + " TEXT,"+ PROGRAM_MEDIA_SOURCE  + " TEXT,"
			+ PROGRAM_POSTER_URL  + " TEXT," + PROGRAM_TITLE  + " TEXT,"
			+ PROGRAM_DIRECTORS  + " TEXT," + PROGRAM_CATEGORIES  + " TEXT,"+ PROGRAM_EPISODE_NUMBER  + " INTEGER,"
			+ PROGRAM_SEASON_NUMBER  + " INTEGER," + PROGRAM_FILM_ID  + " TEXT,"+ PROGRAM_SEQUENCE_NUMBER  + " INTEGER,"
			+ PROGRAM_BUMPER_URL  + " TEXT," + PROGRAM_SERIES_TITLE  + " TEXT)";
	
	/**
	 * Ratings reference programs by RatingFilmId, so one program can have many rating rows, each
	 * with its own name and value.
	 */
	private String CREATE_RATING_TABLE =  "CREATE TABLE " 
			+ TABLE_RATING + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ RATING_VALUE  + " TEXT," + RATING_FILM_ID  + " TEXT," + RATING_NAME  + " TEXT,"
			+ " FOREIGN KEY (" + RATING_FILM_ID + ") REFERENCES " + TABLE_PROGRAM
			+ "(" + ID + ")" + ");";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any failure is passed to the handler and thrown on, so SQLiteOpenHelper rolls the
		// schema back and calls onCreate again at the next open, instead of keeping a database
		// with tables missing.
		try {
		db.execSQL(CREATE_PHYSICIAN_TABLE);
		db.execSQL(CREATE_SPECIALITY_TABLE);
		db.execSQL(CREATE_SERVICE_TABLE);
		db.execSQL(CREATE_CLINIC_TABLE);
		db.execSQL(CREATE_ADDRESS_TABLE);
		db.execSQL(CREATE_PHONE_TABLE);
		db.execSQL(CREATE_PHONE_CLINIC_TABLE);
		db.execSQL(CREATE_PHYSICIAN_CLINICS_TABLE);
		db.execSQL(CREATE_CLINICS_SERVICES_TABLE);
		db.execSQL(CREATE_PHYSICIAN_SPECIALITIES_TABLE);
		db.execSQL(CREATE_CONTENT_SECTION_TABLE);
		db.execSQL(CREATE_CONTENT_SECTION_DATA_TABLE);
		db.execSQL(CREATE_CATEGORY_TABLE);
		db.execSQL(CREATE_PROGRAM_TABLE);
		db.execSQL(CREATE_RATING_TABLE);
		}catch (Exception e){
			AHHExceptionHandler.handleException(e);
			throw e;
		}
	}

	// Method is called during an upgrade of the database,
	// e.g. if you increase the database version
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
