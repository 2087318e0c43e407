/*
 * Immutable, serializable description of a clustered index: its table-qualified name, uniqueness
 * flag, key columns, non-key columns and tablespace. Instances come only from the static factory,
 * which checks the required arguments and copies both column lists, so later changes to the
 * caller's lists do not reach the object.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlIdentifier;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

public class ClusteredIndexInfo implements Serializable {

  private final DbObjectName indexName;
  private final boolean unique;
  private final ImmutableList<SqlIdentifier> columns;
  private final ImmutableList<SqlIdentifier> nonKeyColumns;
  private final String indexTableSpace;

  /**
   * indexName, tableName and both lists must be non-null, or a NullPointerException is thrown.
   * indexTableSpace is not checked and is stored as given.
   */
  public static ClusteredIndexInfo clusteredIndexInfo(
      SqlIdentifier indexName,
      SqlIdentifier tableName,
      boolean unique,
      List<SqlIdentifier> columns,
      List<SqlIdentifier> nonKeyColumns,
      String indexTableSpace) {
    Preconditions.checkNotNull(indexName);
    Preconditions.checkNotNull(tableName);
    Preconditions.checkNotNull(columns);
    Preconditions.checkNotNull(nonKeyColumns);

    // Index and table names are combined into one DbObjectName through DbObjectName.indexName; the
    // table name is not kept as a separate field.
    return new ClusteredIndexInfo(
        DbObjectName.indexName(tableName, indexName),
        unique,
        ImmutableList.copyOf(columns),
        ImmutableList.copyOf(nonKeyColumns),
        indexTableSpace);
  }

  private ClusteredIndexInfo(
      DbObjectName indexName,
      boolean unique,
      ImmutableList<SqlIdentifier> columns,
      ImmutableList<SqlIdentifier> nonKeyColumns,
      String indexTableSpace) {
    this.indexName = indexName;
    this.unique = unique;
    this.columns = columns;
    this.nonKeyColumns = nonKeyColumns;
    this.indexTableSpace = indexTableSpace;
  }

  public DbObjectName getName() {
    return indexName;
  }

  public boolean isUnique() {
    return unique;
  }

  public ImmutableList<SqlIdentifier> getColumns() {
    return columns;
  }

  public ImmutableList<SqlIdentifier> getNonKeyColumns() {
    return nonKeyColumns;
  }

  public String getIndexTableSpace() {
    return indexTableSpace;
  }

  /**
   * Equality compares the name, the uniqueness flag and both column lists in order. The tablespace
   * is not compared, so two infos that differ only in tablespace are equal.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value) return true;
    if (!(value instanceof ClusteredIndexInfo)) return false;

    ClusteredIndexInfo that = (ClusteredIndexInfo) value;

    if (unique != that.unique) return false;
    if (!indexName.equals(that.indexName)) return false;
    return columns.equals(that.columns) && nonKeyColumns.equals(that.nonKeyColumns);
  }

  @Override
  public int hashCode() {
    // Mixes the same four fields as equals with the multiplier 31 and leaves out the tablespace,
    // so equal objects keep equal hash codes.
    int result = indexName.hashCode();
    result = 31 * result + (unique ? 1 : 0);
    result = 31 * result + columns.hashCode();
    result = 31 * result + nonKeyColumns.hashCode();
    return result;
  }
}
