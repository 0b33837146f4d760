/*
 * Stores media records in a local database through xUtils' DbManager, behind one lazily created
 * manager that the whole process shares. Callers pass ContentValues keyed by names such as MediaID
 * or FilePath. insert and save copy the recognised keys onto a MediaRow and persist it, while
 * query, findAll and the delete methods read or remove rows. Each database call catches
 * DbException, prints it and carries on, so callers get no error signal: a failed write is lost
 * and a failed read returns a default value.
 */
package com.selmedor.media.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MediaManager {

    /**
     * Opened once in the constructor, and every method reads and writes through it.
     */
    private final DbManager db;

    private static volatile MediaManager instance = null;

    /**
     * Double-checked locking. The volatile field makes an instance created by one thread visible
     * to the others, and the second null test inside the lock stops two threads that both saw null
     * from each building a manager.
     */
    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }

        return instance;
    }

    private MediaManager() {
        // Opens the medialibrary.db database at schema version 1 through xUtils.
        db = x.getDb(new DbManager.DaoConfig()
                .setDbName("medialibrary.db")
                .setDbVersion(1));
    }

    /**
     * Always builds a fresh row and never looks for an existing one with the same MediaID, so use
     * save to update. Unknown keys are ignored and absent keys leave the row's defaults. Values
     * must have the boxed types the casts expect (Duration an Integer, Size a Double). A mismatch
     * throws ClassCastException, which the DbException handler does not catch.
     */
    public void insert(ContentValues values)
    {
        try {
            MediaRow row = new MediaRow ();
            Set<Map.Entry<String, Object>> s=values.valueSet();
            Iterator<Map.Entry<String, Object>> it = s.iterator();
            while(it.hasNext()){
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object obj = entry.getValue();
                if(key.equals("MediaID"))
                {
                    row.setMediaID((String)obj);
                }
                else if(key.equals("MediaType"))
                {
                    row.setMediaType((String)obj);
                }
                else if(key.equals("FilePath"))
                {
                    row.setFilePath((String)obj);
                }
                else if(key.equals("URL"))
                {
                    row.setUrl((String)obj);
                }
                else if(key.equals("Title"))
                {
                    row.setTitle((String)obj);
                }
                else if(key.equals("Duration"))
                {
                    row.setDuration((Integer)obj);
                }
                else if(key.equals("Size"))
                {
                    row.setSize((Double)obj);
                }
                else if(key.equals("MD5"))
                {
                    row.setMd5((String)obj);
                }
            }

            // saveBindingId inserts the row and writes the generated primary key back into it.
            db.saveBindingId(row);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on MediaID. The stored row is fetched first, so it keeps its database id and
     * saveOrUpdate rewrites it in place. Unlike insert, Size must arrive here as an Integer and is
     * stored through intValue(). The casts run outside the try block, so a type mismatch
     * propagates to the caller.
     */
    public void save(ContentValues values)
    {
        String mediaid = values.getAsString("MediaID");
        MediaRow row = query(mediaid);

        // A null result means no row matched. If query hit a DbException it returns a blank
        // MediaRow instead, which is filled here as if it were new.
        if(row == null)
            row = new MediaRow();

        Set<Map.Entry<String, Object>> s=values.valueSet();
        Iterator<Map.Entry<String, Object>> it = s.iterator();
        while(it.hasNext())
        {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object obj = entry.getValue();
            if(key.equals("MediaID"))
            {
                row.setMediaID((String)obj);
            }
            else if(key.equals("MediaType"))
            {
                row.setMediaType((String)obj);
            }
            else if(key.equals("FilePath"))
            {
                row.setFilePath((String)obj);
            }
            else if(key.equals("URL"))
            {
                row.setUrl((String)obj);
            }
            else if(key.equals("Title"))
            {
                row.setTitle((String)obj);
            }
            else if(key.equals("Duration"))
            {
                row.setDuration((Integer)obj);
            }
            else if(key.equals("Size"))
            {
                row.setSize(((Integer)obj).intValue());
            }
            else if(key.equals("MD5"))
            {
                row.setMd5((String)obj);
            }
        }

        try {
            db.saveOrUpdate(row);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pre-built empty list is only what callers get if the selector throws.
     */
    public List<MediaRow> findAll()
    {
        List<MediaRow> list = new ArrayList<MediaRow> ();
        try {
            list = db.selector(MediaRow.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public boolean exists(String mediaid)
    {
        return false;
    }

    /**
     * Finds the first row whose mediaid column equals the argument, or null when none matches.
     * When the query throws, it returns a blank MediaRow rather than null.
     */
    public MediaRow query(String mediaid)
    {
        MediaRow row = new MediaRow ();
        try {
            row = db.selector(MediaRow.class).where("mediaid", "=", mediaid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Deletes by the table's primary key id, not by MediaID.
     */
    public void deleteOne(int id)
    {
        try {
            db.deleteById(MediaRow.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every MediaRow row.
     */
    public void deleteAll()
    {
        try {
            db.delete(MediaRow.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
