/*
 * Persists packets in the paho_messages table under a string key, storing the header and the
 * payload each as a byte blob plus an int offset and length. Callers can insert, look up, count or
 * delete a packet by key, list all keys, or empty the table. Each write runs its statement in its
 * own transaction and commits only when the statement completes. Deleting by key and clearing
 * reuse shared compiled statements that are acquired before and released after each call. Every
 * method asserts it is not inside a suspending transaction before touching the database.
 */
package app.messages.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.mqtt.entity.MqttPahoPacket;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PahoMessageDaoImpl implements PahoMessageDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MqttPahoPacket> insertAdapter;

  // Reused for every deleteByKey call; its single argument is rebound each time.
  private final SharedSQLiteStatement deleteByKeyStatement;

  private final SharedSQLiteStatement clearStatement;

  public PahoMessageDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new PahoMessageInsertAdapter(database);
    this.deleteByKeyStatement = new PahoMessageDeleteByKeyStatement(database);
    this.clearStatement = new PahoMessageClearStatement(database);
  }

  @Override
  public int deleteAll() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.clearStatement.release(_stmt);
    }
  }

  @Override
  public int countByKey(final String key) {
    // count(`key`) skips NULL keys, and `key`=NULL is never true, so a null argument always yields
    // 0.
    final String _sql = "SELECT count(`key`) from paho_messages where `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns exactly one row; the else branch only covers a cursor that
      // comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByKey(final String key) {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken from the pool before the transaction starts and goes back in the
    // finally block even if the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteByKeyStatement.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteByKeyStatement.release(_stmt);
    }
  }

  @Override
  public ArrayList<String> getAllKeys() {
    final String _sql = "SELECT `key` from paho_messages";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final ArrayList<String> _result =  new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column, so no lookup by name is needed.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MqttPahoPacket getByKey(final String key) {
    final String _sql = "SELECT * from paho_messages where `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfHeaderBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "header_bytes");
      final int _cursorIndexOfHeaderOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "header_offset");
      final int _cursorIndexOfHeaderLength = CursorUtil.getColumnIndexOrThrow(_cursor, "header_length");
      final int _cursorIndexOfPayloadBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_bytes");
      final int _cursorIndexOfPayloadOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_offset");
      final int _cursorIndexOfPayloadLength = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_length");
      final MqttPahoPacket _result;
      // Only the first matching row is read. With no match, including a null key, the method
      // returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final byte[] _tmpHeaderBytes;
        _tmpHeaderBytes = _cursor.getBlob(_cursorIndexOfHeaderBytes);
        final int _tmpHeaderOffset;
        _tmpHeaderOffset = _cursor.getInt(_cursorIndexOfHeaderOffset);
        final int _tmpHeaderLength;
        _tmpHeaderLength = _cursor.getInt(_cursorIndexOfHeaderLength);
        final byte[] _tmpPayloadBytes;
        _tmpPayloadBytes = _cursor.getBlob(_cursorIndexOfPayloadBytes);
        final int _tmpPayloadOffset;
        _tmpPayloadOffset = _cursor.getInt(_cursorIndexOfPayloadOffset);
        final int _tmpPayloadLength;
        _tmpPayloadLength = _cursor.getInt(_cursorIndexOfPayloadLength);
        // Offsets and lengths come back exactly as they were stored; nothing here checks them
        // against the blob sizes.
        _result = new MqttPahoPacket(_tmpKey,_tmpHeaderBytes,_tmpHeaderOffset,_tmpHeaderLength,_tmpPayloadBytes,_tmpPayloadOffset,_tmpPayloadLength);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final MqttPahoPacket packet) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(packet);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  static final class PahoMessageInsertAdapter extends EntityInsertionAdapter<MqttPahoPacket> {
    PahoMessageInsertAdapter(final RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // With OR REPLACE, a row that breaks a uniqueness constraint deletes the conflicting row and
      // then inserts, so insert also works as an update.
      return "INSERT OR REPLACE INTO `paho_messages` (`key`,`header_bytes`,`header_offset`,`header_length`,`payload_bytes`,`payload_offset`,`payload_length`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(final SupportSQLiteStatement stmt, final MqttPahoPacket value) {
      if (value.getKey() == null) {
        stmt.bindNull(1);
      } else {
        stmt.bindString(1, value.getKey());
      }
      if (value.getHeaderBytes() == null) {
        stmt.bindNull(2);
      } else {
        stmt.bindBlob(2, value.getHeaderBytes());
      }
      // The int offset and length are widened to long for binding and read back with getInt in
      // getByKey.
      stmt.bindLong(3, value.getHeaderOffset());
      stmt.bindLong(4, value.getHeaderLength());
      if (value.getPayloadBytes() == null) {
        stmt.bindNull(5);
      } else {
        stmt.bindBlob(5, value.getPayloadBytes());
      }
      stmt.bindLong(6, value.getPayloadOffset());
      stmt.bindLong(7, value.getPayloadLength());
    }
  }

  // Shared DELETE for a single key; a null key is bound as NULL and removes no row.
  static final class PahoMessageDeleteByKeyStatement extends SharedSQLiteStatement {
    PahoMessageDeleteByKeyStatement(final RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      final String _query = "DELETE from paho_messages where `key`=?";
      return _query;
    }
  }

  // Shared DELETE with no WHERE clause, used by deleteAll to remove every row.
  static final class PahoMessageClearStatement extends SharedSQLiteStatement {
    PahoMessageClearStatement(final RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      final String _query = "DELETE from paho_messages";
      return _query;
    }
  }
}
