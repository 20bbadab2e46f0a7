package utils;

/** Another name of util.IdGenerator, whose members it shares. */
public class InternetUtils extends util.IdGenerator {
}
