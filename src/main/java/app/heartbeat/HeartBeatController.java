/*
 * Reports which heartbeats are due for a tag. It asks the shared HeartBeatStorage about that tag
 * and about the global tag, using one timestamp for both, and maps the two answers to a
 * HeartBeatResult. getComponent registers it with a required Context, built through
 * HeartBeatRegistrar.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class HeartBeatController implements HeartBeatInfo {

  private HeartBeatStorage storage;

  HeartBeatController(Context context) {
    storage = HeartBeatStorage.getInstance(context);
  }

  public static com.google.firebase.components.Component<HeartBeatInfo> getComponent() {
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.factory(HeartBeatRegistrar.getInstance());
    return builder.build();
  }

  @Override
  public HeartBeatResult getHeartBeatResult(String heartBeatTag) {
    long currentTime = System.currentTimeMillis();
    // Each check records the time whenever it answers true, so repeating the call within a day
    // returns NONE.
    boolean sdkHeartBeatCheck = storage.shouldSendHeartBeat(heartBeatTag, currentTime);
    boolean globalHeartBeatCheck = storage.shouldSendGlobalHeartBeat(currentTime);
    if (sdkHeartBeatCheck && globalHeartBeatCheck) {
      return HeartBeatResult.COMBINED;
    } else if (globalHeartBeatCheck) {
      return HeartBeatResult.GLOBAL;
    } else if (sdkHeartBeatCheck) {
      return HeartBeatResult.SDK;
    } else {
      return HeartBeatResult.NONE;
    }
  }
}
