package app.entries;

/**
 * One of the two entries TaskCallback kind 4 holds. Nothing in the app builds that kind, and the
 * library class it stands for is not identified, so it carries no members.
 */
public class Entry {
}
