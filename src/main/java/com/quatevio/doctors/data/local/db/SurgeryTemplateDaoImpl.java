/*
 * Implements SurgeryTemplateDao for the surgery_templates table using Room's runtime helpers.
 * Reads use pooled RoomSQLiteQuery objects and cursors, inserts use an insertion adapter, and
 * delete-all uses a shared prepared statement. clearAllSurgeries and insertAndIndex wrap the
 * superclass logic in one transaction, so its steps commit or roll back as a unit. The other
 * methods assert they are not inside a suspending transaction before touching the database, and
 * each cursor is closed in a finally block.
 */
package com.quatevio.doctors.data.local.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatevio.doctors.data.model.SurgeryTemplate;

import java.util.ArrayList;

public final class SurgeryTemplateDaoImpl extends SurgeryTemplateDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SurgeryTemplate> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    /**
     * Fallback for a query with no row: executeRawUpdate returns it for an empty cursor, and
     * countSurgeries keeps it if no count row comes back.
     */
    public static final int DEFAULT_VALUE = 0;

    public SurgeryTemplateDaoImpl(SurgeryDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new SurgeryTemplateInsertAdapter(roomDatabase);
        this.deleteStatement = new SurgeryTemplateDeleteAllStatement(roomDatabase);
    }

    @Override
    public ArrayList<String> getAllNames() {
        String sql = "SELECT name FROM surgery_templates";
        // RoomSQLiteQuery objects come from a shared pool, so each acquire is paired with release
        // in the finally block; the 0 means no bind arguments.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database, roomSQLiteQuery, false, null);
        try {
            // The list is sized from the row count, and a NULL name becomes a null entry rather
            // than being skipped.
            ArrayList<String> names = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                names.add(query.isNull(0) ? null : query.getString(0));
            }
            return names;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public void insertSurgeries(ArrayList<SurgeryTemplate> surgeries) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in one transaction: if any insert throws, endTransaction runs
            // without setTransactionSuccessful and every row of the batch is rolled back.
            insertionAdapter.insert(surgeries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    protected void deleteAllSurgeries() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after
        // endTransaction, so it returns to its pool even when the delete throws.
        SupportSQLiteStatement deleteStatementImpl = deleteStatement.acquire();
        database.beginTransaction();
        try {
            deleteStatementImpl.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(deleteStatementImpl);
        }
    }

    @Override
    protected int executeRawUpdate(SimpleSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // The query must put its result in column 0 of the first row; for example, a result of
            // 7 returns 7, and an empty cursor returns 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : DEFAULT_VALUE;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void clearAllSurgeries() {
        database.beginTransaction();
        try {
            // The superclass steps run inside this transaction, so they commit together or all
            // roll back if any step throws.
            super.clearAllSurgeries();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAndIndex(ArrayList<SurgeryTemplate> surgeries) {
        database.beginTransaction();
        try {
            // All steps of super.insertAndIndex share this transaction in the same way.
            super.insertAndIndex(surgeries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long countSurgeries() {
        String query = "SELECT count(*) FROM surgery_templates";
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(query, 0);
        database.assertNotSuspendingTransaction();
        long count = DEFAULT_VALUE;
        Cursor cursor = DBUtil.query(database, roomSQLiteQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            return count;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }
}
