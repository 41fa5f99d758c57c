/*
 * A plain holder for one filter list's id, name, attribution and address.
 */
package valnonix.apps.vd.model;

/**
 * A stored ad block filter list.
 */
public final class FilterListEntry {
    public long id;
    public String name;
    public String attribution;
    public String address;

    public FilterListEntry(long id, String name, String attribution, String address) {
        this.id = id;
        this.name = name;
        this.attribution = attribution;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterListEntry)) {
            return false;
        }
        FilterListEntry other = (FilterListEntry) o;
        // Only id and address count: two entries that differ just in name or attribution are
        // equal.
        return id == other.id && (address == null ? other.address == null : address.equals(other.address));
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields as equals, with the id cut to an int.
        return (int) id * 31 + (address == null ? 0 : address.hashCode());
    }
}
