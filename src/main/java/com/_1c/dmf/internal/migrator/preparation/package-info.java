/**
 * Treats every parameter in this migration preparation package as non-null unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator.preparation;

import javax.annotation.ParametersAreNonnullByDefault;
