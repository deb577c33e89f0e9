/*
 * Pairs each attribute array with index constants naming its positions. Android's
 * obtainStyledAttributes returns a TypedArray in the same order as the array passed in, so these
 * indices select values from it. Indices are declared by name, not by position, and each one here
 * is below its array's length.
 */
package valrarix._engine30;

/**
 * Attribute arrays and indices of the styleables.
 */
@SuppressWarnings("all")
public final class StyleableIds {
  /**
   * Example: CalendarView_calendarItemLayout = 2 reads the third of the three entries, and
   * calendarLayout = 1 reads the second.
   */
  public static final int[] CalendarView = {2130772000, 2130772001, 2130772002};

  public static final int CalendarView_calendarHeaderLayout = 0;

  public static final int CalendarView_calendarItemLayout = 2;

  public static final int CalendarView_calendarLayout = 1;

  /**
   * Seven entries indexed 0 to 6; widgetlayout and widgetlayout23 sit at 1 and 2, listitemlayout
   * and listitemlayout23 at 3 and 4.
   */
  public static final int[] ListPreferenceWithIcon = {2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
      2130772009, 2130772010};

  public static final int ListPreferenceWithIcon_listitemhighlightdrawable = 5;

  public static final int ListPreferenceWithIcon_listitemhighlighttextcolor = 6;

  public static final int ListPreferenceWithIcon_listitemlayout = 3;

  public static final int ListPreferenceWithIcon_listitemlayout23 = 4;

  public static final int ListPreferenceWithIcon_prefix = 0;

  public static final int ListPreferenceWithIcon_widgetlayout = 1;

  public static final int ListPreferenceWithIcon_widgetlayout23 = 2;

  /**
   * Seven entries; minSelection, minSelectionText and minSelection1Text take positions 4, 5 and 6.
   */
  public static final int[] preferenceCheckBoxList = {2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
      2130772016, 2130772017};

  public static final int preferenceCheckBoxList_defaultSelection = 2;

  public static final int preferenceCheckBoxList_entries = 0;

  public static final int preferenceCheckBoxList_entryValues = 1;

  public static final int preferenceCheckBoxList_minSelection = 4;

  public static final int preferenceCheckBoxList_minSelection1Text = 6;

  public static final int preferenceCheckBoxList_minSelectionText = 5;

  public static final int preferenceCheckBoxList_separator = 3;

  /**
   * A single entry, so preferenceColor_iconSrc can only be 0.
   */
  public static final int[] preferenceColor = {2130772003};

  public static final int preferenceColor_iconSrc = 0;

  /**
   * Eight entries indexed 0 to 7, with overlayImage at the last position.
   */
  public static final int[] preferenceCustomImage = {2130772018, 2130772019, 2130772020, 2130772021, 2130772022,
      2130772023, 2130772024, 2130772025};

  public static final int preferenceCustomImage_aspectRatio = 0;

  public static final int preferenceCustomImage_editorDialogHideWindowTitle = 4;

  public static final int preferenceCustomImage_editorDialogTheme = 3;

  public static final int preferenceCustomImage_editorDialogTitle = 2;

  public static final int preferenceCustomImage_imageChooserTitle = 5;

  public static final int preferenceCustomImage_imageChooserToolTip = 6;

  public static final int preferenceCustomImage_minScale = 1;

  public static final int preferenceCustomImage_overlayImage = 7;

  /**
   * Two entries: radioSharedKey at 0 and radioValue at 1.
   */
  public static final int[] preferenceRadio = {2130772036, 2130772037};

  public static final int preferenceRadio_radioSharedKey = 0;

  public static final int preferenceRadio_radioValue = 1;

  /**
   * Six entries indexed 0 to 5, from saveSlots first to cancelText last.
   */
  public static final int[] preferenceSaveLoad = {2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
      2130772031};

  public static final int preferenceSaveLoad_cancelText = 5;

  public static final int preferenceSaveLoad_emptyText = 2;

  public static final int preferenceSaveLoad_loadText = 4;

  public static final int preferenceSaveLoad_savePrefs = 1;

  public static final int preferenceSaveLoad_saveSlots = 0;

  public static final int preferenceSaveLoad_saveText = 3;

  /**
   * Four entries: min and max at 0 and 1, their labels at 2 and 3.
   */
  public static final int[] preferenceSlider = {2130772032, 2130772033, 2130772034, 2130772035};

  public static final int preferenceSlider_max = 1;

  public static final int preferenceSlider_maxLabel = 3;

  public static final int preferenceSlider_min = 0;

  public static final int preferenceSlider_minLabel = 2;
}
