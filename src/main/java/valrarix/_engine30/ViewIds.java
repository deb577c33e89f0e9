/*
 * Holds integer identifiers for views inside layouts, as static final constants that Java inlines
 * into reading code. Entries are sorted by name in ASCII order, capitalized names first, and that
 * order says nothing about the values. Many prefixes repeat layout names from LayoutIds, such as
 * calendarview_, dialog_image_editor_, howto_, ringtone_ and upsell_.
 */
package valrarix._engine30;

/**
 * Resource identifiers of the views in the layouts.
 */
@SuppressWarnings("all")
public final class ViewIds {
  /**
   * The order of values is unrelated to the names: TextView01 has a larger value than TextView02
   * through TextView06.
   */
  public static final int ButtonLayoutBottom = 2131296331;
  public static final int LinearLayout01 = 2131296351;
  public static final int SliderBar = 2131296353;
  public static final int SliderLabelCenter = 2131296350;
  public static final int SliderLabelLeft = 2131296352;
  public static final int SliderLabelRight = 2131296354;
  public static final int TextView01 = 2131296308;
  public static final int TextView02 = 2131296297;
  public static final int TextView03 = 2131296298;
  public static final int TextView04 = 2131296299;
  public static final int TextView06 = 2131296295;
  /**
   * preview, hue, saturation, value and alpha hold the consecutive values 2131296282 to 2131296286
   * in that order.
   */
  public static final int alpha = 2131296286;
  /**
   * These ok and cancel buttons share the baseappwidget_configurationactivity prefix with a
   * LayoutIds entry.
   */
  public static final int baseappwidget_configurationactivity_cancel_button = 2131296276;
  public static final int baseappwidget_configurationactivity_ok_button = 2131296277;
  /**
   * button_1 to button_5 hold consecutive values in number order.
   */
  public static final int button_1 = 2131296332;
  public static final int button_2 = 2131296333;
  public static final int button_3 = 2131296334;
  public static final int button_4 = 2131296335;
  public static final int button_5 = 2131296336;
  public static final int button_close = 2131296303;
  public static final int button_otherproducts = 2131296302;
  public static final int button_settings = 2131296307;
  public static final int button_takeme = 2131296300;
  public static final int button_upgrade = 2131296301;
  public static final int button_web = 2131296345;
  public static final int buttons_linearlayout = 2131296344;
  /**
   * The four calendarview_ ids are consecutive in the order previous, title, next, date.
   */
  public static final int calendarview_date = 2131296281;
  public static final int calendarview_next = 2131296280;
  public static final int calendarview_previous = 2131296278;
  public static final int calendarview_title = 2131296279;
  /**
   * The dialog_image_editor_ values rise in the order reset, rotate_ccw, rotate_cw, help,
   * image_layout, cancel, ok.
   */
  public static final int dialog_image_editor_cancel = 2131296292;
  public static final int dialog_image_editor_help = 2131296290;
  public static final int dialog_image_editor_image_layout = 2131296291;
  public static final int dialog_image_editor_ok = 2131296293;
  public static final int dialog_image_editor_reset = 2131296287;
  public static final int dialog_image_editor_rotate_ccw = 2131296288;
  public static final int dialog_image_editor_rotate_cw = 2131296289;
  public static final int gamesurfaceview = 2131296330;
  public static final int horizlayout = 2131296347;
  public static final int horizlayout2 = 2131296348;
  public static final int horizlayout3 = 2131296349;
  public static final int howto_description = 2131296296;
  public static final int howto_landscape_column1 = 2131296305;
  public static final int howto_landscape_column2 = 2131296306;
  public static final int howto_landscape_columncontainer = 2131296304;
  public static final int howto_linearlayout = 2131296294;
  public static final int hue = 2131296283;
  public static final int label_main = 2131296316;
  public static final int label_summary = 2131296317;
  public static final int listpreference_icon = 2131296311;
  public static final int listpreferencewithicon_listitem_icon = 2131296310;
  public static final int listpreferencewithicon_listitem_text = 2131296309;
  public static final int main_summary_layout = 2131296315;
  public static final int preferencecheckboxlistwithicon_listitem_icon = 2131296313;
  public static final int preview = 2131296282;
  public static final int radio_button = 2131296312;
  /**
   * The three ringtone_ buttons take consecutive values in the order preview, install, done.
   */
  public static final int ringtone_done_btn = 2131296321;
  public static final int ringtone_install_btn = 2131296320;
  public static final int ringtone_preview_btn = 2131296319;
  public static final int saturation = 2131296284;
  public static final int swatch = 2131296318;
  /**
   * upsell_bullet1 to upsell_bullet5 are consecutive and follow directly after upsell_header and
   * upsell_desc.
   */
  public static final int upsell_bullet1 = 2131296339;
  public static final int upsell_bullet2 = 2131296340;
  public static final int upsell_bullet3 = 2131296341;
  public static final int upsell_bullet4 = 2131296342;
  public static final int upsell_bullet5 = 2131296343;
  public static final int upsell_desc = 2131296338;
  public static final int upsell_header = 2131296337;
  public static final int upsell_title = 2131296346;
  public static final int value = 2131296285;
  public static final int widget_frame = 2131296314;
}
