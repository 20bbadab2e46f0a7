package app.text;

/** Another name of util.IdGenerator, whose members it shares. */
public class IdGenerator extends util.IdGenerator {
}
