/*
 * Reads and writes a SQLite file at a path given by the caller, holding tables for trips, trip
 * data, notifications, service orders and routes. Every data method follows one pattern:
 * getDatabase returns the shared connection, reopening it if it was closed. The work then runs in
 * a transaction that is marked successful only when no exception is raised. The finally block ends
 * the transaction and closes the connection, so each call opens the file again. Errors raised
 * inside the try are only logged through MainActivity.print, and callers see them as a null or
 * negative result, or not at all for void methods. Local trip edits set the syncro column to 0,
 * and the sync methods set it to 1.
 */
package cl.dorlavia.traklok.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.PushNotification;
import cl.dorlavia.traklok.models.nav.RouteTrip;
import cl.dorlavia.traklok.models.nav.TripDataNav;
import cl.dorlavia.traklok.models.nav.TripNotification;
import cl.dorlavia.traklok.utils.Parameters;

import java.io.File;

import org.joda.time.DateTime;

/**
 * The SQLiteOpenHelper machinery is not used for data access: onCreate and onUpgrade do nothing,
 * and no method calls getWritableDatabase or getReadableDatabase, so the tables must already exist
 * in the file at dbPath.
 */
public class DatabaseHelperNav extends SQLiteOpenHelper {

	/**
	 * Only passed to the superclass; the data methods work on the file at dbPath, not on a
	 * database with this name.
	 */
	public static final String DATABASE_NAME = "database_nav_cache";

	//nav
	public static final String TABLE_BAY = "bay";
	public static final String TABLE_CONTAINER_N4 = "container_n4";
	public static final String TABLE_LOG_APP = "log_app";
	public static final String TABLE_NOTIFICATION = "notification";
	public static final String TABLE_SERVICE_ORDER = "service_order";
	public static final String TABLE_TRIP = "trip";
	public static final String TABLE_TRIP_DATA = "trip_data";
	public static final String TABLE_TRIP_NOTIFICATION = "trip_notification";
	public static final String TABLE_ZONE = "zone";
	/**
	 * The methods below use TABLE_TRIP_DATA, TABLE_TRIP_NOTIFICATION and TABLE_NOTIFICATION, but
	 * write "trip", "service_order" and "route" as literals, so changing one of those constants
	 * does not change those queries.
	 */
	public static final String TABLE_ROUTE = "route";

	/**
	 * Connection shared by all methods; null until the first successful getDatabase, and closed
	 * again at the end of every data method.
	 */
	private SQLiteDatabase db;
	/**
	 * Path of the SQLite file, which has to exist already, since createDatabase returns null for a
	 * missing file.
	 */
	private String dbPath;

	public DatabaseHelperNav(Context context, String cacheDBPath) {
		// Version 1 with empty onCreate and onUpgrade means this helper never creates or migrates
		// any table.
		super(context, DATABASE_NAME, null, 1);
		dbPath = cacheDBPath;
	}

	@Override
	public synchronized void close() {
		// The connection in db is opened separately from the helper, so super.close() does not
		// cover it; it is closed here first.
		if(db!=null) {
			db.close();
		}
		super.close();
	}

