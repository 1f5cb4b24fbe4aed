/*
 * Stateless singleton factory that builds a HeartBeatController from the Context held in the
 * component container; HeartBeatController.getComponent installs it as that component's factory.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartBeatRegistrar implements ComponentFactory {

  private static final HeartBeatRegistrar instance = new HeartBeatRegistrar();

  private HeartBeatRegistrar() {
  }

  public static ComponentFactory getInstance() {
    return instance;
  }

  @Override
  public Object create(ComponentContainer container) {
    return new HeartBeatController(container.get(Context.class));
  }
}
