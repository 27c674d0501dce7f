/*
 * Holds a mutable name and version plus a fixed kind; toString prints name and version in the same
 * format for every kind, with null fields shown as "null".
 */
package app.ui2;

public final class RomInfo {
    public String name;
    public String version;
    public final int kind;

    public RomInfo(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "RomInfo{" +
                        "name=" + name +
                        ", version=" + version +
                        '}';
            default:
                return "RomInfo{" +
                        "name=" + name +
                        ", version=" + version +
                        '}';
        }
    }
}
