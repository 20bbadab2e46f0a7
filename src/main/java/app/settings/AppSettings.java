package app.settings;

/** Another name of config.AppSettings, whose members it shares. */
public class AppSettings extends config.AppSettings {
}
