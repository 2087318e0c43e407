// Stand-in for the framework's com._1c.dmf.sourceframework package.
package com._1c.dmf.sourceframework;

import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;

public interface ISourceProcessor {
  IRowSet createRowSet(Source source);
}
