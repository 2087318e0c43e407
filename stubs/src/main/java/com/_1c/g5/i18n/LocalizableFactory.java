// Stand-in for the framework's com._1c.g5.i18n package: formats each message from its @DefaultString.
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

public final class LocalizableFactory {
  private LocalizableFactory() {}

  /** A proxy whose methods format their @DefaultString pattern with the call's arguments. */
  public static <T> T create(Class<T> messages) {
    return messages.cast(Proxy.newProxyInstance(messages.getClassLoader(), new Class<?>[] {messages},
        (proxy, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(),
            args == null ? new Object[0] : args)));
  }
}
