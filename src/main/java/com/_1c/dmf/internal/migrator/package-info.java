@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator;

import javax.annotation.ParametersAreNonnullByDefault;
