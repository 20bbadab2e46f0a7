package app.listeners;

/**
 * ReportClickListener's name for ActivityHelpers (its appendAll).
 */
public abstract class TextAppender extends ActivityHelpers {
}
