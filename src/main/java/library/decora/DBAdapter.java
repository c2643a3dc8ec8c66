/*
 * Wraps one SQLite catalogue database on Android. A private SQLiteOpenHelper opens it, and on
 * first creation a background task downloads a SQL script and runs it to build the tables,
 * reporting success to the OnCallBackDatabaseCreateListener set by initInterface. After open()
 * stores the writable handle in db, the query methods each run one SELECT over products,
 * categories, media, stores, news, favourites or brand settings and return a Cursor already moved
 * to its first row, which the caller reads and closes. The DeleteExistingDB methods each empty one
 * table, and small getters turn brand-setting rows into flags and values, keeping the last value
 * read in shared fields. Call open() before any other method and close() when done.
 */
package library.decora;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DBAdapter {
	
	public static final String DATABASE_NAME = "dsmc";
	public static final String DATABASE_TABLE = "contacts";
	/**
	 * Taken from RequestParamsUtils. Raising it makes the helper call onUpgrade on the next
	 * open(), and onUpgrade only rebuilds when the stored version is 1.
	 */
	public static final int DATABASE_VERSION = RequestParamsUtils.DATABASE_VERSION;
	public static final String TAG = "DBAdapter";
	
	/**
	 * Set by initInterface and notified on the main thread when CreateTable finishes; while it is
	 * null the creation result is dropped.
	 */
	OnCallBackDatabaseCreateListener mOnCallBackDatabase;
	
	/**
	 * Set this before the task started by open() finishes, because onPostExecute reads the field
	 * at that moment, not when the task starts.
	 */
	public void initInterface(OnCallBackDatabaseCreateListener mlistener) {
		mOnCallBackDatabase = mlistener;
	}

	/**
	 * Owns the connection; open() gets db from it and close() closes through it.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs. Every query and exec method dereferences it, so calling one before
	 * open() throws a NullPointerException.
	 */
	private SQLiteDatabase db;
	private final Context context;
	/**
	 * These scratch fields are shared by the setting getters. disabledFeatures and Features are
	 * overwritten by every is...Disabled call, MenuType by both menu-type getters, and configValue
	 * by getUnit, getHiddenAttributes, getAppClosed and appState. A getter that finds no row and
	 * does not reset its field returns whatever an earlier call left there.
	 */
	private String disabledFeatures;
	private ArrayList<String> Features;
	private int MenuType;
	private String configValue;
	private String brandID;
	
	public int count ;

	/**
	 * Creates and upgrades the schema without defining any table itself: both paths hand the
	 * database to CreateTable, which runs the downloaded script.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			
			// A null factory gives the default cursor type.
			super(context, DATABASE_NAME, null, DBAdapter.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// onCreate returns before any table exists, because the statements run later on a
			// background thread against this same db object. On a fresh install, callers should
			// wait for the listener to report true before querying.
			new CreateTable().execute(db); // call asynch task 		
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Only an upgrade from version 1 does anything. For any other old version the tables
			// stay as they are, while the helper still records newVersion after this returns.
			if(oldVersion==1){
			
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion + ".");
			// Every table is dropped so the downloaded script can recreate it from nothing. IF
			// EXISTS keeps a table that is already missing from throwing and stopping the rest of
			// the list.
			db.execSQL("DROP TABLE IF EXISTS Attributes");
			db.execSQL("DROP TABLE IF EXISTS AttributesValues");
			db.execSQL("DROP TABLE IF EXISTS BrandSettingTypes");
			db.execSQL("DROP TABLE IF EXISTS BrandSettings");
			db.execSQL("DROP TABLE IF EXISTS Brochures");
			db.execSQL("DROP TABLE IF EXISTS Category");
			db.execSQL("DROP TABLE IF EXISTS City");
			db.execSQL("DROP TABLE IF EXISTS Country");
			db.execSQL("DROP TABLE IF EXISTS Favourites");
			db.execSQL("DROP TABLE IF EXISTS Gallery");
			db.execSQL("DROP TABLE IF EXISTS Gallery_To_Media");
			db.execSQL("DROP TABLE IF EXISTS GlobalProductTypes");
			db.execSQL("DROP TABLE IF EXISTS Media");
			db.execSQL("DROP TABLE IF EXISTS MediaType");
			db.execSQL("DROP TABLE IF EXISTS News");
			db.execSQL("DROP TABLE IF EXISTS NewsCategory");
			db.execSQL("DROP TABLE IF EXISTS News_To_Media");
			db.execSQL("DROP TABLE IF EXISTS Product");
			db.execSQL("DROP TABLE IF EXISTS ProductGroups");
			db.execSQL("DROP TABLE IF EXISTS Product_Price_Scheme");
			db.execSQL("DROP TABLE IF EXISTS Product_To_Attributes_To_Values");
			db.execSQL("DROP TABLE IF EXISTS Product_To_Media");
			db.execSQL("DROP TABLE IF EXISTS Products_To_Categories");
			db.execSQL("DROP TABLE IF EXISTS Sizes");
			db.execSQL("DROP TABLE IF EXISTS State");
			db.execSQL("DROP TABLE IF EXISTS StoreTypes");
			db.execSQL("DROP TABLE IF EXISTS Stores");
			db.execSQL("DROP TABLE IF EXISTS android_metadata");
			// Resets the "timestamp" key in the default preferences to a fixed value at the same
			// moment the tables are emptied.
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(
					DBAdapter.this.context).edit();
			e.putString("timestamp", "01-01-1995 00:00:00");
			// apply() updates the in-memory preferences at once and writes them to disk in the
			// background, so this does not block the upgrade.
			e.apply();

	        SharedPreferences.Editor e1 = PreferenceManager.getDefaultSharedPreferences(
					DBAdapter.this.context).edit();
	        e1.putString("true", "true");
	        e1.apply();

			// Reuses the normal creation path, so the rebuilt tables also arrive asynchronously
			// and are announced through the listener.
			onCreate(db);
			
		}
		}
	}
	
	/**
	 * Builds only the helper; no database file is opened or created until open().
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * getWritableDatabase may run onCreate or onUpgrade synchronously on this thread. Returning
	 * this lets a caller chain the calls, as in new DBAdapter(ctx).open().
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper's database. The db field still points at the closed handle, so call open()
	 * again before any further query.
	 */
	public void close() {
		DBHelper.close();
	}


	/**
	 * Starts a transaction in immediate mode, which lets other connections keep reading. Pair each
	 * call with endTransaction on the same thread.
	 */
	public void beginTransaction(){
		
		db.beginTransactionNonExclusive();
		
	}
	public void endTransaction(){
		
		// Success is marked unconditionally, so every call commits whatever statements ran since
		// beginTransaction.
		db.setTransactionSuccessful();

		db.endTransaction();
		
	}
	
	
	/**
	 * Runs the statements one at a time in array order. A failing statement is logged and skipped
	 * and the loop moves on, so one bad entry does not stop the others. An empty array does
	 * nothing.
	 */
	public void execAllSQLQuery(Context c ,String[]script ){
		for(int i =0; i<script.length; i++){
			try{
			
			
			db.execSQL(script[i]);
			
			}catch(Exception e ){
				e.printStackTrace();
			}
		}
		
	}
	

	public Cursor rowQuery(String query) throws SQLException {
		Cursor mCursor = null;
		
		// Text containing "$" is never run and the method returns null, so callers must check for
		// null.
		if(!query.contains("$")){
		 mCursor = db.rawQuery(query,
				null);
		
		
		if (mCursor != null) {
			// The cursor is evaluated lazily; moving to the first row is what makes SQLite execute
			// the statement.
			mCursor.moveToFirst();
			mCursor.close();
		}
		}
		return mCursor;

	}
	
	/**
	 * The query methods from here on share one shape: build the SQL, run rawQuery, move to the
	 * first row and return the open cursor. On an empty result moveToFirst returns false, so
	 * callers should test getCount() before reading a column, and they own the cursor and must
	 * close it. Here parentCategoryID goes into the SQL unquoted, so it must be numeric text.
	 */
	public Cursor getSubCategoryData(String parentCategoryID) throws SQLException {

		Cursor mCursor = db.rawQuery("select * from Category where ParentCategoryID="+parentCategoryID,
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor getSubCategoryData1() throws SQLException {

		// Inner join, so categories with no matching Media row are left out. The row holds both
		// tables' columns, so names such as ID appear twice and need care when read by name.
		Cursor mCursor = db.rawQuery("select * from Category join Media on Category.MediaID = Media.ID",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor getProductCategory(String categoryID) throws SQLException {

		// Returns only the link rows; a caller that needs product details must look them up
		// separately.
		Cursor mCursor = db.rawQuery("select * from Products_To_Categories where CategoryID='"+categoryID+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getMediaData(String mediaID) throws SQLException {

		Cursor mCursor = db.rawQuery("select * from Media where ID='"+mediaID+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}

	public Cursor getBrochuresData() throws SQLException {

		// Brochures.filepath holds a Media ID, which is why it is matched against m.ID. Rows come
		// out in the brochures' sequence order, and a brochure with no matching media row is
		// dropped.
		Cursor mCursor = db.rawQuery("select * from Brochures as b join media as m on m.ID = b.filepath order by b.sequence",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getBrochuresDataPlatina() throws SQLException {

		// SQLite treats column names case-insensitively, so this returns the same rows in the same
		// order as getBrochuresData.
		Cursor mCursor = db.rawQuery("select * from Brochures as b join media as m on m.ID = b.filepath order by b.Sequence",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}


	public Cursor getMediaData1(String productId) throws SQLException {

		// One row per media item linked to the product, with the Media columns first and the
		// Product_To_Media columns after them.
		Cursor mCursor = db.rawQuery("SELECT * FROM Media INNER JOIN Product_To_Media ON Media.ID=Product_To_Media.MediaID where Product_To_Media.ProductId='"+productId+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}

	
	public Cursor getAllStore() throws SQLException {

		// Every store row, without type, state or city names.
		Cursor mCursor = db.rawQuery("SELECT * FROM Stores",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getAllStoreforAGL() throws SQLException {

		// Adds each store's type columns. A store whose TypeID has no StoreTypes row is dropped by
		// the inner join.
		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getAllStoreforAGLofType(String typeid) throws SQLException {

		// Same join as getAllStoreforAGL, narrowed to one store type.
		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.TypeID ='"+typeid+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getShowRoomFromStateAGL(String stateid) {
		// Same join again, narrowed by state; getShowRoomFromCityAGL below narrows by city
		// instead.
		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.StateID ='"+stateid+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor getShowRoomFromCityAGL(String cityid) {
		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.CityID ='"+cityid+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor getAllStore1() throws SQLException {

		// Groups by upper(t1.Name), so stores whose names differ only in case collapse into one
		// row, and GROUP_CONCAT joins their type names with commas. For example, "ABC Tiles" of
		// type X and "abc tiles" of type Y give one row ending in "X,Y". The other columns come
		// from one store in the group. Stores of TypeID 32 are excluded, and stores without a
		// matching state or city row drop out.
		Cursor mCursor = db.rawQuery("Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.TypeID != 32 group by upper (t1.Name) order by t1.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getStoreType(String id) throws SQLException {

		// Name is column 0; an unknown id gives an empty cursor.
		Cursor mCursor = db.rawQuery("SELECT Name FROM StoreTypes where ID='"+id+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getSize(String sizeid) throws SQLException {

		// At most the matching Sizes row; an unknown ID gives an empty cursor.
		Cursor mCursor = db.rawQuery("Select * from Sizes where ID ='"+sizeid+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}

	
	public void insertCountry(String countryID, String countryName) {

		// Values are bound as arguments rather than placed in the SQL text, so any characters in
		// the name are stored as given.
		db.execSQL("insert into Country(ID,Name) values(?,?)",
				new Object[] { countryID, countryName });
		
	}

	public void deleteState(Context c) {

		// Removes every State row.
		db.execSQL("Delete FROM State");
		
	}

	public void insertState(String stateID, String stateName, String countryId) {

		// stateID is placed in the SQL unquoted while the name and countryId are quoted, so
		// stateID must be numeric text.
		db.execSQL("insert into State(ID,Name,CountryID) values(" + stateID
					+ ",'" + stateName + "','" + countryId + "');");

		
	}

	public void insertCity(String cityID, String stateID, String cityName) {
		
		// Same pattern as insertState: cityID unquoted and numeric, stateID and name quoted.
		db.execSQL("insert into City(ID,StateID,Name) values(" + cityID 
					+ ",'" + stateID + "','" + cityName + "');");

	
	}

	public Cursor getState() throws SQLException {

		// Only states with at least one store appear. The join yields one row per store, and
		// DISTINCT collapses them, so a state with three stores gives one row. Ordered by name.
		Cursor mCursor = db.rawQuery("select DISTINCT State.ID , State.Name from State JOIN Stores on State.ID=Stores.stateID ORDER BY State.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getState1(String TypeID) throws SQLException {

		// As getState, but a state appears only when at least one of its stores has the given
		// type.
		Cursor mCursor = db.rawQuery("select DISTINCT State.ID , State.Name from State JOIN Stores on State.ID=Stores.stateID where Stores.TypeID='" + TypeID +"' ORDER BY State.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getStateName(String StateID) throws SQLException {

		// Single Name column; an unknown ID gives an empty cursor.
		Cursor mCursor = db.rawQuery("Select Name from State where ID='" + StateID +"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getCityName(String CityID) throws SQLException {

		// Single Name column, like getStateName, looked up in City.
		Cursor mCursor = db.rawQuery("Select Name from City where ID='" + CityID +"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getCity1(String StateID,String TypeID) throws SQLException {

		// Cities of the given state that hold a store of the given type, each listed once.
		Cursor mCursor = db.rawQuery("SELECT DISTINCT City.ID , City.Name FROM City Join Stores on City.ID=Stores.CityID where City.StateID='" + StateID +"' and Stores.TypeID='" + TypeID +"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}

	public Cursor getCity(String StateID) throws SQLException {

		// Cities of the state that hold at least one store, each listed once; no ordering is
		// applied.
		Cursor mCursor = db.rawQuery("SELECT DISTINCT City.ID , City.Name FROM City Join Stores on City.ID=Stores.CityID where City.StateID='" + StateID +"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	public Cursor getFinish(final String id){
		
		// One row per attribute value linked to the product. The inner joins drop links whose
		// ValueID has no AttributesValues row.
		Cursor mCursor = db.rawQuery("select *  from  Product as p inner join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID inner join AttributesValues as av on av.ID=pta.ValueID where p.ID='"+id+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor getAttribute(final String id){
		
		// The left joins keep the product even with no attributes, which yields one row with null
		// attribute columns. With attributes, each link is paired with every value of that
		// attribute, not only the chosen one.
		Cursor mCursor = db.rawQuery("select *  from  Product as p left join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID left join Attributes as a on a.ID=pta.AttributeID left join AttributesValues as av on a.ID=av.AttributesID where p.ID='"+id+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public Cursor getAttribute1(final String id){
		
		// Groups by attribute, so each attribute gives one row whose group_concat column joins its
		// chosen values with commas; links to values Red and Blue give "Red,Blue". A product with
		// no attributes gives a single row with null attribute columns.
		Cursor mCursor = db.rawQuery("select p.ID, p.Name,  a.ID as AttributeID, a.Name as AttributeName, group_concat(av.Value), pta.Value as PTA_Value from Product as p \n" +
				"left join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID \n" +
				"left join Attributes as a on a.ID= pta.AttributeID \n" +
				"left join AttributesValues as av on av.ID=pta.ValueID  where p.ID='"+id+"'" +
						"group by a.id",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}

	public Cursor getShowRoomFromState(String StateID){
		// Raw Stores rows for the state, without type, state or city names.
		Cursor mCursor = db.rawQuery("SELECT * FROM Stores where StateID='" + StateID +"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getShowRoomFromState1(String StateID){
		// Same grouping and type-32 exclusion as getAllStore1, limited to one state.
		Cursor mCursor = db.rawQuery("Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.StateID='"+StateID+"' and t1.TypeID != 32 group by upper (t1.Name) order by t1.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getShowRoomFromCity(String cityid){
		// Raw Stores rows for the city.
		Cursor mCursor = db.rawQuery("SELECT * FROM Stores where CityID='" + cityid +"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getShowRoomFromCity1(String cityid){
		// No StoreTypes join and no GROUP_CONCAT. Returns one row per case-insensitive store name
		// in the city, with the State and City columns of one store from each group.
		Cursor mCursor = db.rawQuery("Select * from Stores AS t1 join State as s on t1.StateID= s.ID join City as c on t1.CityID = c.ID where t1.CityID='"+cityid+"' group by upper (t1.Name) order by t1.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getShowRoomFromCity1Copy(String cityid){
		// Same as getAllStore1 limited to one city, except that stores of TypeID 32 are not
		// excluded here.
		Cursor mCursor = db.rawQuery("Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.CityID='"+cityid+"' group by upper (t1.Name) order by t1.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getTestNewsData(){
        // All news rows, published or not, newest PublishedDate first.
        Cursor mCursor = db.rawQuery("select * from News ORDER BY PublishedDate desc",
                null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }
	
	
	public Cursor getNewsData(){
		
		// Published items only. "group by id" keeps a single row for a news ID that occurs more
		// than once.
		Cursor mCursor = db.rawQuery("select * from News where isPublished = 1 group by id ORDER BY PublishedDate desc",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getNewsData3(){
		
		// Published news of category 3 only; getNewsData2 below does the same for category 2.
		Cursor mCursor = db.rawQuery("select * from News where isPublished = 1 and newsCategoryId = 3 ORDER BY PublishedDate desc",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getNewsData2(){
		
		Cursor mCursor = db.rawQuery("select * from News where isPublished = 1 and newsCategoryId = 2 ORDER BY PublishedDate desc",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getNewsMedia(String newsid){
		// "group by media.id" returns each linked media item once, even if it is linked to the
		// news item more than once.
		Cursor mCursor = db.rawQuery("select * from Media INNER JOIN News_To_Media ON Media.ID = News_To_Media.MediaID WHERE News_To_Media.NewsID='"+newsid+"' group by media.id",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	
	
	public Cursor getCategory(){
		
		// Top-level categories are those whose ParentCategoryID is NULL; they are ordered by their
		// Sequence column.
		Cursor cur = db.rawQuery("select * from Category where ParentCategoryID IS null ORDER BY Sequence",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getCategoryKajaria(){
		
		// Same top-level set as getCategory, but sorted by name instead of Sequence.
		Cursor cur = db.rawQuery("select * from Category as c where c.ParentCategoryID is null order by c.Name",
				null);
		
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getSubCategoryKajaria(String id){
		
		// Direct children of one category only, sorted by name; deeper descendants need test1.
		Cursor cur = db.rawQuery("select * from Category as c where c.ParentCategoryID='"+id+"' order by c.Name",
				null);
		
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getSizeCategories(String id){
		
		// Sizes used by products in the category, each listed once however many products share it,
		// with the highest Dimension first.
		Cursor cur = db.rawQuery("select distinct s.ID, s.Dimension FROM Sizes as s \n" +
				"join Product as p on p.SizeID = s.ID \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID \n" +
				"where ptc.CategoryID='" + id + "' order by s.Dimension desc",
				null);
		
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductOfSize(String id, String sizeId){
		
		// Returns product rows with pta.Value exposed as Finish and the image URL and size.
		// Because the later inner join compares against a.ID, rows whose attribute is not named
		// FINISH (a.ID null) are dropped. A product with several images or finish links appears
		// once per combination.
		Cursor cur = db.rawQuery("select p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height from Product as p \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID\n" +
				"join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID \n" +
				"join Product_To_Media as ptm on ptm.ProductID= p.ID \n" +
				"join Media as m on m.ID = ptm.MediaID \n" +
				"left join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID \n" +
				"join AttributesValues as av on a.ID=av.ID \n" +
				"where ptc.CategoryID='" + id + "' and p.sizeid='"+sizeId+"' order by p.Name",
				null);
		if (cur != null) {
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductKajaria(String id){
		
		// Same query as getProductOfSize without the size filter.
		Cursor cur = db.rawQuery("select p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height from Product as p \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID \n" +
				"join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID \n" +
				"join Product_To_Media as ptm on ptm.ProductID= p.ID \n" +
				"join Media as m on m.ID = ptm.MediaID \n" +
				"left join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID \n" +
				"join AttributesValues as av on a.ID=av.ID \n" +
				"where ptc.CategoryID='" + id + "' order by p.Name",
				null);
		if (cur != null) {
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getAttributes(String productid){
		
		// For each attribute of the product, COALESCE(NULLIF(pta.Value,''), av.Value) uses the
		// free-text value unless it is NULL or empty, then falls back to the linked value.
		// Grouping by product and attribute joins those results with commas, so links with "" and
		// value Matt plus "Glossy" give "Matt,Glossy".
		Cursor mCursor = db.rawQuery("select pta.ID,pta.ProductID,a.id as AttributeID,a.Name as PropertyName,group_concat(  COALESCE(NULLIF(pta.Value,''),av.Value)) as Value from Product_To_Attributes_To_Values as pta\n" +
				"left join attributesvalues as av on av.ID=pta.ValueID \n" +
				"left join Attributes as a on a.ID=pta.AttributeID \n" +
				"Where pta.ProductID ='"+productid+"'group by pta.ProductID,a.id",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor getCategory1(){
		
		// The join condition sits in WHERE; for an inner join this behaves like ON, so only
		// top-level categories with a media row appear.
		Cursor cur = db.rawQuery("Select * from category join media where category.mediaid=media.id and parentcategoryid is null ORDER BY Sequence",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getSubCategory(String parent){
		
		// Direct children of parent in Sequence order, without media.
		Cursor cur = db.rawQuery("select * from Category where ParentCategoryID='"+parent+"' ORDER BY Sequence",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getSubCategory1(String parent){
		
		// Same as getSubCategory, but children without a media row are dropped.
		Cursor cur = db.rawQuery("Select * from category join media where category.mediaid=media.id and parentcategoryid='"+parent+"' ORDER BY Sequence",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProduct(String parent){
		
		// A product linked to the category more than once is returned once because of "group by
		// p.id". Rows are ordered by sequence, with name breaking ties.
		Cursor cur = db.rawQuery("select * from product as p join products_to_categories as ptc on p.id=ptc.productid where ptc.categoryid='"+parent+"' group by p.id order by p.sequence, p.name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductAGLNotNull(String parent){
		
		// pg.name != '' drops products whose group has an empty name, and because any comparison
		// with NULL is not true it also drops groups with a NULL name. Only media of type 1 are
		// joined, so each product yields one row per type-1 media item.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+parent+"'  and pg.name !='' and m.MediaTypeID=1 Order By p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductFilterBySizeAGL(String parent, String sizeId){
		
		// Same as getProductAGLNotNull, additionally limited to one size ID.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+parent+"' and pg.name !='' and p.SizeID= '"+sizeId+"' and m.MediaTypeID=1 Order By p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductSortBySizeAGL(String parent){
		
		// Same rows as getProductAGLNotNull, ordered by size dimension instead of name.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+parent+"'and pg.name !='' and m.MediaTypeID=1 Order By s.Dimension",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getProductAGL(String parent, String g_id){
		
		// One row per product of the given group in the category, with every media URL of any type
		// comma-joined in the extra column, for example "a.jpg,b.jpg".
		Cursor cur = db.rawQuery("SELECT *, GROUP_CONCAT(FileUrl) FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+parent+"' and pg.ID ='"+g_id+"' group by p.ID Order By p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getGroupsAGL(String parent) throws SQLException {

		// Lists each named group that has at least one product with a type-1 image in the
		// category. Products without a group drop out at the ProductGroups join; getGroupsAGLNull
		// fetches those.
		Cursor mCursor = db.rawQuery("select distinct pg.id, pg.name from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"join productGroups as pg on pg.id = p.groupid \n" +
				"where ptc.CategoryID='"+parent+"' and pg.name !='' and m.MediaTypeID=1 order By p.name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getGroupsAGLSortSize(String parent) throws SQLException {

		// Same groups as getGroupsAGL, ordered by size dimension.
		Cursor mCursor = db.rawQuery("select distinct pg.id, pg.name from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"join productGroups as pg on pg.id = p.groupid \n" +
				"where ptc.CategoryID='"+parent+"' and pg.name !='' and m.MediaTypeID=1 order By s.dimension",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getGroupsAGLNull(String parent) throws SQLException {

		// Products in the category with no GroupID at all, one row per type-1 media item.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+parent+"' and p.GroupID is null and m.MediaTypeID=1 order by p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getGroupsAGLNameNull(String parent) throws SQLException {

		// Products whose group exists but has an empty name. With getGroupsAGLNull and the
		// named-group queries, this splits a category's products by group state.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join ProductGroups as pg on pg.ID= p.groupID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+parent+"' and pg.name ='' and m.MediaTypeID=1 order by p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getGroupsAGLSortSizeNull(String parent) throws SQLException {

		// getGroupsAGLNull ordered by dimension.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+parent+"' and p.GroupID is null and m.MediaTypeID=1 order by s.dimension",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getGroupsAGLSortSizeNameNull(String parent) throws SQLException {

		// getGroupsAGLNameNull ordered by dimension.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join ProductGroups as pg on pg.ID= p.groupID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+parent+"' and pg.name ='' and m.MediaTypeID=1 order by s.dimension",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	

	public Cursor getGroupsAGLFiterSizeNull(String parent, String SizeID)
			throws SQLException {

		// getGroupsAGLNull limited to one size.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='" + parent +"' and p.GroupID is null and p.SizeID ='" + SizeID + "' and m.MediaTypeID=1 order by p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLFiterSizeNameNull(String parent, String SizeID)
			throws SQLException {

		// getGroupsAGLNameNull limited to one size.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join ProductGroups as pg on pg.ID= p.groupID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='" + parent +"' and pg.name ='' and p.SizeID ='" + SizeID + "' and m.MediaTypeID=1 order by p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	
	
	public Cursor getGroupsFilterBySizeAGL(String parent, String sizeid) throws SQLException {

		// Named groups in the category that contain a type-1-imaged product of the given size,
		// each listed once.
		Cursor mCursor = db.rawQuery("SELECT distinct pg.id, pg.name FROM Product as p \n" +
				"JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"join productGroups as pg on pg.id = p.groupid\n" +
				"where ptc.CategoryID='"+parent+"' and pg.name !='' and p.SizeID= '"+sizeid+"' and m.MediaTypeID=1 order By p.name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getProductPlatina(String parent){
		
		// No group filter; one row per product and type-1 media item, in product Sequence order.
		// Products without a matching size row drop out.
		Cursor cur = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"where ptc.CategoryID='"+parent+"'  and m.mediatypeid=1 order by p.Sequence",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}

	public Cursor getProductImagesPlatina(String parent){
		
		// One row per product with all its media URLs comma-joined, so two images a.jpg and b.jpg
		// give "a.jpg,b.jpg". No media type filter is applied.
		Cursor cur = db.rawQuery("select p.ID,p.Name, group_concat(m.FileUrl) from Product as p \n" +
				"join Products_To_Categories ptc ON p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join Media as m on m.ID=ptm.MediaID\n" +
				"where ptc.CategoryID='"+parent+"' group by p.ID Order By p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductSilicon(String parent){
		
		// No Sizes join, so products without a size row still appear, unlike the other type-1
		// product lists.
		Cursor cur = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"where ptc.CategoryID='"+parent+"' and m.MediaTypeID=1 order by p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProduct1(String parent){
		
		// Every media type, one row per product and media item, in no set order.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Product_To_Media as ptm on ptm.ProductID=p.ID inner join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+parent+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	
	public Cursor getProductArgil(String parent){
		
		// One row per product because of "group by p.id"; its media columns come from one of its
		// type-1 media rows.
		Cursor cur = db.rawQuery("select * from product as p join products_to_categories as ptc on p.id=ptc.productid \n" +
				"join sizes as s on p.sizeid=s.id join product_to_media as ptm on ptm.productid=p.id \n" +
				"join media as m on m.id=ptm.mediaid where ptc.categoryid='"+parent+"' and m.mediatypeid=1 group by p.id order by p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getAssociatedProduct(String code){
		
		// Matches on product Code rather than ID. A product yields one row per category link times
		// media item.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Product_To_Media as ptm on ptm.ProductID=p.ID inner join Media as m on m.ID=ptm.MediaID where p.Code='"+code+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getAssociatedProduct1(String code){
		
		// Matches on product Code and returns the same column set as getProductKajaria.
		Cursor cur = db.rawQuery("SELECT p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height FROM Product as p \n" +
				"JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID \n" +
				"join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID \n" +
				"join Product_To_Media as ptm on ptm.ProductID= p.ID \n" +
				"join Media as m on m.ID = ptm.MediaID \n" +
				"join AttributesValues as av on a.ID=av.ID\n" +
				"LEFT join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID where p.Code='"+code+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getVideos(String parent){
		
		// Returns every media row, of any type, for every product in the category.
		Cursor cur = db.rawQuery("SELECT * FROM Product INNER JOIN Products_To_Categories ON Product.ID=Products_To_Categories.ProductID inner join Product_To_Media on Product.ID = Product_To_Media.ProductID inner join Media on Product_To_Media.MediaID = Media.ID where Products_To_Categories.CategoryID='"+parent+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getRelatedProduct(String g_id, String p_id){
		
		// Other products in the same group; the given product ID is excluded. A product yields one
		// row per category link and media item.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID where p.GroupID='"+g_id+"'and p.ID !='"+p_id+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getRelatedProductPlatina(String g_id, String p_id){
		
		// Grouped form of getRelatedProduct: type-1 media only, one row per product, URLs
		// comma-joined, ordered by name.
		Cursor cur = db.rawQuery("SELECT *, GROUP_CONCAT(FileUrl) FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID where p.GroupID='"+g_id+"'and p.ID !='"+p_id+"' and m.mediatypeid=1 group by p.ID Order By p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}

	public Cursor getSearchProduct(String keyword){
		
		// The keyword is bound as an argument and wrapped in % for a substring match, so "oak"
		// matches "Dark Oak Plank". SQLite's LIKE ignores ASCII case, and % or _ typed by the user
		// act as wildcards. An empty keyword matches every name.
		Cursor cur = db.rawQuery("select p.ID as id,  p.name as name, c.name as category, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid,  p.Code, p.Description from Product as p " +
				"join Products_To_Categories as pc on pc.ProductID = p.id "+
				"join Category as c on c.id = pc.CategoryID " +
				"join Product_To_Media  as pm on p.id = pm.ProductID " +
				"join Media as m on m.id = pm.MediaID where p.name like ?",
				new String[]{"%" + keyword + "%"});
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getSearchProductAGL(String keyword){
		
		// Adds the size Dimension; the inner join on Sizes drops products with no size row.
		Cursor cur = db.rawQuery("select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid, s.Dimension from Product as p \n"+
				"join Products_To_Categories as pc on pc.ProductID=p.id \n"+
				"join Product_To_Media as pm on p.id = pm.ProductID \n"+
				"join Media as m on m.id=pm.MediaID \n"+
				"join Sizes as s on s.ID=p.SizeID \n"+
				"where p.name like ? and m.mediatypeid=1 order by p.name",
				new String[]{"%" + keyword + "%"});
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getSearchProductAGL1(String keyword){
		
		// Same query as getSearchProductAGL; only the keyword case differs, which SQLite ignores.
		Cursor cur = db.rawQuery("select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid, s.Dimension from Product as p \n"+
				"join Products_To_Categories as pc on pc.ProductID=p.id \n"+
				"join Product_To_Media as pm on p.id = pm.ProductID \n"+
				"join Media as m on m.id=pm.MediaID \n"+
				"join Sizes as s on s.ID=p.SizeID \n"+
				"where p.name like ? and m.MediaTypeID=1 Order By p.Name",
				new String[]{"%" + keyword + "%"});
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getSearchProductSilicon(String keyword){
			
			// As getSearchProductAGL but without Sizes, so unsized products still match.
			Cursor cur = db.rawQuery("select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid from Product as p \n"+
					"join Products_To_Categories as pc on pc.ProductID=p.id \n"+
					"join Product_To_Media as pm on p.id = pm.ProductID \n"+
					"join Media as m on m.id=pm.MediaID \n"+
					"where p.name like ? and m.MediaTypeID=1 Order By p.Name",
					new String[]{"%" + keyword + "%"});
			if(cur!=null){
				cur.moveToFirst();
			}
			
			return cur;
			
		}
	
	public Cursor getSearchedProduct(String keyword){
		
		// Only products with a link to attribute 88 match. "group by p.Name" keeps one row per
		// name, so two products that share a name collapse into one.
		Cursor cur = db.rawQuery("select p.id as ID, p.name, p.sizeid as SizeID, s.dimension as dimension, c.name as categoryname, pta.Value as Value, pta.attributeID as attributeId,ptm.MediaID,m.fileurl from product as p " +
				"join product_To_Attributes_To_Values as pta on pta.productID = p.id  "+ 
				"join product_To_Media as ptm on ptm.ProductID = p.id "+
				"join media as m on m.id=ptm.mediaID "+
				"join sizes as s on p.sizeID=s.iD "+ 
				"join products_To_Categories as ptc on ptc.productID=p.id " + 
				"join category as c on c.id=ptc.categoryID where pta.attributeID=88 and p.name like ? group by p.Name order by p.Name",
				new String[]{"%" + keyword + "%"});
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getSearchedProductKajaria(String keyword){
		
		// Substring match on the name, one row per product ID, ordered by name.
		Cursor cur = db.rawQuery("select p.id as ID, p.name, p.sizeid as SizeID, s.dimension as dimension, c.name as categoryname, pta.Value as Value, pta.attributeID as attributeId,ptm.MediaID,m.fileurl,m.Width,m.Height, p.Description \n" +
				"from product as p join product_To_Attributes_To_Values as pta on pta.productID = p.id \n"+
				"join AttributesValues as av on a.ID=av.ID\n" +
				"LEFT join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID\n" +
				"join product_To_Media as ptm on ptm.ProductID = p.id \n"+
				"join media as m on m.id=ptm.mediaID join sizes as s on p.sizeID=s.iD \n"+ 
				"join products_To_Categories as ptc on ptc.productID=p.id \n" + 
				"join category as c on c.id=ptc.categoryID where p.name like ? group by p.ID order by p.Name",
				new String[]{"%" + keyword + "%"});
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getProjectListing(String projectID){
		
		// Looks up a single product ID and returns one row per linked media item.
		Cursor cur = db.rawQuery("SELECT Product.ID, Name, FileUrl, MediaTypeID FROM Product INNER JOIN Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID where Product.ID='"+projectID+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getProductListing(String category){
		
		// Products in a category with their media, one row per product and media item.
		Cursor cur = db.rawQuery("SELECT Product.ID, Name, FileUrl, MediaTypeID FROM Product INNER JOIN Products_To_Categories on Product.ID = Products_To_Categories.ProductID inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID where Products_To_Categories.CategoryID='"+category+"'",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getGalleryImages(String id){
		
		// Product ID, name and URL for every media item in the category, sorted by product name.
		Cursor cur = db.rawQuery("SELECT p.ID, p.Name, m.FileUrl FROM Product as p JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' Order By p.Name",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getConfigSetting(int typeid){
		
		
		// typeid is an int, so concatenating it needs no quoting. The columns are BrandID (0),
		// Name (1) and Value (2), which is why the getters below read index 2.
		Cursor cur = db.rawQuery("select BrandID, BrandSettingTypes.Name, Value from BrandSettings join BrandSettingTypes on BrandSettingTypes.ID = BrandSettings.SettingTypeID where BrandSettings.SettingTypeID = "+typeid,
				null);
		
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getBannerImages(int id){
		
		// Value is column 0. getLogoImage and getDisabled run the same query and differ only in
		// the setting type the caller passes.
		Cursor cur = db.rawQuery("Select Value from BrandSettings where SettingTypeID="+id,
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	
	public Cursor getLogoImage(int id){
		
		Cursor cur = db.rawQuery("Select Value from BrandSettings where SettingTypeID= "+id,
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}

	public Cursor getDisabled(int id){
		
		Cursor cur = db.rawQuery("Select Value from BrandSettings where SettingTypeID="+id,
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	
	public Cursor getBrandID(){
		
		// Distinct brand IDs across all settings; getBrandIDValue reads only the first.
		Cursor cur = db.rawQuery("Select distinct BrandID From BrandSettings",
				null);
		if(cur!=null){
			cur.moveToFirst();
		}
		
		return cur;
		
	}
	

	public Cursor checkFavourites(String id) throws SQLException {

		// Non-empty when the product is a favourite. There is one row per category link, so
		// getCount() can exceed 1 for a single favourite.
		Cursor mCursor = db.rawQuery("Select * from Favourites INNER JOIN Product on Favourites.ProductID=Product.ID inner join Products_To_Categories ON Product.ID=Products_To_Categories.ProductID where Favourites.ProductID='"+id+"'",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	

	public void addFavourites(String id) throws SQLException {

		// The unnamed-column insert fits only if Favourites has exactly one column, and id goes in
		// unquoted, so it must be numeric text. Toast needs a thread with a Looper, normally the
		// main thread.
		db.execSQL("insert into Favourites values(" + id + ");");

		Toast.makeText(context, "Product Added To Favourites", Toast.LENGTH_SHORT).show();
	}
	
	public void removeFavourites(String id) throws SQLException {

		// Removes every Favourites row for that product, including duplicates.
		db.execSQL("Delete from Favourites where ProductID='"+id+"';");
		
		Toast.makeText(context, "Product Removed From Favourites", Toast.LENGTH_SHORT).show();
		
	}
	

	public Cursor getFavourites() throws SQLException {

		// A favourite whose product has no category link does not appear.
		Cursor mCursor = db.rawQuery("Select * from Favourites INNER JOIN Product on Favourites.ProductID=Product.ID inner join Products_To_Categories ON Product.ID=Products_To_Categories.ProductID",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getFavouritesAGL() throws SQLException {

		// The media type test is part of the join condition; for inner joins this filters like
		// WHERE, keeping type-1 media only.
		Cursor mCursor = db.rawQuery("Select * from Favourites as f join Product as p on f.ProductID=p.ID join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID and m.MediaTypeID=1 order by p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getFavouritesPlatina() throws SQLException {

		// Like getFavouritesAGL but ordered by product Sequence.
		Cursor mCursor = db.rawQuery("select * from Favourites as f \n" +
				"join Product as p on f.ProductID=p.ID \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID and m.mediatypeid=1 order by p.Sequence",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getFavouritesAGL1() throws SQLException {

		// Same rows and order as getFavouritesAGL.
		Cursor mCursor = db.rawQuery("Select * from Favourites as f INNER JOIN Product as p on f.ProductID=p.ID inner join Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID and m.MediaTypeID=1 Order By p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getFavouritesSilicon() throws SQLException {

		// No Sizes join, so favourites without a size still appear.
		Cursor mCursor = db.rawQuery("select * from Favourites as f \n" +
				"join Product as p on f.ProductID=p.ID \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID  \n" +
				"where m.MediaTypeID=1 order by p.Name",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	
	public Cursor getStateList(String keyword) throws SQLException {

		// States that have stores and whose name contains keyword anywhere, each listed once; the
		// match rules are the same as in getSearchProduct.
		Cursor mCursor = db.rawQuery("Select  distinct State.* from State inner join Stores on State.ID = Stores.StateID where State.Name like ?",
				new String[]{"%" + keyword + "%"});

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getCityList(String keyword) throws SQLException {

		// City counterpart of getStateList.
		Cursor mCursor = db.rawQuery("Select  distinct City.* from City inner join Stores on City.ID = Stores.CityID where City.Name like ?",
				new String[]{"%" + keyword + "%"});

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getFilterBySizes(String categoryid) throws SQLException {

		// Sizes used in the category, each listed once, ascending by Dimension.
		Cursor mCursor = db.rawQuery("SELECT distinct s.ID, s.Dimension FROM Product as p JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID join Sizes as s on s.ID = p.SizeID where ptc.CategoryID='"+categoryid+"' Order By s.Dimension",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getAllProductImages() throws SQLException {

		// FileUrl and Dimension for every product media item; products without a size row drop
		// out.
		Cursor mCursor = db.rawQuery("Select FileUrl, Dimension from Media join Product_To_Media on Product_To_Media.MediaID = Media.ID join Product on Product.ID= Product_To_Media.ProductID join Sizes on Sizes.ID=Product.SizeID",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getAllProductImages1() throws SQLException {

		// Every media URL linked to any product; a media item linked to two products appears
		// twice.
		Cursor mCursor = db.rawQuery("Select FileUrl from Media join Product_To_Media on Product_To_Media.MediaID = Media.ID",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getAllProductImages2(String categoryid) throws SQLException {

		// Every type-1 product image across all categories, ordered by category ID. A product in
		// two categories yields its images twice.
		Cursor mCursor = db.rawQuery("select m.fileurl from product as p \n" +
				"join products_to_categories as pc on pc.productID = p.id \n" +
				"join category as c on pc.categoryid = c.id \n" +
				"join product_to_media as pm on pm.productID = p.id \n" +
				"join media as  m on pm.mediaid = m.id \n" +
				"where m.mediatypeid=1 order by c.id",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor getAllProductImages3(String categoryid) throws SQLException {

		// Same rows as getAllProductImages2, plus each product's size Dimension.
		Cursor mCursor = db.rawQuery("select m.fileurl, s.Dimension from product as p \n" +
				"join products_to_categories as pc on pc.productID = p.id \n" +
				"join category as c on pc.categoryid = c.id \n" +
				"join product_to_media as pm on pm.productID = p.id \n" +
				"join media as  m on pm.mediaid = m.id join Sizes as s on s.ID=p.SizeID \n" +
				"where m.mediatypeid=1 order by c.id",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor test1 (String id) throws SQLException {

	// Recursive common table expression: it starts with the direct children of id and repeatedly
	// adds children of rows already found, returning every descendant at any depth but not id
	// itself. If 5 has child 7 and 7 has child 9, the result is 7 and 9.
	Cursor mCursor = db.rawQuery("WITH Emp_CTE AS ( SELECT id , ParentCategoryID  FROM Category \n" +
			"WHERE ParentCategoryID = '"+id+"' UNION ALL " +
			"\nSELECT E.id as id, E.ParentCategoryID FROM Category AS E \n" +
			"INNER JOIN Emp_CTE as  ecte ON ecte.id = e.ParentCategoryID )\n" +
			"SELECT id FROM Emp_CTE", 
			null);

	if (mCursor != null) {
		mCursor.moveToFirst();
	}

	return mCursor;
	
}
	
	public Cursor test () throws SQLException {

		// Product media URLs from every category except IDs 8247, 8248 and 8249, ordered by
		// category.
		Cursor mCursor = db.rawQuery("select m.fileurl from product as p join products_to_categories as pc on pc.productID = p.id \n" +
				"join category as c on pc.categoryid = c.id \n" +
				"join product_to_media as pm on pm.productID = p.id \n" +
				"join media as  m on pm.mediaid = m.id \n" +
				"where c.id not in (8247,8248,8249) order by c.ID",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
		
	}
	
	public Cursor DeleteExistingDB1() throws SQLException {

		// rawQuery only prepares the DELETE; moveToFirst steps it, which is what empties the
		// table. The same holds for every DeleteExistingDB method, and each returned cursor holds
		// no rows.
		Cursor mCursor = db.rawQuery("Delete From Attributes",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB3() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From AttributesValues",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB4() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From BrandSettingTypes",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB5() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From BrandSettings",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB6() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Brochures",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB7() throws SQLException {

		// Empties Category; subcategory and product-category links live in other tables and need
		// their own calls.
		Cursor mCursor = db.rawQuery("Delete From Category",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB8() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From City",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB9() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Country",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB10() throws SQLException {

		// Also removes the entries addFavourites stored, not only downloaded rows.
		Cursor mCursor = db.rawQuery("Delete From Favourites",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB11() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From GlobalProductTypes",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB26() throws SQLException {
			
			Cursor mCursor = db.rawQuery("Delete From Gallery",
					null);
			
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			
			return mCursor;
			
		}
	
	public Cursor DeleteExistingDB27() throws SQLException {
		
		Cursor mCursor = db.rawQuery("Delete From Gallery_To_Media",
				null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		
	}
	
	public Cursor DeleteExistingDB12() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Media",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB13() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From MediaType",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB14() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From News",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB15() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From NewsCategory",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB16() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From News_To_Media",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	
	public Cursor DeleteExistingDB17() throws SQLException {

		// Empties Product only; Product_To_Media, Product_To_Attributes_To_Values and
		// Products_To_Categories are cleared by DeleteExistingDB21, 20 and 22.
		Cursor mCursor = db.rawQuery("Delete From Product",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB18() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From ProductGroups",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB19() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Product_Price_Scheme",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB20() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Product_To_Attributes_To_Values",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB21() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Product_To_Media",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB22() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Products_To_Categories",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB23() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From Sizes",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB24() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From State",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB25() throws SQLException {

		Cursor mCursor = db.rawQuery("Delete From StoreTypes",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public Cursor DeleteExistingDB2() throws SQLException {

		// The numbers in these method names do not follow table order; DeleteExistingDB2 handles
		// Stores.
		Cursor mCursor = db.rawQuery("Delete From Stores",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getDimensions(String parentCategoryId) throws SQLException {

		// Dimensions of products with media whose category's parent is not the given ID, each
		// listed once. Categories whose parent is NULL never match, because comparing NULL with !=
		// is not true.
		Cursor mCursor = db.rawQuery("SELECT s.Dimension FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID " +
				"join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID join Category as c on c.ID=ptc.CategoryID " +
				"where c.parentcategoryid != '" + parentCategoryId + "' group by s.Dimension", 
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getAllMedia() throws SQLException {

		// URL and thumbnail of every media row.
		Cursor mCursor = db.rawQuery("select fileurl, thumbnail from media ", 
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	public boolean isNewsDisabled() {
		boolean disabled = false;
		Cursor c;
		
		// Setting type 14 holds a comma-separated list. It is lowercased and split, so
		// "News,Order" becomes ["news","order"] and this returns true. Entries must match exactly,
		// so " news" with a space does not count. With no row the result is false.
		c = getDisabled(14);
		if (c.getCount() > 0) {
			disabledFeatures = c.getString(0);
			Features = new ArrayList<String>(Arrays.asList(disabledFeatures.toLowerCase().split(",")));
			if(Features.contains("news")){
				disabled = true;
			}else{
				disabled = false;
			}
		}
		
		return disabled;
	}
	
	public boolean isOrderDisabled() {
		boolean disabled = false;
		Cursor c;
		
		// Same parsing as isNewsDisabled, looking for the entry "order".
		c = getDisabled(14);
		if (c.getCount() > 0) {
			disabledFeatures = c.getString(0);
			Features = new ArrayList<String>(Arrays.asList(disabledFeatures.toLowerCase().split(",")));
			if(Features.contains("order")){
				disabled = true;
			}else{
				disabled = false;
			}
		}
		return disabled;
	}
	

	public boolean isVirtualRoomDisabled() {
		boolean disabled = false;
		Cursor c;
		
		// Same parsing again, looking for "virtualroom".
		c = getDisabled(14);
		if (c.getCount() > 0) {
			disabledFeatures = c.getString(0);
			Features = new ArrayList<String>(Arrays.asList(disabledFeatures.toLowerCase().split(",")));
			if(Features.contains("virtualroom")){
				disabled = true;
			}else{
				disabled = false;
			}
		}
		return disabled;
	}
	
	/**
	 * Reads setting 12's Value as an int. With no row it returns the MenuType left by an earlier
	 * call, 0 at first.
	 */
	public int getMenuType(){
		Cursor c;
		c = getConfigSetting(12);
		if (c.getCount() > 0) {
			MenuType = c.getInt(2);
		}
		return MenuType;
	}
	
	/**
	 * Setting 17's Value. With no row it returns configValue from an earlier getter, null if none
	 * has set it yet.
	 */
	public String getUnit(){
		Cursor c;
		c = getConfigSetting(17);
		if (c.getCount() > 0) {
			configValue = c.getString(2);
		}
		return configValue;
	}
	
	
	public String getHiddenAttributes() {
		// Reset first, so a missing row gives an empty string instead of a value left over from
		// another getter.
		configValue = "";
		Cursor c = getConfigSetting(18);

		if (c.getCount() > 0) {
			configValue = c.getString(2);
		}
		c.close();
		
		return configValue;
	}
	
	/**
	 * Setting 7: a missing row, a null value or an empty value all give "false"; otherwise the
	 * stored text is returned unchanged.
	 */
	public String getAppClosed() {
		Cursor c = getConfigSetting(7);
		configValue = "false";
		if (c.getCount() > 0) {
			
			if(c.getString(2) != null && c.getString(2).length() > 0){
				configValue = c.getString(2);
			}else{
				configValue = "false";
			}
			
		}
		return configValue;
	}
	
	public String appState() {
		Cursor c;

		// Setting 6 read through getDisabled's column 0. With no row the previous configValue is
		// returned.
		c = getDisabled(6);
		if (c.getCount() > 0) {
			configValue = c.getString(0);
		}
		c.close();
		return configValue;
	}
	
	public String getBrandIDValue() {
		Cursor c;

		// First distinct BrandID. With no rows the earlier value is kept, null at first.
		c = getBrandID();
		if (c.getCount() > 0) {
			brandID = c.getString(0);
		}
		return brandID;
	}
	
	public int getMenuType2(){
		Cursor c;
		// Setting 16 read as an int. It shares MenuType with getMenuType, so either can return the
		// other's last value when its own row is missing.
		c = getDisabled(16);
		if (c.getCount() > 0) {
			MenuType = c.getInt(0);
		}
		return MenuType;
	}

	// Downloads the creation script and runs each ";"-separated statement on the new database
	private class CreateTable extends AsyncTask<SQLiteDatabase, Void, Boolean> {

		/**
		 * Runs on a background thread with the database from onCreate as params[0]. The whole
		 * response is read into memory before any statement runs.
		 */
		@Override
		protected Boolean doInBackground(SQLiteDatabase... params) {
			Boolean result = false;
			try {
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// A fresh client per run, issuing a plain GET to URLs.CREATE_DATABASE2.
			HttpGet httpGet = new HttpGet(URLs.CREATE_DATABASE2);
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity ht = response.getEntity();
			// BufferedHttpEntity holds the body in memory, so the stream can be read to the end
			// independently of the connection.
			InputStream is = new BufferedHttpEntity(ht).getContent();
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {

				// Lines are appended with no separator, so "CREATE TABLE A" followed by "(ID)"
				// becomes "CREATE TABLE A(ID)". Any space a statement needs must therefore be
				// inside a line, not supplied by the line break.
				total.append(line);

			}
			

			// split drops trailing empty pieces, so a script ending in ";" adds no empty
			// statement, and each piece gets its ";" back before execSQL. Statements run in script
			// order, and the first one that throws ends the loop.
			String[] scriptone = total.toString().split(";");
				for (int i = 0; i < scriptone.length; i++) {
					params[0].execSQL(scriptone[i] + ";");
				}
				result = true;

			
			} catch (IOException e) {
				result = false;
				params[0].setVersion(0); // no script: the next open creates the tables again
				e.printStackTrace();
			} catch (SQLException e) {
				// A failing statement leaves the tables built so far and the stored version as it
				// is, so the next open() does not run onCreate again.
				result = false;
				e.printStackTrace();
			} 

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mOnCallBackDatabase != null) { // an open without initInterface after a failed download
				mOnCallBackDatabase.onCreateDatabase(result);
			}
		}

	}
}
