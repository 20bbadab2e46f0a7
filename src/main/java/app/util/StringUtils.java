package app.util;

/** Another name of util.StringUtils, whose members it shares. */
public class StringUtils extends util.StringUtils {
}
