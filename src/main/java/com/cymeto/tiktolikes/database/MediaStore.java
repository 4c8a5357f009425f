/*
 * Keeps saved profiles in one SQLite table and lets callers add, refresh, list and delete them.
 * saveMedia first calls exists on the media id, then either rewrites the matching rows through
 * update or inserts a new row. getProfiles returns every row, newest first, and sets each
 * profile's row id, which is the value deleteOrder expects. Each method opens its own database
 * handle, and only the insert path in saveMedia closes one. Changing the schema version wipes all
 * saved rows, because onUpgrade drops and recreates the table.
 */
package com.cymeto.tiktolikes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymeto.tiktolikes.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of UserProfile rows, matched by media id, which is kept in the link_id column.
 */
public class MediaStore extends SQLiteOpenHelper
{

    public MediaStore(Context context)
    {
        // Version 3 with no cursor factory; raising the number triggers onUpgrade on the next
        // open.
        super(context, "realttDB", null, 3);
    }


    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // id INTEGER PRIMARY KEY is SQLite's row id, so inserts get ids assigned automatically;
        // link_id has no unique constraint, so uniqueness rests on the check in saveMedia.
        sqLiteDatabase.execSQL("CREATE  TABLE  IF NOT EXISTS realttDBTable(id INTEGER PRIMARY KEY,title TEXT,link_id TEXT,url TEXT,img_url TEXT,mode INTEGER)");
    }


    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {
        // Both version numbers are ignored, so any version change discards every stored row.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS realttDBTable");
        onCreate(sqLiteDatabase);
    }


    // Returns 1 when an existing row was updated, 0 when a new row was inserted
    public int saveMedia(UserProfile media)
    {

        SQLiteDatabase db;
        // When the media id already exists, only title and image URL are rewritten. Media URL and
        // type keep their first-saved values.
        if (exists(media.getMediaId()))
        {
            update(media);
            return 1;
        }
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", media.getTitle());
        values.put("link_id", media.getMediaId());
        values.put("url", media.getMediaUrl());
        values.put("img_url", media.getImageUrl());
        values.put("mode", media.getType());
        // The insert's result, which is -1 on failure, is ignored; the method still returns 0.
        db.insert("realttDBTable", null, values);
        db.close(); // Closing database connection
        return 0;
    }


    public boolean exists(String linkId)
    {
        int count = 0;
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        // String.valueOf turns a null id into the text "null", which matches only rows storing
        // that literal text, not SQL NULL.
        Cursor cursor = db.rawQuery("select * from realttDBTable where link_id=?", new String[]{String.valueOf(linkId)});
        if (cursor != null)
        {
            count = cursor.getCount();
            cursor.close();
        }
        // Any count above zero counts as present, including duplicate rows.
        return count > 0;
    }

    private void update(UserProfile media)
    {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", media.getTitle());
        values.put("img_url", media.getImageUrl());

        // Every row whose link_id equals the media id is rewritten, not just the first.
        db.update("realttDBTable", values, "link_id = ?",
                  new String[]{media.getMediaId()});
    }

    /**
     * id is the row id, which getProfiles places in the profile's id field.
     */
    public void deleteOrder(int id)
    {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // Deleting an id that has no row changes nothing and reports no error.
        db.delete("realttDBTable", "id = ?",
                  new String[]{String.valueOf(id)});
    }

    public List<UserProfile> getProfiles()
    {
        List<UserProfile> listMedia = new ArrayList<>();
        SQLiteDatabase db;

        // A writable handle is opened even though this method only reads.
        db = this.getWritableDatabase();
        // Since row ids grow with each insert, descending order lists the newest saves first.
        Cursor cursor = db.rawQuery("SELECT * FROM realttDBTable ORDER BY id DESC", null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    UserProfile media = new UserProfile();
                    // Column indexes are looked up by the names in the CREATE statement; a renamed
                    // column would give -1 and make the getter fail.
                    media.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    media.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    media.setMediaId(cursor.getString(cursor.getColumnIndex("link_id")));
                    media.setMediaUrl(cursor.getString(cursor.getColumnIndex("url")));
                    media.setImageUrl(cursor.getString(cursor.getColumnIndex("img_url")));
                    media.setType(cursor.getInt(cursor.getColumnIndex("mode")));
                    listMedia.add(media);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return listMedia;
    }


}
