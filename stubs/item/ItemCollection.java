package item;

/**
 * A cached node (Firebase Database's internal Node): contains tells whether it has the given child.
 */
public interface ItemCollection {
    boolean contains(ItemType itemType);
}
