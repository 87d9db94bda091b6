/*
 * Decides whether a recorded hit tick still counts, using a fixed window of one minute at 20 ticks
 * per second.
 */
package net.qualafen.individualdrop.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ParticipationWindow {
    public static final long WINDOW_TICKS = 20L * 60L;

    private ParticipationWindow() {
    }

    public static boolean isRecent(final long lastHit, final long now) {
        // Example: a hit at tick 1000 counts up to now = 2200 and not at 2201; a tick later than
        // now never counts.
        return lastHit <= now && now - lastHit <= WINDOW_TICKS;
    }

    public static Map<UUID, Long> recent(final Map<UUID, Long> hits, final long now) {
        final Map<UUID, Long> result = new LinkedHashMap<>();
        hits.forEach((player, tick) -> {
            if (isRecent(tick, now)) {
                result.put(player, tick);
            }
        });
        return result;
    }
}
