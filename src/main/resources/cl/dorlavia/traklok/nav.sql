-- Tables of the navigation database (flutter.path_db_nav) that the Android side reads and writes.
-- The Flutter app creates the file; its path is stored in FlutterSharedPreferences.
CREATE TABLE trip (id INTEGER PRIMARY KEY, gps_activate INTEGER DEFAULT 1, off_gps_date TEXT, syncro INTEGER DEFAULT 0,
  status INTEGER, dateFinish TEXT, arrived_bay INTEGER DEFAULT 0, is_route_completed INTEGER DEFAULT 0,
  notificathed_stacking_zone INTEGER DEFAULT 0);
CREATE TABLE trip_data (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, accuracy REAL, speed REAL,
  speedAccuracy REAL, altitude REAL, trip INTEGER, date TEXT, trip_local INTEGER, device_id TEXT, syncro INTEGER,
  id_api INTEGER, imei TEXT, battery REAL, void_gps INTEGER, latitude_filtered REAL, longitude_filtered REAL,
  route_point INTEGER);
CREATE TABLE trip_notification (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, message TEXT,
  service_order INTEGER, sign_instance INTEGER, date_activate TEXT, sounded INTEGER, syncro INTEGER DEFAULT 0,
  id_server INTEGER);
CREATE TABLE log_app (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, stackTrace TEXT, service_order_id INTEGER,
  version_app TEXT, date TEXT);
CREATE TABLE service_order (id INTEGER PRIMARY KEY, route INTEGER, container_n4 INTEGER);
-- route_points: JSON [{id, latitude, longitude, order?, kilometer?}];
-- sign_points: JSON [{id, latitude, longitude, message, distance_event, show_text_notification, category?}]
CREATE TABLE route (id INTEGER PRIMARY KEY, route_points TEXT, sign_points TEXT, out_route_point_init INTEGER DEFAULT 0,
  out_route_point_init_order INTEGER DEFAULT 0);
CREATE TABLE container_n4 (id INTEGER PRIMARY KEY, delivery_zone INTEGER, clean_position TEXT, bay_id INTEGER);
CREATE TABLE bay (id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL, distance_event REAL, message TEXT);
-- area: JSON array of "latitude,longitude" strings
CREATE TABLE zone (id INTEGER PRIMARY KEY, initials TEXT, area TEXT);
