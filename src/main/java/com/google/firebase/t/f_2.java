/*
 * Returns f.f_2.p as a string, or null when its class cannot be loaded at runtime.
 */
package com.google.firebase.t;

public final class f_2 {

  public static String a() {
    try {
      return f.f_2.p.toString();
    } catch (NoClassDefFoundError ignored) {
      return null;
    }
  }
}
