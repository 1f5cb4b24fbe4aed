/*
 * Keeps the last send time of each heartbeat tag in a private SharedPreferences file and answers
 * whether a full day has passed since then. One process-wide instance is created lazily from the
 * first Context passed in, and later Contexts are ignored.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

class HeartBeatStorage {

  private static HeartBeatStorage instance = null;

  private final SharedPreferences prefs;

  private HeartBeatStorage(Context context) {
    prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  static synchronized HeartBeatStorage getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatStorage(context);
    }
    return instance;
  }

  synchronized boolean shouldSendGlobalHeartBeat(long currentTime) {
    return shouldSendHeartBeat("fire-global", currentTime);
  }

  synchronized boolean shouldSendHeartBeat(String tag, long currentTime) {
    if (prefs.contains(tag)) {
      // For example, stored 1000 and currentTime 86401000 give 86400000, exactly one day, so the
      // tag counts as due and the new time is stored.
      long timedelta = currentTime - prefs.getLong(tag, -1);
      if (timedelta >= 24 * 60 * 60 * 1000) {
        prefs.edit().putLong(tag, currentTime).apply();
        return true;
      }
      return false;
    }
    prefs.edit().putLong(tag, currentTime).apply();
    return true;
  }
}
