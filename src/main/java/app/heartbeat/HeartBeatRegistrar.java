package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.e;
import com.google.firebase.components.g;

/**
 * Factory for HeartBeatController. It needs only the Context taken from the container.
 */
final class HeartBeatRegistrar implements g {

  private static final HeartBeatRegistrar instance = new HeartBeatRegistrar();

  private HeartBeatRegistrar() {
  }

  public static g getInstance() {
    return instance;
  }

  /**
   * Every call builds a new controller, but all of them share the one HeartBeatStorage.
   */
  @Override
  public Object a(e container) {
    return new HeartBeatController(container.a(Context.class));
  }
}
