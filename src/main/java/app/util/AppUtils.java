package app.util;

/** Another name of util.DateUtils, whose members it shares. */
public class AppUtils extends util.DateUtils {
}
