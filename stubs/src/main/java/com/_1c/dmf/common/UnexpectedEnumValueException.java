// Stand-in for the framework's com._1c.dmf.common package.
package com._1c.dmf.common;

public class UnexpectedEnumValueException extends RuntimeException {
  public UnexpectedEnumValueException(Enum<?> value) {
    super("Unexpected value " + value + " of " + value.getDeclaringClass().getName());
  }
}
