/*
 * Holds integer identifiers for drawable resources. As static final constants they are inlined by
 * Java into reading code, so a changed value only reaches code that is recompiled.
 */
package valrarix._engine30;

/**
 * Resource identifiers of the drawables.
 */
@SuppressWarnings("all")
public final class DrawableIds {
  /**
   * Prefixes such as calendarview_header, color_picker and preferencecolor also appear on entries
   * in LayoutIds.
   */
  public static final int calendarview_header_background = 2130837505;
  public static final int color_picker_frame = 2130837506;
  public static final int color_picker_hues = 2130837507;
  public static final int color_picker_saturation = 2130837508;
  public static final int color_picker_saturation_bg = 2130837509;
  public static final int color_picker_value = 2130837510;
  public static final int crop_frame = 2130837535;
  public static final int enginefont = 2130837536;
  public static final int fifty_percent_black = 2130837537;
  public static final int help = 2130837538;
  public static final int listpreferencewithicon_listitem_highlight = 2130837623;
  public static final int preferencecolor_swatch = 2130837702;
  public static final int rotate_ccw = 2130837705;
  public static final int rotate_cw = 2130837706;
  public static final int twentyfive_percent_black = 2130837709;
  public static final int white_dot = 2130837710;
}
