-- Tables of the tracking database (flutter.path_db) that the Android side reads and writes.
-- The Flutter app creates the file; its path is stored in FlutterSharedPreferences.
CREATE TABLE trip (id INTEGER PRIMARY KEY, gps_activate INTEGER DEFAULT 1, off_gps_date TEXT, syncro INTEGER DEFAULT 0,
  status INTEGER, dateFinish TEXT);
CREATE TABLE trip_data (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, accuracy REAL, speed REAL,
  speedAccuracy REAL, altitude REAL, trip INTEGER, trip_section INTEGER, date TEXT, trip_local INTEGER, device_id TEXT,
  user_id INTEGER, syncro INTEGER, id_api INTEGER, imei TEXT, battery REAL, void_gps INTEGER);
CREATE TABLE notification (id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, status INTEGER, category INTEGER, date TEXT,
  arrive_type INTEGER, service_order INTEGER, extra_data_json TEXT, show_notification INTEGER, show_list_mobile INTEGER,
  is_medlog INTEGER, syncro INTEGER);
