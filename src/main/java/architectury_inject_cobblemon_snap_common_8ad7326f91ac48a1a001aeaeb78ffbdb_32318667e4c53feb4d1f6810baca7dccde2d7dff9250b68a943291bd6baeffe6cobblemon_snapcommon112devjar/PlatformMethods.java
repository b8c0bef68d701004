/*
 * Reports the platform target as a fixed string, so every caller gets "fabric".
 */
package architectury_inject_cobblemon_snap_common_8ad7326f91ac48a1a001aeaeb78ffbdb_32318667e4c53feb4d1f6810baca7dccde2d7dff9250b68a943291bd6baeffe6cobblemon_snapcommon112devjar;

public final class PlatformMethods {
   public static String getCurrentTarget() {
      return "fabric";
   }
}
