package app.db.root;

/** Another name of util.DateUtils, whose members it shares (getRoot() is the database root). */
public class DatabaseRoot extends util.DateUtils {
}
