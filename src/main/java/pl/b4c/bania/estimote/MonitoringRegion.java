package pl.b4c.bania.estimote;

import com.estimote.sdk.Region;

import pl.b4c.bania.service.BaniaService;

/**
 * A region the service watches between scan cycles. The region is entered when its beacon is
 * first seen and left once it has not been seen for BaniaService.EXPIRATION_MILLIS. After a
 * cycle's entries and exits are handled, removeNotSeenBeacons forgets a beacon seen too long ago,
 * so the next sighting enters the region again.
 */
public class MonitoringRegion {

    private final Region region;
    // When the region's beacon was last seen; null while it is not in range.
    private Long lastSeenMillis;

    /**
     * @param lastSeenMillis when the beacon was last seen, or null when it has not been seen yet
     */
    public MonitoringRegion(Region region, Long lastSeenMillis) {
        this.region = region;
        this.lastSeenMillis = lastSeenMillis;
    }

    public Region getRegion() {
        return region;
    }

    /**
     * Records a sighting at now. Returns true when this enters the region, i.e. the beacon was not
     * in range before.
     */
    public boolean markAsSeen(long now) {
        boolean entered = lastSeenMillis == null;
        lastSeenMillis = now;
        return entered;
    }

    /**
     * True when the beacon was in range and has not been seen for EXPIRATION_MILLIS. It stays true
     * until removeNotSeenBeacons forgets the beacon.
     */
    public boolean didJustExit(long now) {
        return lastSeenMillis != null && now - lastSeenMillis > BaniaService.EXPIRATION_MILLIS;
    }

    /**
     * Forgets the beacon when it has not been seen for EXPIRATION_MILLIS. Returns true when it did.
     */
    public boolean removeNotSeenBeacons(long now) {
        if (didJustExit(now)) {
            lastSeenMillis = null;
            return true;
        }
        return false;
    }
}