	private SQLiteDatabase openDatabase() {
		// Without CREATE_IF_NECESSARY, a missing file throws instead of being created.
		return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

    private SQLiteDatabase createDatabase() {
        // When the file is missing, null is returned and db stays null, so the next getDatabase
        // call checks for the file again.
        if(dbPath!="") {
            //check if database file exist
            File dbFile = new File(dbPath);
            if(dbFile.exists()) {
                // Assigns the field as well as returning it, so getDatabase and later calls share
                // this connection.
                return db = openDatabase();
            }
            return null;
        }
        return null;
    }

	/**
	 * When this returns null, the caller's beginTransaction throws a NullPointerException that its
	 * generic catch logs, and endTransaction throws again inside the finally block's own catch, so
	 * the method logs twice and returns its default.
	 */
	private SQLiteDatabase getDatabase() {
		if(db == null) {
			db = createDatabase();
		} else if(!db.isOpen()){
			db = openDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Applies dataToInsert to the row with this id, which is concatenated into the where clause.
	 * An id that matches no row changes nothing but still logs success, because the row count from
	 * update is not checked.
	 */
	public void updateTable(int id, String tableName, ContentValues dataToInsert) {
        MainActivity.print("updateTable: "+tableName+" id: "+id);
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			db.update(tableName, dataToInsert, "id="+id, null);
			db.setTransactionSuccessful();
            MainActivity.print("TRIP UPDATED SUCCESSFULLY");
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("updateTable SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("updateTable SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("updateTable Exception:"+ex.getMessage());
        }
		finally {
			try {
				// Ending without setTransactionSuccessful rolls the work back; the close that
				// follows sends the next call through the reopen branch of getDatabase.
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("updateTable Exception end: "+ex.getMessage());
            }
		}
	}

	/**
	 * Inserts one row and returns its row id. The result stays -2 when insertOrThrow throws, for
	 * example on a constraint violation, so any negative value means nothing was saved.
	 */
	public long createTable(String tableName, ContentValues dataToInsert) {
		SQLiteDatabase db = getDatabase();
		long result = -2;
		try {
			db.beginTransaction();
			result = db.insertOrThrow(tableName, null, dataToInsert);
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("createTable SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("createTable SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("createTable Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("Exception end: "+ex.getMessage());
            }
		}
		return result;
	}

	/**
	 * With status true, gps_activate becomes 1 and off_gps_date is left unchanged. With false, it
	 * becomes 0, and off_gps_date is written only when dateTime is non-null, so passing null keeps
	 * any earlier date.
	 */
	public void updateTripStatusGPS(int id, boolean status, DateTime dateTime) {
        MainActivity.print("UPDATE TRIP GPS STATUS WITH ID: "+id);
		SQLiteDatabase db = getDatabase();
		ContentValues dataToInsert = new ContentValues();
		if(status) {
            dataToInsert.put("gps_activate", 1);
		}
		else {
            dataToInsert.put("gps_activate", 0);
            if(dateTime!=null){
                dataToInsert.put("off_gps_date", dateTime.toString());
            }
        }
        // Marks the trip as changed locally; setSyncTable later sets syncro back to 1 when it
        // stores the server id.
        dataToInsert.put("syncro",0);
		try {
			db.beginTransaction();
			db.update("trip", dataToInsert, "id="+id, null);
			db.setTransactionSuccessful();
            MainActivity.print("TRIP UPDATED SUCCESSFULLY");
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("updateTripStatusGPS SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("updateTripStatusGPS SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("updateTripStatusGPS Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("updateTripStatusGPS Exception end: "+ex.getMessage());
            }
		}
	}

	/**
	 * dateFinish must not be null: its toString runs before the try, so a null throws to the
	 * caller and the connection opened just above stays open.
	 */
	public void closeTrip(int id, DateTime dateFinish) {
        MainActivity.print("CLOSING TRIP WITH ID: "+id);
		SQLiteDatabase db = getDatabase();
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("status",Parameters.TRIP_FINISHED);
		dataToInsert.put("dateFinish",dateFinish.toString());
        dataToInsert.put("syncro",0);
        try {
			db.beginTransaction();
			db.update("trip", dataToInsert, "id="+id, null);
			db.setTransactionSuccessful();
            MainActivity.print("TRIP DATA UPDATED SUCCESSFULLY");
        } catch (SQLiteConstraintException sqlex) {
            MainActivity.print("closeTrip SQLiteConstraintException:"+sqlex.getMessage());
        } catch(SQLiteException sqle) {
            MainActivity.print("closeTrip SQLiteException:"+sqle.getMessage());
        } catch (Exception ex) {
            MainActivity.print("closeTrip Exception:"+ex.getMessage());
        } finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("closeTrip Exception end: "+ex.getMessage());
            }
		}
	}

	/**
	 * Only sets syncro to 1 on a trip_data row; unlike setSyncTable, it stores no server id.
	 */
	public void syncTripData(int id) {
		SQLiteDatabase db = getDatabase();
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("syncro",1);
		try {
			db.beginTransaction();
			db.update(TABLE_TRIP_DATA, dataToInsert, "id="+id, null);
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("syncTripData SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("syncTripData SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("syncTripData Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("syncTripData Exception end: "+ex.getMessage());
            }
		}
	}

    /**
     * Finds the route in two steps: first the route column of the service order, then the route
     * row with that id. For example, SOID 5 whose row has route 12 runs SELECT * FROM route WHERE
     * id = 12 and builds a RouteTrip from that row. The result is null when the order is missing,
     * its route is 0 or the route row is missing.
     */
    public RouteTrip getRouteIDBySO(int SOID) {
        SQLiteDatabase db = getDatabase();
        RouteTrip route = null;
        try {
            db.beginTransaction();
            Cursor cursorSO = null;
            String sqlSO = "SELECT route FROM service_order WHERE id = " + SOID;
            int routeID = 0;
            cursorSO = db.rawQuery(sqlSO, null);
            if (cursorSO.getCount() > 0) {
                cursorSO.moveToFirst();
                routeID = cursorSO.getInt(cursorSO.getColumnIndex("route"));
            }
            cursorSO.close();
            // A route value of 0, which is also the value kept when the order row is missing, is
            // treated as no route, so a route row with id 0 is never loaded.
            if (routeID != 0) {
                Cursor cursorRoute = null;
                String sqlRoute = "SELECT * FROM route WHERE id = " + routeID;
                cursorRoute = db.rawQuery(sqlRoute, null);
                if (cursorRoute.getCount() > 0) {
                    cursorRoute.moveToFirst();
                    // The cursor is already on its first row when RouteTrip receives it, because
                    // moveToFirst is called just before.
                    route = new RouteTrip(cursorRoute);
                }
                cursorRoute.close();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqlex) {
            MainActivity.print("getRouteIDBySO SQLiteConstraintException:" + sqlex.getMessage());
        } catch (SQLiteException sqle) {
            MainActivity.print("getRouteIDBySO SQLiteException:" + sqle.getMessage());
        } catch (Exception ex) {
            MainActivity.print("getRouteIDBySO Exception:" + ex.getMessage());
        } finally {
            try {
                db.endTransaction();
                db.close();
            } catch (Exception ex) {
                MainActivity.print("getRouteIDBySO Exception end: " + ex.getMessage());
            }
        }
        return route;
    }

	/**
	 * where is appended right after the table name, so it must hold the WHERE keyword itself:
	 * "WHERE id = 3" gives "SELECT * FROM trip WHERE id = 3". With an empty where, or no row, null
	 * is returned.
	 */
	public Cursor selectFirstWhere(String tableName, String where) {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = null;
		try {
			db.beginTransaction();
			if(where != "") {
                String sqlSelect = "SELECT * FROM "+tableName+" "+where;
                cursor = db.rawQuery(sqlSelect, null);
				// The cursor is moved to the first row when there is one; with none, null is
				// returned, which is what the callers take for no row.
				if(cursor.getCount()>0) {
					cursor.moveToFirst();
				} else {
					cursor.close();
					cursor = null;
				}
			}
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("selectFirstWhere SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("selectFirstWhere SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("selectFirstWhere Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("selectFirstWhere Exception end: "+ex.getMessage());
            }
		}
		// On success the returned cursor is not closed here, so closing it is up to the caller.
		return cursor;
	}

	/**
	 * Inserts the row built by getContentValue and returns the same object with its id set to the
	 * new row id, or null when the insert failed. For example, a row id of 42 leads to
	 * data.setId(42).
	 */
	public TripDataNav insertTripData(TripDataNav data){
		SQLiteDatabase db = getDatabase();
		ContentValues dataToInsert = data.getContentValue();
		long result = -2;
		try {
			db.beginTransaction();
			result = db.insertOrThrow(TABLE_TRIP_DATA, null, dataToInsert);
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("insertTripData SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("insertTripData SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("insertTripData Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("insertTripData Exception end: "+ex.getMessage());
            }
		}

		if(result < 0) {
			return null;
		}
		// The long row id from the insert is narrowed to int before being stored on the object.
		data.setId((int) result);
		return data;
	}

	/**
	 * Same flow as insertTripData, but for the trip_notification table: the same object is
	 * returned with its new id, or null on failure.
	 */
	public TripNotification insertTripNotification(TripNotification tripNotification) {
		SQLiteDatabase db = getDatabase();
		ContentValues dataToInsert = tripNotification.getContentValue();
        MainActivity.print("Saving tripNotification to DB: "+dataToInsert.toString());
        long result = -2;
		try {
			db.beginTransaction();
			result = db.insertOrThrow(TABLE_TRIP_NOTIFICATION, null, dataToInsert);
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("insertTripNotification SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("insertTripNotification SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("insertTripNotification Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("insertTripNotification Exception end: "+ex.getMessage());
            }
		}

		if(result < 0) {
			return null;
		}
		tripNotification.setId((int) result);
		return tripNotification;
	}

	/**
	 * Stores the server id and sets syncro to 1 in a single update of the row whose id is localID;
	 * both tableName and localID are concatenated directly into the statement.
	 */
	public void setSyncTable(int localID, int serverID, String tableName) {
		SQLiteDatabase db = getDatabase();
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("id_server",serverID);
		dataToInsert.put("syncro",1);
		try {
			db.beginTransaction();
			db.update(tableName, dataToInsert, "id="+localID, null);
			db.setTransactionSuccessful();
		}
		catch (SQLiteConstraintException sqlex) {
            MainActivity.print("setSyncTable SQLiteConstraintException:"+sqlex.getMessage());
        }
		catch(SQLiteException sqle) {
            MainActivity.print("setSyncTable SQLiteException:"+sqle.getMessage());
        }
		catch (Exception ex) {
            MainActivity.print("setSyncTable Exception:"+ex.getMessage());
        }
		finally {
			try {
				db.endTransaction();
                db.close();
			} catch(Exception ex) {
                MainActivity.print("setSyncTable Exception end: "+ex.getMessage());
            }
		}
	}

    /**
     * Inserts the notification row; the new row id, or -2 on failure, is only logged and not
     * returned, so the caller cannot tell whether the row was saved.
     */
    public void savePushNotification(PushNotification pn) {
        SQLiteDatabase db = getDatabase();
        ContentValues dataToInsert = pn.getContentValue();
        MainActivity.print("Saving tripData to DB: "+dataToInsert.toString());
        long result = -2;
        try {
            db.beginTransaction();
            result = db.insertOrThrow(TABLE_NOTIFICATION, null, dataToInsert);
            db.setTransactionSuccessful();
        }
        catch (SQLiteConstraintException sqlex) {
            MainActivity.print("savePushNotification SQLiteConstraintException:"+sqlex.getMessage());
        }
        catch(SQLiteException sqle) {
            MainActivity.print("savePushNotification SQLiteException:"+sqle.getMessage());
        }
        catch (Exception ex) {
            MainActivity.print("savePushNotification Exception:"+ex.getMessage());
        }
        finally {
            try {
                db.endTransaction();
                db.close();
            } catch(Exception ex) {
                MainActivity.print("savePushNotification Exception end: "+ex.getMessage());
            }
        }
        MainActivity.print("id push notification saved: "+result);
    }
}
