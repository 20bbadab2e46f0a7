package auth;

/** Another name of util.IdGenerator, whose members it shares. */
public class IdGenerator extends util.IdGenerator {
}
