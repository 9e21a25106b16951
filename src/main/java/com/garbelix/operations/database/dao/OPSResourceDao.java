/*
 * Stores records of uploaded resources in one SQLite table. The helper creates the table on first
 * open. insert works as an upsert: it first runs query and then either adds a row or calls update.
 * query and update locate a row by the file key first, then by id, then by resource id. Each
 * public operation opens the database and closes it again, and catches and logs its own
 * exceptions.
 */
package com.garbelix.operations.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garbelix.operations.database.IDataBase;
import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.utils.LogUtils;

public class OPSResourceDao extends SQLiteOpenHelper implements IDataBase<DBResource> {

    private static final String TAG = "OPSResourceDao";

    public static final String DB_NAME = "OPS_RESOURCE_STORAGE";
    /**
     * Schema version passed to SQLiteOpenHelper. onCreate runs only when the database file does
     * not exist yet.
     */
    private static final int versionDB = 1;
    public static final String TABLE_NAME = "OPS_RESOURCE";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_FILE_KEY = "key";
    private static final String COLUMN_RESOURCE_ID = "resource_id";
    private static final String COLUMN_PHOTO_TYPE = "photo_type";
    private static final String COLUMN_VALIDITY_PERIOD = "validity_period";
    private static final String COLUMN_FILEPATH = "file_path";
    private static final String COLUMN_P1 = "p1";
    private static final String COLUMN_P2 = "p2";
    private static final String COLUMN_P3 = "p3";
    private static final String COLUMN_P4 = "p4";
    private static final String COLUMN_P5 = "p5";

