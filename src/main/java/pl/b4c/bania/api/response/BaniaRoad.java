package pl.b4c.bania.api.response;

/**
 * Reply to the road between two beacons. Nothing in the app reads it, so it maps no fields.
 */
public class BaniaRoad {
}
