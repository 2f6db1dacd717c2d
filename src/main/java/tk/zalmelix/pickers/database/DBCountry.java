/*
 * Reads and writes country rows (dialing code, name, ISO code, flag path) in the table
 * DatabaseHandler defines, through the shared DatabaseHandler instance. Each public method opens
 * the writable database and begins a non-exclusive transaction. Each one ends through closeSqlite,
 * which commits and closes the database. DatabaseHandler.setInstance must have run first, because
 * getInstance returns null before that.
 */
package tk.zalmelix.pickers.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import tk.zalmelix.pickers.models.ModelDialog;

public class DBCountry {

    public void insertCountry(ArrayList<ModelDialog> arrayList){

        SQLiteDatabase sqLiteDatabase = DatabaseHandler.getInstance().getWritableDatabase();

        sqLiteDatabase.beginTransactionNonExclusive();
        SQLiteStatement statement = null;

        try {
            // Values bind by position in table column order (code, name, ISO, image). Because the
            // name column is UNIQUE, a country whose name already exists replaces the old row
            // instead of adding a second one.
            String sql = "INSERT OR REPLACE INTO "+ DatabaseHandler.DATABASE_TABLE_COUNTRY +" VALUES (?,?,?,?);";
            statement = sqLiteDatabase.compileStatement(sql);

            for (int i=0; i<arrayList.size(); i++) {

                ModelDialog modelDialog = arrayList.get(i);

                statement.clearBindings();
                statement.bindLong(1, modelDialog.getCountryCode());
                statement.bindString(2, modelDialog.getCountryName());
                statement.bindString(3, modelDialog.getCountryISO());
                statement.bindString(4, modelDialog.getFlagUrl());
                statement.execute();
            }

        } catch (Exception e) {
        } finally {
            // An exception ends the loop silently; closeSqlite then commits the rows executed
            // before it.
            if (statement != null)
                statement.close();
            closeSqlite(sqLiteDatabase, null);
        }
    }

    /**
     * Appends every stored row to the given list and returns that same list, so a list passed in
     * non-empty keeps its old entries. Columns are looked up by name rather than by position.
     */
    public ArrayList<ModelDialog> getAllCountry(ArrayList<ModelDialog> arrayList){
        String[] columns = {DatabaseHandler._CODE, DatabaseHandler._NAME, DatabaseHandler._ISO, DatabaseHandler._IMAGE};

        SQLiteDatabase sqLiteDatabase = DatabaseHandler.getInstance().getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();

        Cursor cursor = sqLiteDatabase.query(DatabaseHandler.DATABASE_TABLE_COUNTRY, columns, null,null,null,null,null);

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new ModelDialog(cursor.getString(cursor.getColumnIndex(columns[1])),
                            cursor.getInt(cursor.getColumnIndex(columns[0])),
                            cursor.getString(cursor.getColumnIndex(columns[2])),
                            cursor.getString(cursor.getColumnIndex(columns[3]))));
                } while (cursor.moveToNext());
            }
        }
        closeSqlite(sqLiteDatabase, cursor);
        return arrayList;
    }

    /**
     * Returns true only when the table has zero rows. A failed count returns false, so an error
     * reads as not empty.
     */
    public boolean IsEmpty(){
        long count = 0;
        SQLiteDatabase sqLiteDatabase = DatabaseHandler.getInstance().getWritableDatabase();
        try {
            sqLiteDatabase.beginTransactionNonExclusive();
            count = DatabaseUtils.queryNumEntries(sqLiteDatabase, DatabaseHandler.DATABASE_TABLE_COUNTRY);
        } catch (Exception ignored){
            return false;
        } finally {
            closeSqlite(sqLiteDatabase, null);
        }

        return count == 0;
    }

    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = DatabaseHandler.getInstance().getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();
        try {
            sqLiteDatabase.execSQL("DELETE FROM " + DatabaseHandler.DATABASE_TABLE_COUNTRY);
        } catch (Exception e){
        } finally {
            closeSqlite(sqLiteDatabase, null);
        }
    }

    /**
     * Closes the cursor when one is given, then marks the caller's transaction successful, ends it
     * and closes the database. Every caller begins a transaction before reaching this point, which
     * endTransaction requires.
     */
    private void closeSqlite(SQLiteDatabase sqLiteDatabase, Cursor cursor){
        if (cursor != null)
            cursor.close();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }
}
