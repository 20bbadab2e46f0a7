package item;

/**
 * The indexed node a cached view holds (Firebase Database's internal IndexedNode, which the served
 * stand-in does not have): items is the node itself.
 */
public class ItemHolder {
    public ItemCollection items;
}
