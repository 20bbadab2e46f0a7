package config;

/** Another name of util.DateUtils, whose members it shares. */
public class DateUtils extends util.DateUtils {
}
