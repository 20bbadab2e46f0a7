package item;

/**
 * The key of one child of a node (Firebase Database's internal ChildKey).
 */
public class ItemType {
}
