/*
 * Carries a message, with or without a cause to wrap.
 */
package com._1c.dmf.migrator;

/**
 * Unchecked exception of the migrator.
 */
public class MigratorException extends RuntimeException {

    public MigratorException(String message) {
        super(message);
    }

    public MigratorException(String message, Throwable cause) {
        super(message, cause);
    }
}
