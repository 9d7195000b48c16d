/*
 * Keeps saved goods in a SQLite database named storeitems, in one table, items, with an
 * autoincrement id plus name, link and image text. The constructor opens the database for writing,
 * which runs DBHelper.onCreate to make the table on first use. Callers add rows with additem, test
 * a name with isexistsitem, delete by link with removeitem or everything with clearall, and read
 * all rows with showallitem. showallitem must come before getcount, since only it sets the stored
 * count.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Goods_Db {
    final String LOG_TAG = "DBINFO";
    DBHelper dbHelper; //класс для работы с бд
    SQLiteDatabase db; //бд
    /**
     * One ContentValues shared by every insert; additem overwrites all three keys each time, so no
     * value carries over from an earlier row.
     */
    ContentValues cv;
    /**
     * Set only by showallitem, so it stays 0 until that runs and reflects the table as of the last
     * read.
     */
    int rowcount;

    public Goods_Db(Context ctx) {
        dbHelper = new DBHelper(ctx);
        db = dbHelper.getWritableDatabase(); //dbHelper.onCreate(db) неявная инициализация
        cv = new ContentValues();
    }

    /**
     * Matches the exact name, not the link, so two goods with the same name count as one; an empty
     * table gives false.
     */
    public boolean isexistsitem(String gl) {
        boolean r = false; //товар с таким именем есть
        String[] temp = new String[1];
        temp[0] = gl;
        Cursor c = db.query("items", null, "name = ?", temp, null, null, null); //просмотр в бд
        if (c.getCount() > 0) r = true;
        c.close();
        return r;
    }

    public int getcount()
    { return rowcount;}

    public String[][] showallitem() //просмотр и чтение таблицы
    {
        int indexstr=0;
        Cursor c = db.query("items", null, null, null, null, null, null);
        // Each row is [name, image, link], in that order whatever the table's column order;
        // Good_store relies on indices 0, 1 and 2. An empty table gives a zero-length array.
        String[][] res = new String[c.getCount()][3]; //вернули все записи бд

        if (c.moveToFirst()) {
            int idColIndex = c.getColumnIndex("id");
            int nameColIndex = c.getColumnIndex("name");
            int imgColIndex = c.getColumnIndex("image");
            int linkColIndex = c.getColumnIndex("link");

            do {
                Log.d(LOG_TAG, "ID = " + c.getInt(idColIndex) + ", name = " + c.getString(nameColIndex)+", image = "+c.getString(imgColIndex)+
                ", link = "+c.getString(linkColIndex));
                res[indexstr][0] = c.getString(nameColIndex); res[indexstr][1] = c.getString(imgColIndex); res[indexstr][2] = c.getString(linkColIndex);
                indexstr++;
            } while (c.moveToNext());
        }
        else {
             Log.d(LOG_TAG, "0 rows");
            }

        c.close();
        // Three rows, for example, give res of length 3 and rowcount 3.
        rowcount=indexstr;

        return res;
    }

    /**
     * No duplicate check is made here; a caller that needs one must call isexistsitem first.
     */
    public void additem(String name,String image,String link) //insert
    {   cv.put("name", name);
        cv.put("link",link);
        cv.put("image",image);
        db.insert("items", null, cv);

    }

    public void removeitem(String link) //delete
    {
        Log.d(LOG_TAG, "deleted row  = "+ link);
        String[] args = new String[]{link};
        cv.put("link",link);
        // Deletes every row whose link equals the argument; the put above only leaves that link in
        // the shared cv, which the next additem replaces.
        db.delete("items", "link =?", args);
    }

    public void clearall()
    {

        // удаляем все записи
        Log.d(LOG_TAG, "--- Clear items: ---");
        // A null where clause deletes all rows, and the return value is how many were removed.
        int clearCount = db.delete("items", null, null);
        Log.d(LOG_TAG, "deleted rows count = " + clearCount);

    }

    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            // Version 1; SQLiteOpenHelper calls onUpgrade only when this number is raised above
            // the one stored with the database.
            super(context, "storeitems", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            Log.d(LOG_TAG, "--- onCreate database ---");
            // создаем таблицу с полями
            db.execSQL("create table items ("
                    + "id integer primary key autoincrement,"
                    + "name text,"+
                    "link text,"+
                    "image text"+
                    ");");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(LOG_TAG, "--- onUpdate database ---");
            db.execSQL("drop table items where 1;");
            // создаем таблицу с полями
            db.execSQL("create table items ("
                    + "id integer primary key autoincrement,"
                    + "name text,"+
                    "link text,"+
                    "image text"+
                    ");");

         }
    }
}
