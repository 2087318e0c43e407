/*
 * Pairs a database object name with whether it must exist or must not. The two static factories
 * are the only way to build one, and each fixes the type, so the type is never null.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.DbObjectName;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Whether a database object must exist, or must not, for an operator to run.
 */
public class Condition implements Serializable {

  public enum ConditionType {
    IF_EXIST,
    IF_NOT_EXIST
  }

  private final ConditionType type;
  private final DbObjectName dbObjectName;

  public static Condition ifExist(DbObjectName dbObjectName) {
    return new Condition(ConditionType.IF_EXIST, dbObjectName);
  }

  public static Condition ifNotExist(DbObjectName dbObjectName) {
    return new Condition(ConditionType.IF_NOT_EXIST, dbObjectName);
  }

  private Condition(ConditionType type, DbObjectName dbObjectName) {
    // A missing name fails here with a NullPointerException, at construction rather than later
    // when the condition is checked.
    Preconditions.checkNotNull(dbObjectName, "dbObjectName must not be null");
    this.type = type;
    this.dbObjectName = dbObjectName;
  }

  public ConditionType getType() {
    return type;
  }

  public DbObjectName getDbObjectName() {
    return dbObjectName;
  }
}
