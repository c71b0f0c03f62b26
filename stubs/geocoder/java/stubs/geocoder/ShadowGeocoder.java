/*
 * Stand-in for the device's geocoding service, which Robolectric does not have: typed addresses
 * are looked up in a small table of places, stubs/geocoder/addresses.tsv (or the file named by the
 * system property "tmt.addresses"), one "name<TAB>latitude<TAB>longitude" a line.
 */
package stubs.geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    /**
     * The places whose name equals the query, ignoring case; when there are none, those whose name
     * contains the query or is contained in it. At most maxResults, in table order.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String query = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> exact = new ArrayList<>(), partial = new ArrayList<>();
        if (query.isEmpty()) return exact;
        Path table = Path.of(System.getProperty("tmt.addresses", "stubs/geocoder/addresses.tsv"));
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (cols.length != 3 || line.startsWith("#")) continue;
            String name = cols[0].trim().toLowerCase(Locale.ROOT);
            if (name.equals(query)) exact.add(address(cols));
            else if (name.contains(query) || query.contains(name)) partial.add(address(cols));
        }
        List<Address> found = exact.isEmpty() ? partial : exact;
        return new ArrayList<>(found.subList(0, Math.min(maxResults, found.size())));
    }

    private static Address address(String[] cols) {
        Address a = new Address(Locale.getDefault());
        a.setFeatureName(cols[0].trim());
        a.setAddressLine(0, cols[0].trim());
        a.setLatitude(Double.parseDouble(cols[1].trim()));
        a.setLongitude(Double.parseDouble(cols[2].trim()));
        return a;
    }
}
