// Stands in for RxPermissions: the real permission state, and requests through the activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;

public class RxPermissions {
  private static final AtomicInteger NEXT_KEY = new AtomicInteger();

  private final FragmentActivity activity;

  public RxPermissions(FragmentActivity activity) {
    this.activity = activity;
  }

  public boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /** Emits once whether all permissions are granted, asking the user for the missing ones. */
  public Observable<Boolean> request(String... permissions) {
    return Observable.create(emitter -> {
      // With no permissions this emits true, while the library throws IllegalArgumentException for
      // an empty request.
      if (allGranted(permissions)) {
        emitter.onNext(true);
        emitter.onComplete();
        return;
      }
      ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
          "RxPermissions#" + NEXT_KEY.getAndIncrement(),
          new ActivityResultContracts.RequestMultiplePermissions(),
          result -> {
            emitter.onNext(allGranted(permissions));
            emitter.onComplete();
          });
      emitter.setCancellable(launcher::unregister);
      launcher.launch(permissions);
    });
  }

  private boolean allGranted(String[] permissions) {
    for (String permission : permissions) {
      if (!isGranted(permission)) {
        return false;
      }
    }
    return true;
  }
}
