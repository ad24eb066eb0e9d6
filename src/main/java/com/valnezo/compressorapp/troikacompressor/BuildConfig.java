package com.valnezo.compressorapp.troikacompressor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hella.compressor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publication";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "1.4.0.0";
}
