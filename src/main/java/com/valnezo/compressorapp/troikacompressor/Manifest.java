package com.valnezo.compressorapp.troikacompressor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name built from the application id, so it must change whenever APPLICATION_ID does.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.hella.compressor.permission.C2D_MESSAGE";
  }
}
