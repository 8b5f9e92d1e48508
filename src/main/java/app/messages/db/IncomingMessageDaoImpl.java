/*
 * Stores received MQTT packets in the incoming_messages table of a Room database, and reads or
 * deletes them by topic pattern, topic set, message id or timestamp cutoff. Each write runs its
 * single statement inside its own transaction and commits only if the statement returns without
 * throwing. Each read runs one query and maps every row into a new packet. Inserts go through a
 * reusable insertion adapter, while the whole-table clear and the age-based delete reuse
 * precompiled shared statements that are acquired before each call and released after it. Every
 * method first asserts that it is not called inside a suspending transaction.
 */
package app.messages.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.mqtt.entity.MqttReceivePacket;

import java.util.ArrayList;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IncomingMessageDaoImpl implements IncomingMessageDao {
  private final RoomDatabase database;

  // Holds the compiled INSERT and binds one packet's fields into it on each insert call.
  private final EntityInsertionAdapter<MqttReceivePacket> insertAdapter;

  // Compiled once and handed out by acquire; each acquire must be matched by a release so the next
  // caller can reuse it.
  private final SharedSQLiteStatement clearStatement;

  // Shared DELETE that takes a single cutoff argument; it is rebound on every call, so no value
  // carries over between calls.
  private final SharedSQLiteStatement deleteOldStatement;

  public IncomingMessageDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new IncomingMessageInsertAdapter(database);
    this.clearStatement = new IncomingClearStatement(database);
    this.deleteOldStatement = new IncomingDeleteOldStatement(database);
  }

  @Override
  public void insert(final MqttReceivePacket message) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // If the insert throws, for example on a constraint abort, setTransactionSuccessful is
      // skipped and endTransaction rolls the row back.
      this.insertAdapter.insert(message);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void clear() {
    this.database.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the finally block, so the statement
    // goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.clearStatement.release(_stmt);
    }
  }

  @Override
  public ArrayList<MqttReceivePacket> getByTopic(final String topic) {
    // LIKE treats % and _ in the argument as wildcards, so a pattern such as "a/%" returns rows
    // from every topic starting with "a/". SQLite's LIKE also ignores ASCII case by default.
    final String _sql = "SELECT * from incoming_messages where topic LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topic);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfNanosTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      // Presized to the row count; an empty result yields an empty list, never null.
      final ArrayList<MqttReceivePacket> _result =  new ArrayList<MqttReceivePacket>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MqttReceivePacket _item;
        final byte[] _tmpMessage;
        _tmpMessage = _cursor.getBlob(_cursorIndexOfMessage);
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpNanosTimestamp;
        _tmpNanosTimestamp = _cursor.getLong(_cursorIndexOfNanosTimestamp);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        _item = new MqttReceivePacket(_tmpMessage,_tmpMessageId,_tmpNanosTimestamp,_tmpTopic);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's shared pool, so it must not be touched after this
      // point.
      _statement.release();
    }
  }

  @Override
  public ArrayList<MqttReceivePacket> getByTopics(final Set<String> topics) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from incoming_messages where topic in (");
    final int _inputSize = topics.size();
    // Writes one placeholder per set element, e.g. three topics give "in (?,?,?)"; the argument
    // count passed to acquire must match this.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _topic : topics) {
      // A null topic is bound as NULL, and "topic in (NULL)" is never true, so it matches no row.
      if (_topic == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _topic);
      }
      _argIndex ++;
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfNanosTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      final ArrayList<MqttReceivePacket> _result =  new ArrayList<MqttReceivePacket>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MqttReceivePacket _item;
        final byte[] _tmpMessage;
        _tmpMessage = _cursor.getBlob(_cursorIndexOfMessage);
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpNanosTimestamp;
        _tmpNanosTimestamp = _cursor.getLong(_cursorIndexOfNanosTimestamp);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        _item = new MqttReceivePacket(_tmpMessage,_tmpMessageId,_tmpNanosTimestamp,_tmpTopic);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByIds(final ArrayList<Long> ids) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from incoming_messages where msg_id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because its placeholder count depends on the list size, so it cannot
    // be shared like the fixed statements.
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1; a duplicate id only repeats a placeholder
    // and deletes the row once.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.database.beginTransaction();
    try {
      // The number of rows actually removed; ids that match no row add nothing to it.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteOlderThan(final long tsSec) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteOldStatement.acquire();
    int _argIndex = 1;
    // Only rows whose ts is strictly below the argument are deleted, e.g. a cutoff of 100 removes
    // ts 99 and keeps ts 100.
    _stmt.bindLong(_argIndex, tsSec);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteOldStatement.release(_stmt);
    }
  }

  static final class IncomingMessageInsertAdapter extends EntityInsertionAdapter<MqttReceivePacket> {
    IncomingMessageInsertAdapter(final RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      // nullif turns a message id of 0 into NULL, so 0 is never stored as an id, while any other
      // id is kept as given. OR ABORT makes a constraint violation throw.
      return "INSERT OR ABORT INTO `incoming_messages` (`message`,`msg_id`,`ts`,`topic`) VALUES (?,nullif(?, 0),?,?)";
    }

    @Override
    public void bind(final SupportSQLiteStatement stmt, final MqttReceivePacket value) {
      if (value.getMessage() == null) {
        stmt.bindNull(1);
      } else {
        stmt.bindBlob(1, value.getMessage());
      }
      // Bound unconditionally as a long, so an unset id of 0 reaches the nullif above.
      stmt.bindLong(2, value.getMessageId());
      stmt.bindLong(3, value.getNanosTimestamp());
      if (value.getTopic() == null) {
        stmt.bindNull(4);
      } else {
        stmt.bindString(4, value.getTopic());
      }
    }
  }

  // Shared statement that deletes every row in incoming_messages, with no arguments to bind.
  static final class IncomingClearStatement extends SharedSQLiteStatement {
    IncomingClearStatement(final RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      final String _query = "DELETE from incoming_messages";
      return _query;
    }
  }

  static final class IncomingDeleteOldStatement extends SharedSQLiteStatement {
    IncomingDeleteOldStatement(final RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      final String _query = "DELETE from incoming_messages where ts < ?";
      return _query;
    }
  }
}
