// Stands in for map.baidu.ar.utils.DistanceByMcUtils (Baidu map AR SDK, not served): the great-circle distance.
package map.baidu.ar.utils;

public class DistanceByMcUtils {
    private static final double EARTH_RADIUS_M = 6378137;

    /** Metres between two points given as (latitude, longitude) in degrees. */
    public static double getDistanceByLL(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
