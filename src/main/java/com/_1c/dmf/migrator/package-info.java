/**
 * Treats parameters throughout the public migrator package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.migrator;

import javax.annotation.ParametersAreNonnullByDefault;
