/*
 * Supplies English labels and validation messages for a logging configuration panel as a
 * ListResourceBundle. Each row of the contents table pairs a lookup key with its display text, and
 * ResourceBundle lookups by key return that text. Titles, field captions, path and size prompts,
 * duplicate-path warnings and the save result messages all come from this one table.
 */
package com.selvinia.framework.logging.resources;

import java.util.ListResourceBundle;

/**
 * Labels and messages of the logging configuration panels.
 */
public class Resources extends ListResourceBundle {
    /**
     * Returns the static table itself, not a copy. ListResourceBundle reads it to build its key
     * lookup, so each entry must be a two-element row of a String key and its value.
     */
    public Object[][] getContents() { return contents; }
    /**
     * Keys are matched exactly, so callers must use them as spelled here, including the
     * PLEASE_ENETER_ prefix on several prompts. If a key were listed twice, lookups would reach
     * only one of its values.
     */
    static final Object[][] contents = {
        {  "LOG_CONFIGURATION", "Log Configuration" },
        {  "LOGPANEL_LOGFILE_TITLE", "Log Files" },
        {  "LOGPANEL_LOGFILE_EVENT", "Event Log" },
        {  "LOGPANEL_LOGFILE_EXCEPTION", "Exception Log" },
        {  "LEVEL", "Level" },
        {  "LOGPANEL_DEBUG_MODE", "Debug Mode" },
        {  "DEBUG_LOG_DSCR", "for troubleshooting" },
        {  "LOGPANEL_DEBUG_LOG", "Debug Log" },
        {  "LOGPANEL_ROTATION_TITLE", "Log Rotation" },
        {  "LOGPANEL_ROTATION_COUNT", "File Count" },
        {  "LOGPANEL_ROTATION_LIMIT", "Size Limit" },
        {  "LOGPANEL_ROTATION_BYTE", "bytes" },
        {  "LOGPANEL_ROTATION_APPEND", "Append" },
        {  "LOGPANEL_ROTATION_YES", "Yes" },
        {  "LOGPANEL_ROTATION_NO", "No" },
        {  "PLEASE_ENETER_EVENT_LOGPATH", "Please enter the event log path." },
        {  "PLEASE_ENTER_VALID_EVENT_LOGPATH", "Please enter a valid event log path." },
        {  "PLEASE_ENETER_EXCEPTION_LOGPATH", "Please enter the exception log path." },
        {  "PLEASE_ENTER_VALID_EXCEPTION_LOGPATH", "Please enter a valid exception log path." },
        {  "PLEASE_ENETER_DEBUG_LOGPATH", "Please enter the debug log path." },
        {  "PLEASE_ENTER_VALID_DEBUG_LOGPATH", "Please enter a valid debug log path." },
        {  "PLEASE_ENETER_LIMIT_VALUE", "Please enter a size limit of at least 1 byte." },
        {  "PLEASE_ENETER_COUNT_VALUE", "Please enter the file count." },
        {  "EVENT_EXCEPTION_SAME", "The event log and the exception log must differ." },
        {  "EVENT_DEBUG_SAME", "The event log and the debug log must differ." },
        {  "EXCEPTION_DEBUG_SAME", "The exception log and the debug log must differ." },
        {  "WARNING", "Warning" },
        {  "MSG_LOG_CONFIG_FAILED", "Unable to read or save the log configuration." },
        {  "MSG_LOG_CONFIG_SAVED", "The log configuration was saved." },
    };
}
