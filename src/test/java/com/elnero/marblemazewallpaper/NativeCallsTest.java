/*
 * Calls the entry points the native side uses and checks the Firebase status mapping under
 * Robolectric. The location tests start XModLocationManager with a type index, push events through
 * the shadow LocationManager and compare what the native side printed to System.err, as captured
 * by Host.NativeLines. fetchText is reached by reflection and run against a local HttpServer, a
 * refused port and a bad protocol. FirebaseExceptionMapper is checked for status 8, another status
 * and an empty message.
 */
package com.elnero.marblemazewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseExceptionMapper;
import com.renrovik.core.App;
import com.renrovik.core.LibraryLoader;
import com.renrovik.core.UrlFetcher;
import com.renrovik.location.XModLocationManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The calls the native side makes, and status to exception. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallsTest {
  /**
   * Shadow of the application's LocationManager. Its listener lists show what jni_Start registered
   * and what jni_Stop removed.
   */
  final ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));

  /**
   * The latitude, longitude and time appear as given in the expected native line. Altitude and
   * accuracy are left unset and print as 0.0.
   */
  static Location at(String provider) {
    Location location = new Location(provider);
    location.setLatitude(48.1);
    location.setLongitude(11.5);
    location.setTime(1000);
    return location;
  }

  @Test
  public void gpsLocationsAndStatusReachNativeUntilStopped() {
    assertSame(RuntimeEnvironment.getApplication(), App.jni_getApplicationContext());
    // The native side, loaded by the game, is what calls in here.
    LibraryLoader.loadLibrary(App.jni_getApplicationContext(), "libMyApplication");
    // Capture has to begin before any event arrives. stop() restores System.err and returns only
    // the lines that start with "native".
    Host.NativeLines lines = new Host.NativeLines();
    // Type 0 registers one GPS location listener and also a GpsStatus listener, which the next
    // lines drive.
    XModLocationManager.jni_Start(0, 1000, 5);
    assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    locations.getGpsStatusListeners().get(0).onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
    locations.simulateLocation(at(LocationManager.GPS_PROVIDER));
    // Runs the main looper so that anything posted while delivering the location finishes before
    // jni_Stop removes the listeners.
    Host.idle();
    XModLocationManager.jni_Stop();
    assertTrue(locations.getLocationUpdateListeners().isEmpty() && locations.getGpsStatusListeners().isEmpty());
    // The status line comes first because it was sent first. Coordinates print with six decimals,
    // and altitude and accuracy print as doubles.
    assertEquals("native: gps status 1\nnative: location gps 48.100000,11.500000 altitude 0.0 accuracy 0.0 time 1000\n", lines.stop());
  }

  @Test
  public void otherTypesUseTheNetworkOrThePassiveProvider() {
    XModLocationManager.jni_Start(1, 1000, 5);
    assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    XModLocationManager.jni_Stop();
    // Type 1 registers with the network provider and type 2 with the passive provider. A type
    // other than GPS adds no GpsStatus listener.
    XModLocationManager.jni_Start(2, 1000, 5);
    assertEquals(1, locations.getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).size());
    assertTrue(locations.getGpsStatusListeners().isEmpty());
    XModLocationManager.jni_Stop();
  }

  static String fetchText(String url) throws Exception {
    // fetchText is not public, so it is called by reflection. The null receiver works because the
    // method is static.
    Method fetchText = UrlFetcher.class.getDeclaredMethod("fetchText", String.class);
    fetchText.setAccessible(true);
    return (String) fetchText.invoke(null, url);
  }

  @Test
  public void fetchTextGivesEachLineWithANewlineOrTheFailure() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // The page mixes CRLF, a bare LF and a last line with no ending. The expected text shows
      // each line ending in a single newline, including the last.
      byte[] page = "one\r\ntwo\nthree".getBytes();
      exchange.sendResponseHeaders(200, page.length);
      exchange.getResponseBody().write(page);
      exchange.close();
    });
    server.start();
    assertEquals("one\ntwo\nthree\n", fetchText("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
    server.stop(0);

    // Binds a free port on the same address and closes it at once, so the connection is refused.
    // fetchText then returns "Exception: " and the exception instead of throwing.
    ServerSocket closed = new ServerSocket(0, 0, server.getAddress().getAddress());
    closed.close();
    assertTrue(fetchText("http://127.0.0.1:" + closed.getLocalPort() + "/").startsWith("Exception: java.net.ConnectException"));
    // A malformed URL gives the other prefix, "Exception1: ", followed only by the message, which
    // tells the two failure paths apart.
    assertEquals("Exception1: unknown protocol: nope", fetchText("nope://127.0.0.1/"));
  }

  @Test
  public void statusCodesMapToExceptionsThatRefuseEmptyMessages() {
    FirebaseExceptionMapper mapper = new FirebaseExceptionMapper();
    // Status 8 gives a plain FirebaseException and status 7 gives
    // FirebaseApiNotAvailableException. Both keep the status message.
    Exception internal = mapper.getException(new Status(8, "internal error"));
    assertEquals(FirebaseException.class, internal.getClass());
    assertEquals("internal error", internal.getMessage());
    Exception network = mapper.getException(new Status(7, "network error"));
    assertEquals(FirebaseApiNotAvailableException.class, network.getClass());
    assertEquals("network error", network.getMessage());
    try {
      // The exception constructor rejects an empty message with IllegalArgumentException, and the
      // mapper lets that through unchanged.
      mapper.getException(new Status(8, ""));
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Detail message must not be empty", e.getMessage());
    }
  }
}
