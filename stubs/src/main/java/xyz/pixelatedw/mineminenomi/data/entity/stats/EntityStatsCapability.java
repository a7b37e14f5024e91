// Stand-in for the Mine-Mine no Mi mod (xyz.pixelatedw.mineminenomi): the stats capability every entity carries.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import net.minecraftforge.common.capabilities.Capability;
import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;

public final class EntityStatsCapability {
    public static final Capability<IEntityStats> INSTANCE = new Capability<>(() -> new IEntityStats() {
        private long belly;

        public long getBelly() { return belly; }
        public void alterBelly(long amount, StatChangeSource source) { belly += amount; }
    });
}
