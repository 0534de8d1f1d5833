/*
 * Wraps one SLF4J logger so each message is logged with an "[Unknown Host]" prefix at info, warn
 * or error level.
 */
package com.miritia;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Centralized logging for Unknown Host
 * Uses SLF4J
 */
public class ModLog {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void info(String message) {
        LOGGER.info("[Unknown Host] {}", message);
    }

    public static void warn(String message) {
        LOGGER.warn("[Unknown Host] {}", message);
    }

    public static void error(String message) {
        LOGGER.error("[Unknown Host] {}", message);
    }

    public static void error(String message, Throwable throwable) {
        // The throwable is passed as the final argument so SLF4J logs its stack trace after the
        // message.
        LOGGER.error("[Unknown Host] " + message, throwable);
    }
}
