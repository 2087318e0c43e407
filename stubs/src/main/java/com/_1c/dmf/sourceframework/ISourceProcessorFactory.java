// Stand-in for the framework's com._1c.dmf.sourceframework package.
package com._1c.dmf.sourceframework;

import com._1c.dmf.sqlframework.ISqlConnection;

public interface ISourceProcessorFactory {
  ISourceProcessor create(ISqlConnection connection);
}
