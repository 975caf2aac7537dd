/*
 * Three public int audio settings, read and written directly with no checks.
 */
package com.cyvetix.cultour.model;

public class AudioParam {
  public  int mFrequency;
    public  int mChannel;
   public int mSampBit;
}
