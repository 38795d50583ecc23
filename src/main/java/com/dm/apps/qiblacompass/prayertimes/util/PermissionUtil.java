package com.dm.apps.qiblacompass.prayertimes.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtil {
  /**
   *  Verify if all of provides grantResult values has state
   *  @return true if PackageManager.PERMISSION_GRANTED when loop grantResults values
   */
  public static boolean verifyPermissions(int[] grantResults) {
    // An empty array yields true, since no element can fail the check.
    for (int grantResult : grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  public static boolean hasSelfPermission(Activity activity, String[] permissions) {
    // Before API 23 permissions are granted at install, so no runtime check is made.
    if (!isMNC()) {
      return true;
    }
    // Stops at the first denied permission; an empty array counts as granted.
    for (String permission : permissions) {
      if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
	return false;
      }
    }
    return true;
  }

  public static boolean hasSelfPermission(Activity activity, String permission) {
    if (!isMNC()) {
      return true;
    }
    if (activity.checkSelfPermission(permission)
        != PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    return true;
  }

  /**
   * Determines if the SDK is marshmallow or not
   *
   * @return true, if is marshmallow
   */
  public static boolean isMNC() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }
}
