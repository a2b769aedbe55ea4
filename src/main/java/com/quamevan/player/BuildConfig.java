package com.quamevan.player;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quamevan.player.hd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hd_guanfang";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "1.5.8";
  public static final String adSplash = "38C8822E0214C71AFDE164C97A07F2F2";
  public static final String adPre = "2F34A48DA10EEC26CF94AF3F44958639";
  public static final String adPause = "6B57587D0B13441AE7285606A6B52A53";
  public static final String adList = "B94C66454509A1052C2C40FAA7A6C98B";
  public static final String adRelatedList = "70A9649D6A20121D19ED5BE7CB476F3B";
  public static final String adSearchList = "832B4963009AFE144B7B1DD84DBF1DCC";
  public static final String adRec = "12B00CD86C13E1D2A4DF08E413D7CEBD";
  public static final String adSmallVideo = "6EA79A2950902BE8CB507A689100431A";
}
