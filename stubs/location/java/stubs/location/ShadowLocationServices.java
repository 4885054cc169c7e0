package stubs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' fused location provider, for tests and local runs only (not
 * production code). Play services can't run on these machines, so this Robolectric shadow of
 * {@link LocationServices} hands the app a {@link FusedLocationProviderClient} backed by the
 * device's {@link LocationManager} as Robolectric plays it: a run sets the device position with
 * {@code shadowOf(locationManager).simulateLocation(location)} on the GPS provider, and the app's
 * own code (LocationService, locateDriver) gets it through the client. Registered for every test
 * and the start command in src/test/resources/robolectric.properties.
 *
 * <p>Only the members the app calls: getLastLocation, getCurrentLocation (both answer the last
 * position the device reported, or null), requestLocationUpdates(request, callback, looper) and
 * removeLocationUpdates(callback). Like the real client, a missing location permission throws
 * SecurityException (LocationManager checks it).
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                        case "getCurrentLocation":
                            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        case "requestLocationUpdates":
                            if (args.length == 3 && args[1] instanceof LocationCallback callback && args[2] instanceof Looper looper) {
                                // Each fix the device reports reaches the callback as a one-location result.
                                LocationListener listener = location ->
                                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                                listeners.put(callback, listener);
                                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                        ((LocationRequest) args[0]).getIntervalMillis(), 0f, listener, looper);
                                return Tasks.forResult(null);
                            }
                            break;
                        case "removeLocationUpdates":
                            if (args.length == 1 && args[0] instanceof LocationCallback callback) {
                                LocationListener listener = listeners.remove(callback);
                                if (listener != null) manager.removeUpdates(listener);
                                return Tasks.forResult(null);
                            }
                            break;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProviderClient stand-in";
                        default:
                            break;
                    }
                    throw new UnsupportedOperationException("Not in the fused location stand-in: " + method);
                });
    }
}
