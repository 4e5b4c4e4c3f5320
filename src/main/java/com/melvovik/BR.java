/*
 * Gives each bindable property name a fixed integer id, numbered from 1 in alphabetical order,
 * with 0 held by _all. Code refers to these constants rather than to the raw numbers, so every id
 * must stay unique.
 */
package com.melvovik;

/**
 * Data binding information.
 */
public class BR {
  public static final int _all = 0;

  public static final int address = 1;

  public static final int basic = 2;

  public static final int birthday = 3;

  public static final int box = 4;

  public static final int circleInfo = 5;

  public static final int circleMaster = 6;

  public static final int gender = 7;

  public static final int id = 8;

  public static final int introduce = 9;

  public static final int liveInfo = 10;

  public static final int mobile = 11;

  public static final int real_name = 12;

  public static final int uface = 13;

  public static final int uname = 14;

  public static final int unick = 15;

  public static final int user = 16;
}
