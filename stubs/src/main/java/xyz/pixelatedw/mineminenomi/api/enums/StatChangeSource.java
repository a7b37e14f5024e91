// Stand-in for the Mine-Mine no Mi mod (xyz.pixelatedw.mineminenomi): why a stat changed.
package xyz.pixelatedw.mineminenomi.api.enums;

public enum StatChangeSource {
    QUEST
}
