/*
 * Wraps a SQLite file that already exists at a caller-supplied path, rather than the database this
 * helper would create under its own name; onCreate and onUpgrade do nothing, so every table must
 * already be in that file. getDatabase opens one connection lazily, caches it in db and reopens it
 * when closed, and each write method uses it. Each write method builds ContentValues and runs one
 * update, delete or insert inside its own transaction. Failures are logged through
 * MainActivity.print and not rethrown, so callers learn of failure only through insertTripData
 * returning null.
 */
package cl.dorlavia.traklok.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.PushNotification;
import cl.dorlavia.traklok.models.TripData;
import cl.dorlavia.traklok.utils.Parameters;

import java.io.File;

import org.joda.time.DateTime;

public class DatabaseHelper  extends SQLiteOpenHelper {
  /**
   * Full path of the file opened directly in openDatabase; the helper's own name and version are
   * not used to find it.
   */
  private String dbPath;
  /**
   * Cached connection shared by all write methods through getDatabase, and closed in close.
   */
  private SQLiteDatabase db;

  public final static String DATABASE_NAME =
      "database_main_cache";
  public final static String TABLE_TRIP = "trip";
  public final static String TABLE_SERVICE_ORDER = "service_order";
  public final static String TABLE_TRIP_DATA = "trip_data";
  public final static String TABLE_NOTIFICATION = "notification";

  public DatabaseHelper(Context context, String dbPath) {
    // The name and version 1 go only to the superclass; the methods below never call
    // getWritableDatabase, so reads and writes go to dbPath instead.
    super(context, DATABASE_NAME, null, 1);
    this.dbPath = dbPath;

  }

