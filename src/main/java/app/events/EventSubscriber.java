/*
 * Declares registering a subscriber for one event type with an executor.
 */
package app.events;

import java.util.concurrent.Executor;

public interface EventSubscriber {
  <T> void subscribe(Class<T> type, Executor executor,
      Subscriber<? super T> subscriber);
}
