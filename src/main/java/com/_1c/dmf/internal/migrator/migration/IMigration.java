package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.io.Serializable;
import java.util.List;

/**
 * Stores all DML and DDL statements required to perform full iteration of a data migration.
 *
 */
public interface IMigration extends Serializable {

  /**
   * Execute migration steps on database.
   *
   * @param sqlDataSource SQL data source.
   * @param sourceProcessorFactory Source processor factory.
   * @return Control results.
   */
  List<ControlResult> execute(
      ISqlDataSource sqlDataSource,
      ISourceProcessorFactory sourceProcessorFactory);

  /**
   * Runs the commit stage. Any control results it produces are discarded.
   */
  void commit(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory);

  /**
   * Runs the revert stage. Its control results are discarded.
   */
  void revert(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory);

  /**
   * Runs the clear stage. Its control results are discarded.
   */
  void clear(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory);
}
