/*
 * Stores rows of one SQLite table, each an auto-incremented id plus a pkName text, and converts
 * them to and from SQLiteData objects. Android's SQLiteOpenHelper calls onCreate the first time
 * the database file is opened. It calls onUpgrade when DATABASE_VERSION rises; onUpgrade and
 * clearDatabase both drop the table and rebuild it through onCreate. getAllitems returns rows in
 * reverse cursor order, while getAllno and getselectedPkName keep cursor order.
 */
package app.pellalia.updatesoftware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLite extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade run on the next open, which drops the table and discards every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "sqlitedb";
    private static final String TABLE_ITEMS = "sqlitetable";
    private static final String KEY_ID = "id";
    private static final String KEY_PKNAME = "pkName";

    public SQLite (Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted rows from being handed out again, so an id held by a
        // SQLiteData stays tied to a single row.
        String CREATE_ITEMS_TABLE="CREATE TABLE "+TABLE_ITEMS+"("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_PKNAME+" TEXT)";
        db.execSQL(CREATE_ITEMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        // Create tables again
        onCreate(db);
    }

    public void addGroup(SQLiteData group) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only pkName is written, and the table assigns the id, so any id already set on the
        // passed object is ignored.
        values.put(KEY_PKNAME, group.getPkName());

        // Inserting Row
        db.insert(TABLE_ITEMS, null, values);
        db.close();
    }

    public List<SQLiteData> getAllitems() {
        List<SQLiteData> GroupList = new ArrayList<SQLiteData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_ITEMS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Newest rows first
        if (cursor.moveToLast()) {
            do {
                SQLiteData group = new SQLiteData();
                // The id column is read as text and parsed back to int; as the INTEGER PRIMARY KEY
                // it always holds an integer, so the parse cannot meet non-numeric text.
                group.setId(Integer.parseInt(cursor.getString(0)));
                group.setPkName(cursor.getString(1));
                GroupList.add(group);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return GroupList;
    }
    public void deleteitem(int  id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is an int, so putting it straight into the WHERE clause gives a plain numeric
        // match; an id with no row deletes nothing.
        db.delete(TABLE_ITEMS, KEY_ID + "=" + id,null);
        db.close();
    }

    public void clearDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Drops and recreates the table through the same onCreate used on first open, so the table
        // is emptied in one step instead of row by row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        // Create tables again
        onCreate(db);
    }

    public List<String> getAllno() {
        List<String> no = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT id FROM " + TABLE_ITEMS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Returns one id string per row in cursor order; an empty table gives an empty
                // list rather than null.
                no.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return no;
    }



    public List<SQLiteData> getselectedPkName(String pkName){
        List<SQLiteData>fileGroupList = new ArrayList<SQLiteData>();

        // The pkName is bound through the ? placeholder instead of being pasted into the SQL.
        // Several rows can share a name, so the result may hold more than one item.
        String selectQuery = "SELECT * FROM " + TABLE_ITEMS +" WHERE " + KEY_PKNAME + " = ?";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(pkName) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SQLiteData group = new SQLiteData();
                group.setId(Integer.parseInt(cursor.getString(0)));
                group.setPkName(cursor.getString(1));

                fileGroupList.add(group);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fileGroupList;
    }


    public int updateitem(SQLiteData group, String oldPkName) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put(KEY_PKNAME, group.getPkName());
        // Every row whose pkName equals oldPkName gets the new name, not just the first. The
        // returned count is the number of rows changed, and it is 0 when none matched.
        return db.update(TABLE_ITEMS, values, KEY_PKNAME + " = ?", new String[] { String.valueOf(oldPkName) } );
    }

    public int number(){
        String countQuery = "SELECT * FROM " + TABLE_ITEMS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The row count comes from the size of a cursor over all rows rather than from a COUNT
        // query.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
