package app.ui;

/** Another name of util.StringUtils, whose members it shares. */
public class InputUtils extends util.StringUtils {
}
