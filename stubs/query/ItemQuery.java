package query;

import item.ItemType;

/**
 * A path below a node (Firebase Database's internal Path): isEmpty for the node itself, toItemType
 * for the path's first key.
 */
public interface ItemQuery {
    boolean isEmpty();

    ItemType toItemType();
}