  public void onCreate(SQLiteDatabase db) {
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

  /**
   * The cached handle is opened outside the superclass, so it must be closed here before
   * super.close().
   */
  @Override
  public synchronized void close() {
    if(db != null)
      db.close();
    super.close();
  }

  private SQLiteDatabase openDatabase() {
    // Opened read-write without a create flag, so the file is never created here.
    return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
  }

  // Opens the existing database file at dbPath; returns null when there is none
  private SQLiteDatabase createDatabase() {
    MainActivity.print("open database with dbPath: " + dbPath);
    if (dbPath == "" || !new File(dbPath).exists()) {
      return null;
    }

    db = openDatabase();
    return db;
  }

  /**
   * First call opens the connection through createDatabase; if no file exists, db stays null and
   * the next call tries again. A closed handle is reopened through openDatabase without checking
   * the file.
   */
  private SQLiteDatabase getDatabase(){
    if(db == null){
      db = createDatabase();
    }else if( !db.isOpen() ){
      db = openDatabase();
    }

    return db;
  }

  public void updateTripStatusGPS(int tripId, boolean status, DateTime dateTime) {
    MainActivity.print("UPDATE TRIP GPS STATUS WITH ID: " + tripId);
    // If myDb is null, beginTransaction throws inside the try; the generic catch and the catch
    // around endTransaction only log it.
    SQLiteDatabase myDb = getDatabase();

    ContentValues newValues = new ContentValues();
    // true writes gps_activate 1; false writes 0 and also off_gps_date when a time is given. For
    // example, false with a null dateTime writes only gps_activate 0 and syncro 0.
    if(status){
      newValues.put("gps_activate", 1);
    }
    else{
      newValues.put("gps_activate", 0);
      if(dateTime != null){
        newValues.put("off_gps_date", dateTime.toString());
      }
    }
    // updateTripStatusGPS and closeTrip both reset syncro to 0 on every change.
    newValues.put("syncro", 0);
    try {
      myDb.beginTransaction();

      // The id is an int joined into the where clause, so no bind arguments are needed. An id that
      // matches no row updates nothing and is not an error.
      myDb.update(TABLE_TRIP, newValues, "id=" + tripId, null);

      myDb.setTransactionSuccessful();
      MainActivity.print("TRIP UPDATED SUCCESSFULLY");
    }catch (SQLiteConstraintException e ) {

      MainActivity.print("SQLiteConstraintException:" + e.getMessage());
    }catch (SQLiteException e) {

      MainActivity.print("SQLiteException:" + e.getMessage());
    }catch (Exception e) {

      MainActivity.print("Exception:" + e.getMessage());
    }finally {
      try {
        // endTransaction commits only if setTransactionSuccessful was reached; after any exception
        // it rolls the change back.
        myDb.endTransaction();
      } catch (Exception e1) {
        MainActivity.print("Exception: " + e1.getMessage());
      }
    }
  }

  public void closeTrip(int tripId, DateTime dateTime) {
    MainActivity.print("CLOSING TRIP WITH ID: " + tripId);
    SQLiteDatabase myDb = getDatabase();

    ContentValues newValues = new ContentValues();
    newValues.put("status", Parameters.TRIP_FINISHED);
    // dateTime must not be null: toString runs before the try block, so a null would throw to the
    // caller.
    newValues.put("dateFinish", dateTime.toString());
    newValues.put("syncro", 0);
    try {
      myDb.beginTransaction();

      myDb.update(TABLE_TRIP, newValues, "id=" + String.valueOf(tripId), null);

      myDb.setTransactionSuccessful();
      MainActivity.print("TRIP DATA UPDATED SUCCESSFULLY");
    }catch (SQLiteConstraintException e ) {

      MainActivity.print("SQLiteConstraintException:" + e.getMessage());
    }catch (SQLiteException e) {

      MainActivity.print("SQLiteException:" + e.getMessage());
    }catch (Exception e) {

      MainActivity.print("Exception:" + e.getMessage());
    }finally {
      try {
        myDb.endTransaction();
      } catch (Exception e1) {
        MainActivity.print("Exception: " + e1.getMessage());
      }
    }
  }

  public void deleteTripData(int id){
    // Id 0 means no row; returns without opening the database. Errors are logged, not rethrown.
    if(id == 0){
      return;
    }
    SQLiteDatabase myDb = getDatabase();
    try {
      myDb.beginTransaction();

      myDb.delete(TABLE_TRIP_DATA, "id=" + id , null);

      myDb.setTransactionSuccessful();

    }catch (Exception e) {

      MainActivity.print("Exception:" + e.getMessage());
    }finally {
      try {
        myDb.endTransaction();
      } catch (Exception e1) {
        MainActivity.print("Exception: " + e1.getMessage());
      }
    }
  }

  public TripData insertTripData(TripData tripData) {
    SQLiteDatabase myDb = getDatabase();

    //insert information of the trip to the db
    ContentValues newValues = tripData.getContentValue();
    // -2 stays in place when the insert throws. insertOrThrow reports failure by an exception
    // rather than by returning -1.
    long id = -2;

    try {
      myDb.beginTransaction();

      id = myDb.insertOrThrow(TABLE_TRIP_DATA, null, newValues);

      myDb.setTransactionSuccessful();
    }catch (SQLiteConstraintException e ) {

      MainActivity.print("SQLiteConstraintException:" + e.getMessage());
    }catch (SQLiteException e) {

      MainActivity.print("SQLiteException:" + e.getMessage());
    }catch (Exception e) {

      MainActivity.print("Exception:" + e.getMessage());
    }finally {
      try {
        myDb.endTransaction();
      } catch (Exception e1) {
        MainActivity.print("Exception: " + e1.getMessage());
      }
    }
    // Any failed insert leaves id negative, so callers must handle null instead of an exception.
    if(id < 0){
      return null;
    }
    // The new row id is written back into the same object, which is then returned.
    tripData.setId((int) id);
    return tripData;
  }


  public void savePushNotification(PushNotification pushNotification) {
    SQLiteDatabase myDb = getDatabase();

    ContentValues newValues = pushNotification.getContentValue();
    long id = -2;

    MainActivity.print("Saving savePushNotification: " + newValues.toString());
    try {
      myDb.beginTransaction();

      id = myDb.insertOrThrow(TABLE_NOTIFICATION, null, newValues);

      myDb.setTransactionSuccessful();
    }catch (SQLiteConstraintException e ) {

      MainActivity.print("SQLiteConstraintException:" + e.getMessage());
    }catch (SQLiteException e) {

      MainActivity.print("SQLiteException:" + e.getMessage());
    }catch (Exception e) {

      MainActivity.print("Exception:" + e.getMessage());
    }finally {
      try {
        myDb.endTransaction();
      } catch (Exception e1) {
        MainActivity.print("Exception: " + e1.getMessage());
      }
    }

    // Nothing is returned; -2 in this log is the only sign that the insert failed.
    MainActivity.print("id push notification saved: " + id);
  }
}