    public OPSResourceDao(Context context) {
        super(context, DB_NAME, null, versionDB);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is an autoincrementing integer primary key. All other columns are declared
        // as varchar.
        StringBuilder buffer = new StringBuilder();
        buffer.append("create table ").append(TABLE_NAME).append("( ");
        buffer.append(COLUMN_ID).append(" integer primary key autoincrement,");
        buffer.append(COLUMN_STATUS).append(" varchar(10),");
        buffer.append(COLUMN_FILE_KEY).append(" varchar(50),");
        buffer.append(COLUMN_RESOURCE_ID).append(" varchar(30),");
        buffer.append(COLUMN_PHOTO_TYPE).append(" varchar(10),");
        buffer.append(COLUMN_VALIDITY_PERIOD).append(" varchar(15),");
        buffer.append(COLUMN_P1).append(" varchar(10),");
        buffer.append(COLUMN_P2).append(" varchar(10),");
        buffer.append(COLUMN_P3).append(" varchar(10),");
        buffer.append(COLUMN_P4).append(" varchar(10),");
        buffer.append(COLUMN_P5).append(" varchar(10),");
        buffer.append(COLUMN_FILEPATH).append(" varchar(200)");
        buffer.append(")");

        String sql = buffer.toString();
        LogUtils.d(TAG,"onCreate sql = " + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public long insert(DBResource bean) {
        // The method returns 0 when an exception is thrown. insertResource returns -1 when SQLite
        // rejects the row.
        long result = 0;
        try {
            // Upsert step. If a row matches the bean's lookup key, it is updated in place rather
            // than duplicated.
            DBResource dbResource = query(bean);
            if(dbResource == null) {
                result = insertResource(bean);
            } else {
                update(bean);
                // The existing row's id is read back as a string and parsed. Example: a matching
                // row with id 7 returns 7L after the update.
                result = Long.parseLong(dbResource.getUniqueIdentifier());
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        return result;
    }

    private long insertResource(DBResource bean) {
        long result;
        // Each call opens the database and closes it before returning.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_FILEPATH, bean.getLocalPath());
        if(bean.getType() != null) {
            // The enum ordinal is stored, not its name. A null type leaves photo_type NULL, and
            // query never reads that column back.
            contentValues.put(COLUMN_PHOTO_TYPE, bean.getType().ordinal());
        }
        contentValues.put(COLUMN_RESOURCE_ID, bean.getResourceId());
        contentValues.put(COLUMN_STATUS, bean.getStatusStr());
        contentValues.put(COLUMN_FILE_KEY, bean.getFileKey());
        contentValues.put(COLUMN_VALIDITY_PERIOD, bean.getValidityPeriod());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        result = database.insert(TABLE_NAME, null, contentValues);
        database.close();

        if(result < 0) {
            LogUtils.d(TAG,"insertResource error");
        }

        return result;
    }

    @Override
    public DBResource query(DBResource bean) {
        try {
            // A writable database is opened even though this method only reads. It is closed again
            // before returning.
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor;
            // Lookup order is file key, then id, then resource id. The first non-empty one decides
            // the WHERE clause, even when the others are also set.
            if(!TextUtils.isEmpty(bean.getFileKey())) {
                cursor = database.query(TABLE_NAME, null, "key=?",
                        new String[]{bean.getFileKey()}, null, null, null);
            } else if(!TextUtils.isEmpty(bean.getUniqueIdentifier())) {
                cursor = database.query(TABLE_NAME, null, "id=?",
                        new String[]{bean.getUniqueIdentifier()}, null, null, null);
            } else if(!TextUtils.isEmpty(bean.getResourceId())) {
                cursor = database.query(TABLE_NAME, null, "resource_id=?",
                        new String[]{bean.getResourceId()}, null, null, null);
            } else {
                // With none of the three keys set, the method returns null without touching the
                // table.
                return null;
            }
            LogUtils.d(TAG,"query db,cursor.count = " + cursor.getCount());
            DBResource result = null;
            // Only the first matching row is read. Other rows with the same key are ignored.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = new DBResource();

                // getColumnIndex returns -1 for an unknown column, so each field is copied only
                // when its index is 0 or more.
                int keyIndex = cursor.getColumnIndex(COLUMN_FILE_KEY);
                if(keyIndex >= 0) {
                    result.setFileKey(cursor.getString(keyIndex));
                }

                int resourceIndex = cursor.getColumnIndex(COLUMN_RESOURCE_ID);
                if( resourceIndex >= 0 ){
                    result.setResourceId(cursor.getString(resourceIndex));
                }

                int localPathIndex = cursor.getColumnIndex(COLUMN_FILEPATH);
                if(localPathIndex >= 0) {
                    result.setLocalPath(cursor.getString(localPathIndex));
                }

                int statusIndex = cursor.getColumnIndex(COLUMN_STATUS);
                if(statusIndex >= 0) {
                    result.setStatusStr(cursor.getString(statusIndex));
                }

                int uniqueIdentifierIndex = cursor.getColumnIndex(COLUMN_ID);
                if( uniqueIdentifierIndex >= 0 ){
                    // The integer primary key is read as a string. insert later parses it back
                    // with Long.parseLong.
                    result.setUniqueIdentifier(cursor.getString(uniqueIdentifierIndex));
                }

                int validityPeriodIndex = cursor.getColumnIndex(COLUMN_VALIDITY_PERIOD);
                if( validityPeriodIndex >= 0 ){
                    result.setValidityPeriod(cursor.getString(validityPeriodIndex));
                }
            }
            // The cursor and the database are closed only on the success path. An exception skips
            // both closes and goes straight to the catch.
            cursor.close();
            database.close();
            return result;

        } catch(Exception e) {
            LogUtils.e(TAG,"",e);
        }
        return null;
    }

    @Override
    public void update(DBResource bean) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            // Only non-empty fields go into the update, so empty fields in the bean leave the
            // stored values unchanged.
            if(!TextUtils.isEmpty(bean.getLocalPath())) {
                contentValues.put(COLUMN_FILEPATH, bean.getLocalPath());
            }

            if( !TextUtils.isEmpty(bean.getResourceId())){
                contentValues.put(COLUMN_RESOURCE_ID, bean.getResourceId());
            }

            if( !TextUtils.isEmpty(bean.getStatusStr()) ){
                contentValues.put(COLUMN_STATUS, bean.getStatusStr());
            }

            if(!TextUtils.isEmpty(bean.getFileKey())) {
                contentValues.put(COLUMN_FILE_KEY, bean.getFileKey());
            }

            if(!TextUtils.isEmpty(bean.getValidityPeriod())) {
                contentValues.put(COLUMN_VALIDITY_PERIOD, bean.getValidityPeriod());
            }

            // -1 stays in place and is logged when the bean has none of the three lookup keys, and
            // nothing is updated.
            int result = -1;
            // The lookup order is the same as in query, so the update made by insert hits the same
            // row that query found.
            if(!TextUtils.isEmpty(bean.getFileKey())) {
                result = database.update(TABLE_NAME, contentValues, "key=?", new String[]{bean.getFileKey()});
            } else if(!TextUtils.isEmpty(bean.getUniqueIdentifier())) {
                result = database.update(TABLE_NAME, contentValues, "id=?", new String[]{bean.getUniqueIdentifier()});
            } else if(!TextUtils.isEmpty(bean.getResourceId())) {
                result = database.update(TABLE_NAME, contentValues, "resource_id=?", new String[]{bean.getResourceId()});
            }

            LogUtils.d(TAG,"update db,result = " + result);
            database.close();

        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
    }

    @Override
    public void delete(DBResource bean) {

    }

    @Override
    public String getDBName() {
        return DB_NAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
