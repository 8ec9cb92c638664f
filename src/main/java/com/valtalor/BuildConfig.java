package com.valtalor;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
