// Stand-in for the Mine-Mine no Mi mod (xyz.pixelatedw.mineminenomi): an entity's stats.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;

public interface IEntityStats {
    long getBelly();

    void alterBelly(long amount, StatChangeSource source);
}
