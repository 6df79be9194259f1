/*
 * Executes the bound query handed over by PropertyDao_Impl.queryByName and turns each cursor row
 * into a PropertyItem, keeping the cursor's order. The callable owns that query object. After one
 * run the cursor is closed and the query is released back to Room, so each instance serves a
 * single execution.
 */
package app.cache.property;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.cache.entity.PropertyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a query on the 'properties_entity' table and maps each row to a PropertyItem.
 */
@SuppressWarnings("unchecked")
public final class PropertyQueryCallable implements Callable<List<PropertyItem>> {
    public PropertyQueryCallable(PropertyDao_Impl dao, RoomSQLiteQuery rSQLq) {
        this.dao = dao;
        this.query = rSQLq;
    }

    public final PropertyDao_Impl dao;

    public final RoomSQLiteQuery query;

    @Override
    public final List<PropertyItem> call() {
        Cursor _cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; if either column is
            // missing from the result, this throws before any row is read.
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            // getCount sizes the list up front. A query with no matching rows returns an empty
            // list, never null.
            List<PropertyItem> _result = new ArrayList<PropertyItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PropertyItem _item;
                final String _tmpName;
                // SQL NULL is mapped to Java null rather than to an empty string, and the value
                // column below is handled the same way.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                _item = new PropertyItem(_tmpName, _tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen on both success and exception. The
            // query must not be reused after this point.
            _cursor.close();
            this.query.release();
        }
    }
}
