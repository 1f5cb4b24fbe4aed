/*
 * Declares the heartbeat query and its result, whose int values run from 0 (NONE) to 3 (COMBINED).
 */
package app.heartbeat;

public interface HeartBeatInfo {

    enum HeartBeatResult {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int value;

    HeartBeatResult(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
  HeartBeatResult getHeartBeatResult(String heartBeatTag);
}
