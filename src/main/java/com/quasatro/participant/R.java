package com.quasatro.participant;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int dialog_sheet_slide_in = 2130771996;

    public static final int dialog_sheet_slide_out = 2130771997;

    public static final int nav_slide_enter = 2130772018;

    public static final int nav_slide_exit = 2130772019;

    public static final int nav_slide_pop_enter = 2130772020;

    public static final int nav_slide_pop_exit = 2130772021;

    public static final int overshoot_interpolator = 2130772022;
  }

  public static final class attr {
    private attr() {}

    public static final int alphaEmphasisDisabled = 2130903090;

    public static final int alphaEmphasisHigh = 2130903091;

    public static final int alphaEmphasisMedium = 2130903092;

    public static final int buttonIconStyle = 2130903195;

    public static final int buttonOutlineStyle = 2130903198;

    public static final int buttonTextStyle = 2130903202;

    public static final int colorFillColor = 2130903304;

    public static final int colorStrokeColor = 2130903341;

    public static final int leadingIcon = 2130903755;

    public static final int linkUrl = 2130903763;

    public static final int previewAlpha = 2130903976;

    public static final int previewText = 2130903977;

    public static final int previewTextAppearance = 2130903978;

    public static final int shapeAppearanceAttr = 2130904028;

    public static final int shapeFillColor = 2130904039;

    public static final int shapeSizeLetter = 2130904040;

    public static final int shapeStrokeColor = 2130904041;

    public static final int textAppearanceBottomSheetDefaultItem = 2130904166;

    public static final int textAppearanceBottomSheetPrimaryItem = 2130904167;

    public static final int textOutlineStyle = 2130904219;
  }

  public static final class color {
    private color() {}

    public static final int black = 2131034145;

    public static final int blue_500 = 2131034146;

    public static final int blue_600 = 2131034147;

    public static final int color_background = 2131034166;

    public static final int color_error = 2131034167;

    public static final int color_navigation = 2131034168;

    public static final int color_on_background = 2131034169;

    public static final int color_on_error = 2131034170;

    public static final int color_on_navigation = 2131034171;

    public static final int color_on_primary = 2131034172;

    public static final int color_on_secondary = 2131034173;

    public static final int color_on_surface = 2131034174;

    public static final int color_primary = 2131034175;

    public static final int color_primary_variant = 2131034176;

    public static final int color_secondary = 2131034177;

    public static final int color_secondary_variant = 2131034178;

    public static final int color_surface = 2131034179;

    public static final int ic_launcher_background = 2131034228;

    public static final int nav_item_color = 2131034880;

    public static final int purple_500 = 2131034891;

    public static final int purple_600 = 2131034892;

    public static final int transparent = 2131034907;

    public static final int white = 2131034908;
  }

  public static final class dimen {
    private dimen() {}

    public static final int alpha_emphasis_disabled = 2131099729;

    public static final int alpha_emphasis_high = 2131099730;

    public static final int alpha_emphasis_medium = 2131099731;

    public static final int keyline_0 = 2131099810;

    public static final int keyline_1 = 2131099811;

    public static final int keyline_2 = 2131099812;

    public static final int keyline_4 = 2131099813;

    public static final int keyline_5 = 2131099814;

    public static final int toolbar_elevation = 2131100447;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_close = 2131165328;

    public static final int ic_launcher_foreground = 2131165330;

    public static final int icon_gear = 2131165339;

    public static final int icon_home = 2131165340;

    public static final int icon_registration = 2131165341;

    public static final int icon_response_history = 2131165342;
  }

  public static final class id {
    private id() {}

    public static final int app_bar = 2131230801;

    public static final int authentication_cancel = 2131230805;

    public static final int authentication_retry = 2131230806;

    public static final int authentication_start = 2131230807;

    public static final int authentication_subtitle = 2131230808;

    public static final int authentication_title = 2131230809;

    public static final int error_message = 2131230911;

    public static final int linearLayout = 2131230971;

    public static final int main_nav_host = 2131230977;

    public static final int menu_progress = 2131231003;

    public static final int nav_view_bottom = 2131231040;

    public static final int nav_view_left = 2131231041;

    public static final int navigation_history = 2131231049;

    public static final int navigation_home = 2131231050;

    public static final int navigation_registrations = 2131231051;

    public static final int navigation_settings = 2131231052;

    public static final int toolbar = 2131231211;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 2131427356;

    public static final int error_web_root = 2131427375;

    public static final int fragment_authentication = 2131427376;

    public static final int fragment_web = 2131427377;

    public static final int fragment_web_root = 2131427378;

    public static final int toolbar_progress = 2131427442;
  }

  public static final class menu {
    private menu() {}

    public static final int primary_nav_menu = 2131558400;

    public static final int web = 2131558401;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131623936;

    public static final int ic_launcher_round = 2131623937;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131755036;

    public static final int authenticating_cancel = 2131755038;

    public static final int authenticating_cancelled = 2131755039;

    public static final int authenticating_exchange = 2131755040;

    public static final int authenticating_failed = 2131755041;

    public static final int authenticating_launch = 2131755042;

    public static final int authenticating_reason = 2131755043;

    public static final int authenticating_required = 2131755044;

    public static final int authenticating_retry = 2131755045;

    public static final int authenticating_sync = 2131755046;

    public static final int authenticating_wait = 2131755047;

    public static final int error_web_home = 2131755069;

    public static final int error_web_home_description = 2131755070;

    public static final int menu_progress = 2131755118;

    public static final int title_history = 2131755195;

    public static final int title_home = 2131755196;

    public static final int title_registration = 2131755197;

    public static final int title_settings = 2131755198;
  }

  public static final class style {
    private style() {}

    public static final int Animation_MyTheme_AlertDialog = 2131820555;

    public static final int Animation_MyTheme_BottomSheet_Modal = 2131820556;

    public static final int Base_MaterialThemeBuilder = 2131820568;

    public static final int Base_PollevTheme = 2131820569;

    public static final int PollevTheme_Dark = 2131820872;

    public static final int ShapeAppearanceOverlay_MyTheme_Rounded = 2131820955;

    public static final int ShapeAppearance_MyTheme_LargeComponent = 2131820933;

    public static final int ShapeAppearance_MyTheme_MediumComponent = 2131820934;

    public static final int ShapeAppearance_MyTheme_SmallComponent = 2131820935;

    public static final int TextAppearance_MyTheme_Body1 = 2131821073;

    public static final int TextAppearance_MyTheme_Body2 = 2131821074;

    public static final int TextAppearance_MyTheme_Button = 2131821075;

    public static final int TextAppearance_MyTheme_Caption = 2131821076;

    public static final int TextAppearance_MyTheme_Headline1 = 2131821077;

    public static final int TextAppearance_MyTheme_Headline2 = 2131821078;

    public static final int TextAppearance_MyTheme_Headline3 = 2131821079;

    public static final int TextAppearance_MyTheme_Headline4 = 2131821080;

    public static final int TextAppearance_MyTheme_Headline5 = 2131821081;

    public static final int TextAppearance_MyTheme_Headline6 = 2131821082;

    public static final int TextAppearance_MyTheme_Overline = 2131821083;

    public static final int TextAppearance_MyTheme_Subtitle1 = 2131821084;

    public static final int TextAppearance_MyTheme_Subtitle2 = 2131821085;

    public static final int ThemeOverlay_MyTheme_AlertDialog = 2131821306;

    public static final int ThemeOverlay_MyTheme_BottomSheetDialog = 2131821307;

    public static final int Widget_MyTheme_BottomSheet_Modal = 2131821684;

    public static final int Widget_MyTheme_Button = 2131821685;

    public static final int Widget_MyTheme_NavigationRailView = 2131821686;

    public static final int Widget_MyTheme_NavigationRailView_ItemText = 2131821687;

    public static final int Widget_MyTheme_OutlinedButton = 2131821688;

    public static final int Widget_MyTheme_TextButton = 2131821689;

    public static final int Widget_MyTheme_Toolbar = 2131821690;

    public static final int Widget_MyTheme_Toolbar_Navigation_Tinted = 2131821691;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ColorAttributeView = { android.R.attr.text, 2130903304, 2130903341 };

    public static final int ColorAttributeView_android_text = 0;

    public static final int ColorAttributeView_colorFillColor = 1;

    public static final int ColorAttributeView_colorStrokeColor = 2;

    public static final int[] ColorDotView = { 2130903304, 2130903341 };

    public static final int ColorDotView_colorFillColor = 0;

    public static final int ColorDotView_colorStrokeColor = 1;

    public static final int[] LabelLinkView = { android.R.attr.text, 2130903755, 2130903763 };

    public static final int LabelLinkView_android_text = 0;

    public static final int LabelLinkView_leadingIcon = 1;

    public static final int LabelLinkView_linkUrl = 2;

    public static final int[] ShapeAttributeView = { android.R.attr.text, 2130904028, 2130904039, 2130904040, 2130904041 };

    public static final int ShapeAttributeView_android_text = 0;

    public static final int ShapeAttributeView_shapeAppearanceAttr = 1;

    public static final int ShapeAttributeView_shapeFillColor = 2;

    public static final int ShapeAttributeView_shapeSizeLetter = 3;

    public static final int ShapeAttributeView_shapeStrokeColor = 4;

    public static final int[] TypeAttributeView = { android.R.attr.text, 2130903976, 2130903977, 2130903978 };

    public static final int TypeAttributeView_android_text = 0;

    public static final int TypeAttributeView_previewAlpha = 1;

    public static final int TypeAttributeView_previewText = 2;

    public static final int TypeAttributeView_previewTextAppearance = 3;
  }
}
