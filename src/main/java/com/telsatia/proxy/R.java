package com.telsatia.proxy;

/**
 * A centralized class that holds resource IDs in the app.
 */
public final class R {
  public static final class color {
    public static int purple_200 = 0x7f02001c;
    public static int purple_500 = 0x7f02001d;
    public static int purple_700 = 0x7f02001e;
    public static int teal_200 = 0x7f02001f;
    public static int teal_700 = 0x7f020020;
    public static int black = 0x7f020002;
    public static int white = 0x7f020023;
    public static int ic_launcher_background = 0x7f020019;
    private color() {}
  }
  public static final class drawable {
    public static int ic_launcher_background = 0x7f04001e;
    public static int ic_launcher_foreground = 0x7f04001f;
    private drawable() {}
  }
  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;
    public static int ic_launcher_round = 0x7f080002;
    public static int ic_launcher_foreground = 0x7f080001;
    private mipmap() {}
  }
  public static final class string {
    public static int app_name = 0x7f0a0001;
    public static int title_enter_code = 0x7f0a007c;
    public static int btn_connect = 0x7f0a0002;
    public static int subtitle_to_connect = 0x7f0a0078;
    public static int btn_unlink = 0x7f0a0003;
    public static int title_registered = 0x7f0a007d;
    public static int label_code = 0x7f0a0033;
    public static int err_general = 0x7f0a0026;
    public static int err_code_missing = 0x7f0a0024;
    public static int err_wrong_code = 0x7f0a002a;
    public static int err_network = 0x7f0a0028;
    public static int err_notifications = 0x7f0a0029;
    public static int err_missing_unreg_url = 0x7f0a0027;
    public static int err_empty_response = 0x7f0a0025;
    public static int default_web_client_id = 0x7f0a0022;
    public static int gcm_defaultSenderId = 0x7f0a002c;
    public static int google_api_key = 0x7f0a002d;
    public static int google_app_id = 0x7f0a002e;
    public static int google_crash_reporting_api_key = 0x7f0a002f;
    public static int google_storage_bucket = 0x7f0a0030;
    public static int project_id = 0x7f0a0070;
    private string() {}
  }
  public static final class style {
    public static int Theme_AppTheme = 0x7f0b000b;
    private style() {}
  }
  public static final class xml {
    public static int backup_rules = 0x7f0d0000;
    public static int data_extraction_rules = 0x7f0d0001;
    private xml() {}
  }
  private R() {}
}
