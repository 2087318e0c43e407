// Stand-in for the framework's com._1c.dmf.model package: what the caller knows of a control.
package com._1c.dmf.model;

import java.io.Serializable;

public record ControlStaticInfo(String name) implements Serializable {}
