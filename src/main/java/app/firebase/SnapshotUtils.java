package app.firebase;

/** Another name of util.StringUtils, whose members it shares. */
public class SnapshotUtils extends util.StringUtils {
}
