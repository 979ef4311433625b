/*
 * Holds the push-message permission name as a string constant nested under permission.
 */
package cn.jalmetia.chargeclient.fourgrid_103;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.jalmetia.chargeclient.fourgrid_103.permission.JPUSH_MESSAGE";
  }

}
