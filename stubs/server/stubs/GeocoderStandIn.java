/*
 * Stand-in for the device's Geocoder under Robolectric (whose own answers only what a test sets
 * on one instance): places are the cities of tzdata that WebServiceStandIn lists. A name finds the
 * cities that start with it; coordinates find the nearest city.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderStandIn {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        WebServiceStandIn.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (WebServiceStandIn.Place place : WebServiceStandIn.places()) {
            double dLat = place.latitude - latitude;
            double dLng = (place.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        // Gives at most one address and checks no coordinate range, while Android's Geocoder may
        // return several and throws on latitudes beyond ±90°.
        return maxResults > 0 && nearest != null ? Collections.singletonList(address(nearest)) : new ArrayList<>();
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        List<Address> addresses = new ArrayList<>();
        // The name is URL-decoded here, so '+' turns into a space; Android takes the name as
        // given.
        for (WebServiceStandIn.Place place : WebServiceStandIn.placesStartingWith(URLDecoder.decode(name, StandardCharsets.UTF_8), maxResults)) {
            addresses.add(address(place));
        }
        return addresses;
    }

    private static Address address(WebServiceStandIn.Place place) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, place.city + ", " + place.country);
        address.setLocality(place.city);
        address.setCountryName(place.country);
        address.setLatitude(place.latitude);
        address.setLongitude(place.longitude);
        return address;
    }
}
