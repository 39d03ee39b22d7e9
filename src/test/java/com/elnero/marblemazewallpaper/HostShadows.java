package com.elnero.marblemazewallpaper;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.view.Display;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLocationManager;

/** Where Robolectric differs from Android, these make it agree; robolectric.properties registers them. */
public class HostShadows {
  /** Robolectric leaves the committed display state unknown, so no wallpaper would show. */
  @Implements(Display.class)
  public static class CommittedDisplay extends ShadowDisplay {
    @Implementation
    protected int getCommittedState() {
      return Display.STATE_ON;
    }
  }

  /** Android refuses the GpsStatus calls only past target 30; Robolectric refuses them past API 30. */
  @Implements(LocationManager.class)
  public static class GpsStatusLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> listeners = new LinkedHashSet<>();

    static void checkTarget() {
      if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30) {
        throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
      }
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
      checkTarget();
      listeners.add(listener);
      return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
      checkTarget();
      listeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
      return new ArrayList<>(listeners);
    }
  }
}
