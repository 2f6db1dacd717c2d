/*
 * Singleton SQLiteOpenHelper that owns the country database and the table and column names the
 * rest of the package builds its SQL from. The names are static and can be replaced only by the
 * first setInstance call, before the table is created.
 */
package tk.zalmelix.pickers.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {

    public static String DATABASE_TABLE_COUNTRY = "DB_COUNTRY_TABLE";

    public static String _ISO = "iso";
    public static String _IMAGE = "img";
    public static String _NAME = "nam";
    public static String _CODE = "cc";

    private static String DATABASE_NAME = "DB_COUNTRY";
    private static int DATABASE_VERSION = 1;

    private static DatabaseHandler databaseHandler;

    private DatabaseHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first call of either setInstance overload has effect; later calls return the
     * existing helper and ignore their arguments. The database name is set before construction
     * because the constructor hands it to SQLiteOpenHelper. Table and column names can follow
     * afterwards, since onCreate runs only when the database is first opened.
     */
    public static DatabaseHandler setInstance(Context context, String databaseName, String dbTableName, String dbIso, String dbImage, String dbName, String dbCountryCode){
        if(databaseHandler == null) {
            DATABASE_NAME = databaseName;
            databaseHandler = new DatabaseHandler(context);
            DATABASE_TABLE_COUNTRY = dbTableName;
            _ISO = dbIso;
            _NAME = dbName;
            _IMAGE = dbImage;
            _CODE = dbCountryCode;
        }
        return databaseHandler;
    }

    /**
     * Returns null until setInstance has run.
     */
    public static DatabaseHandler getInstance(){
        return databaseHandler;
    }

    public static DatabaseHandler setInstance(Context context) {
        if(databaseHandler == null) {
            databaseHandler = new DatabaseHandler(context);
        }
        return databaseHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            String CREATE_QUERY_COUNTRY = "CREATE TABLE " + DATABASE_TABLE_COUNTRY +
                    "( " + _CODE + " INTEGER," +
                    _NAME + " TEXT UNIQUE," +
                    _ISO + " TEXT," +
                    _IMAGE + " TEXT)";
            db.execSQL(CREATE_QUERY_COUNTRY);
        } catch (Exception e){
            Log.e("Jamun", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all its rows, then rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE_COUNTRY);
        onCreate(db);
    }
}
