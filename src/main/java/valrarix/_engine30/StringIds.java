package valrarix._engine30;

/**
 * Resource identifiers of the strings.
 */
@SuppressWarnings("all")
public final class StringIds {
  public static final int build_date = 2131165219;
  public static final int build_info = 2131165278;
  public static final int build_revision = 2131165218;
  public static final int calendarview_day_format = 2131165277;
  public static final int calendarview_month_next = 2131165275;
  public static final int calendarview_month_previous = 2131165274;
  public static final int calendarview_title_format = 2131165276;
  public static final int color_a;
  public static final int color_dialog_title = 2131165220;
  public static final int color_h;
  public static final int color_s;
  public static final int color_v;
  public static final int creating_shortcuts_error = 2131165272;
  public static final int creating_shortcuts_message = 2131165271;
  public static final int dialog_image_editor_help = 2131165230;
  public static final int dialog_image_editor_help_content = 2131165231;
  public static final int dialog_image_editor_reset = 2131165226;
  public static final int dialog_image_editor_rotate_ccw = 2131165228;
  public static final int dialog_image_editor_rotate_cw = 2131165229;
  public static final int dialog_image_editor_system_chooser_title = 2131165227;
  public static final int dialog_image_editor_title = 2131165225;
  public static final int dialog_saveload_cancel = 2131165258;
  public static final int dialog_saveload_empty = 2131165259;
  public static final int dialog_saveload_load = 2131165257;
  public static final int dialog_saveload_save = 2131165256;
  public static final int dialog_saveload_title = 2131165255;
  public static final int howto_close = 2131165242;
  public static final int howto_getdonation = 2131165238;
  public static final int howto_namedefault = 2131165252;
  public static final int howto_nook_close = 2131165286;
  public static final int howto_nook_description = 2131165280;
  public static final int howto_nook_how1 = 2131165281;
  public static final int howto_nook_how2 = 2131165282;
  public static final int howto_nook_how3 = 2131165283;
  public static final int howto_nook_settings = 2131165285;
  public static final int howto_nook_takeme = 2131165284;
  public static final int howto_nook_title = 2131165279;
  public static final int howto_nosupport = 2131165250;
  public static final int howto_nosupport_title = 2131165251;
  public static final int howto_otherproducts = 2131165239;
  public static final int howto_setforme = 2131165241;
  public static final int howto_takeme = 2131165240;
  public static final int howto_text1 = 2131165233;
  public static final int howto_text1_paid = 2131165234;
  public static final int howto_text2 = 2131165235;
  public static final int howto_text3 = 2131165236;
  public static final int howto_text4 = 2131165237;
  public static final int howto_title = 2131165232;
  public static final int howto_toast1 = 2131165243;
  public static final int howto_toast2 = 2131165244;
  public static final int loading_dialog_message;
  public static final int preference_checkboxlist_min_length = 2131165253;
  public static final int preference_checkboxlist_min_length_1 = 2131165254;
  public static final int rate_enjoy;
  public static final int rate_no;
  public static final int rate_remind;
  public static final int rate_support;
  public static final int ringtone_default_artist;
  public static final int ringtone_default_set_error_message;
  public static final int ringtone_done = 2131165263;
  public static final int ringtone_install = 2131165262;
  public static final int ringtone_preview;
  public static final int ringtone_stop;
  public static final int shortcut_links = 2131165266;
  public static final int shortcut_otherproducts = 2131165269;
  public static final int shortcut_otherproducts_desc = 2131165270;
  public static final int shortcut_review = 2131165267;
  public static final int shortcut_review_desc = 2131165268;
  public static final int upsell_close = 2131165248;
  public static final int upsell_getfull = 2131165246;
  public static final int upsell_products = 2131165249;
  public static final int upsell_title = 2131165245;
  public static final int upsell_visitwebpage = 2131165247;

  static {
    color_a = 2131165224;
    color_h = 2131165221;
    color_s = 2131165222;
    color_v = 2131165223;
    loading_dialog_message = 2131165273;
    rate_enjoy = 2131165287;
    rate_no = 2131165290;
    rate_remind = 2131165289;
    rate_support = 2131165288;
    ringtone_default_artist = 2131165264;
    ringtone_default_set_error_message = 2131165265;
    ringtone_preview = 2131165260;
    ringtone_stop = 2131165261;
  }
}
