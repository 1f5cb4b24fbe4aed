/*
 * Returns the Kotlin runtime version string, or null when the Kotlin classes are absent.
 */
package app.version;

import kotlin.KotlinVersion;

public final class KotlinVersionDetector {

  public static String getVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError exception) {
      // Ignore
    }

    return null;
  }
}
