/*
 * Stores MessageInfo records as rows of one SQLite table with three columns (id, time, content),
 * reads them back whole or a page at a time, and deletes them by id. Each method gets its own
 * database handle from the helper, does its work and closes that handle in the same call, so no
 * open handle is kept between calls. Reads build fresh MessageInfo objects column by column, and
 * writes issue one insert or delete per list item.
 */
package com.melvovik.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvovik.common.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */

public class MessageDao {
    /**
     * Every query and ContentValues in this class is built from these constants, so they must
     * match the table's real column names.
     */
    public static final String TABLE_NAME = "messgae";
    public static final String COLUMN_MSG_ID = "msg_id";
    public static final String COLUMN_MSG_TIME = "msg_time";
    public static final String COLUMN_MSG_CONTENT = "msg_content";

    private DbOpenHelper dbHelper;

    public MessageDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * 保存消息List
     */
    public void saveMessageList(List<MessageInfo> mMessageList) {
        // An empty list still opens and closes the database, but nothing is written.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //saving messages
        if (db.isOpen()) {
            // Each insert runs on its own with no enclosing transaction; SQLiteDatabase.insert
            // reports an error by returning -1 rather than throwing, so the loop carries on past a
            // failed row.
            for (MessageInfo msg : mMessageList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_MSG_ID, msg.getMsgId());
                values.put(COLUMN_MSG_TIME, msg.getMsgTime());
                values.put(COLUMN_MSG_CONTENT, msg.getMsgContent());
                db.insert(TABLE_NAME, null, values);
            }
        }
        db.close();
    }

    /**
     * 获取全部消息List
     */
    public List<MessageInfo> getAllMessages() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MessageInfo> mMessageInfo = new ArrayList<>();
        if (db.isOpen()) {
            // There is no WHERE or ORDER BY, so every row comes back in the table's scan order.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                // Column positions are looked up by name on each row, so the result does not
                // depend on the column order of the table.
                String id = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_ID));
                String time = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TIME));
                String content = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_CONTENT));
                MessageInfo msg = new MessageInfo();
                msg.setMsgId(id);
                msg.setMsgTime(time);
                msg.setMsgContent(content);
                mMessageInfo.add(msg);
            }
            cursor.close();
            db.close();
        }
        return mMessageInfo;
    }

    public List<MessageInfo> getMessageList(int start, int pageCount) {
        List<MessageInfo> mMessageInfoList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // SQLite reads LIMIT a, b as offset a, count b: start 20 and pageCount 10 skip 20 rows
            // and return up to 10.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " limit ?, ? ", new String[]{String.valueOf(start), String.valueOf(pageCount)});
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_ID));
                String time = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TIME));
                String content = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_CONTENT));
                MessageInfo msg = new MessageInfo();
                msg.setMsgId(id);
                msg.setMsgTime(time);
                msg.setMsgContent(content);
                mMessageInfoList.add(msg);
            }
            cursor.close();
            db.close();
        }
        // Empty when the offset is past the last row or the database was not open.
        return mMessageInfoList;
    }

    /**
     * 删除消息List
     */
    public void delMessageList(List<MessageInfo> mMessageList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (int i = 0; i < mMessageList.size(); i++) {
                // Deletes every row whose msg_id matches, so duplicate rows of one id all go;
                // Android throws IllegalArgumentException if a bound argument is null.
                db.delete(TABLE_NAME, COLUMN_MSG_ID + " = ?", new String[]{mMessageList.get(i).getMsgId()});
            }
        }
        db.close();
    }

    /**
     * Same single-id delete as the list version; an id with no row deletes nothing.
     */
    public void delMessageById(String ctId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, COLUMN_MSG_ID + " = ?", new String[]{ctId});
        }
        db.close();
    }

}
