package sudoku.neo;

public final class R {
   private R() {
   }

   public static final class bool {
      public static int isTablet = 2130968581;

      private bool() {
      }
   }

   public static final class color {
      public static int activityBackground = 2131034139;
      public static int cellAlarmBackground = 2131034164;
      public static int cellAlarmFontColor = 2131034165;
      public static int cellFieldBackground = 2131034166;
      public static int cellFieldFontColor = 2131034167;
      public static int cellHelpBackground = 2131034168;
      public static int cellHelpFontColor = 2131034169;
      public static int cellHintBackground = 2131034170;
      public static int cellHintFontColor = 2131034171;
      public static int cellLikeBackground = 2131034172;
      public static int cellLikeFontColor = 2131034173;
      public static int cellSelectBackground = 2131034174;
      public static int cellSelectFontColor = 2131034175;
      public static int cellStaticBackground = 2131034176;
      public static int cellStaticFontColor = 2131034177;
      public static int keyButton = 2131034237;
      public static int keyButtonActive = 2131034238;
      public static int keyText = 2131034239;
      public static int keyTextActive = 2131034240;
      public static int keyTextActiveDraft = 2131034241;
      public static int keyTextDraft = 2131034242;
      public static int textColor = 2131034917;

      private color() {
      }
   }

   public static final class drawable {
      public static int blanc_button = 2131165307;
      public static int dialog_background = 2131165340;
      public static int full_button = 2131165341;
      public static int ic_arrow_left = 2131165345;
      public static int ic_arrow_right = 2131165346;
      public static int ic_back = 2131165347;
      public static int ic_button_back = 2131165348;
      public static int ic_button_clear = 2131165349;
      public static int ic_button_draft = 2131165350;
      public static int ic_button_help = 2131165351;
      public static int ic_button_reload = 2131165352;
      public static int ic_button_share = 2131165353;
      public static int ic_chronometr = 2131165360;
      public static int ic_done = 2131165363;
      public static int ic_help = 2131165364;
      public static int ic_in_progress = 2131165365;
      public static int ic_in_start = 2131165366;
      public static int ic_level = 2131165368;
      public static int ic_moon = 2131165372;
      public static int ic_next = 2131165377;
      public static int ic_orientation_auto = 2131165378;
      public static int ic_orientation_landscape = 2131165379;
      public static int ic_orientation_portrait = 2131165380;
      public static int ic_rate = 2131165381;
      public static int ic_settings = 2131165383;
      public static int ic_share = 2131165384;
      public static int ic_start_date = 2131165385;
      public static int ic_sun = 2131165386;
      public static int icon_alert = 2131165387;

      private drawable() {
      }
   }

   public static final class font {
      public static int bold = 2131230720;
      public static int bold_italic = 2131230721;
      public static int italic = 2131230722;
      public static int light = 2131230723;
      public static int light_italic = 2131230724;
      public static int my_font = 2131230725;
      public static int regular = 2131230726;

      private font() {
      }
   }

   public static final class mipmap {
      public static int ic_launcher = 2131623936;
      public static int ic_launcher_adaptive_back = 2131623937;
      public static int ic_launcher_adaptive_fore = 2131623938;
      public static int ic_launcher_round = 2131623939;
      public static int ic_launcher_round_adaptive_back = 2131623940;
      public static int ic_launcher_round_adaptive_fore = 2131623941;

      private mipmap() {
      }
   }

   public static final class string {
      public static int APPLICATION_ID = 2131820544;
      public static int app_name = 2131820573;
      public static int cancel = 2131820588;
      public static int close = 2131820593;
      public static int com_google_firebase_crashlytics_mapping_file_id = 2131820594;
      public static int counter = 2131820614;
      public static int counter_description = 2131820615;
      public static int deeplink_continue_title = 2131820616;
      public static int deeplink_error_message = 2131820617;
      public static int dialog_ad_description = 2131820618;
      public static int dialog_ad_failed = 2131820619;
      public static int dialog_ad_title = 2131820620;
      public static int dialog_continue_history_message = 2131820621;
      public static int dialog_continue_history_title = 2131820622;
      public static int dialog_help_error_message = 2131820623;
      public static int dialog_help_message = 2131820624;
      public static int dialog_help_message_run_out = 2131820625;
      public static int dialog_help_positive = 2131820626;
      public static int dialog_help_title = 2131820627;
      public static int dialog_restart_deeplink_message = 2131820628;
      public static int dialog_restart_deeplink_title = 2131820629;
      public static int dialog_restart_game_message = 2131820630;
      public static int dialog_restart_game_title = 2131820631;
      public static int dialog_restart_history_message = 2131820632;
      public static int dialog_restart_history_title = 2131820633;
      public static int difficulty_easy = 2131820634;
      public static int difficulty_hard = 2131820635;
      public static int difficulty_medium = 2131820636;
      public static int difficulty_pro = 2131820637;
      public static int difficulty_shared = 2131820638;
      public static int difficulty_simplest = 2131820639;
      public static int display = 2131820640;
      public static int display_description = 2131820641;
      public static int done_difficulty = 2131820642;
      public static int done_title = 2131820643;
      public static int download_sudoku16 = 2131820644;
      public static int download_sudoku9 = 2131820646;
      public static int download_wordoku = 2131820647;
      public static int error = 2131820648;
      public static int error_description = 2131820650;
      public static int game_continue = 2131820658;
      public static int gameplay = 2131820659;
      public static int gcm_defaultSenderId = 2131820660;
      public static int global = 2131820661;
      public static int google_api_key = 2131820662;
      public static int google_app_id = 2131820663;
      public static int google_crash_reporting_api_key = 2131820664;
      public static int google_storage_bucket = 2131820665;
      public static int history = 2131820667;
      public static int intersections = 2131820669;
      public static int intersections_description = 2131820670;
      public static int like = 2131820672;
      public static int like_description = 2131820673;
      public static int look = 2131820674;
      public static int menu = 2131820713;
      public static int new_game = 2131820779;
      public static int next = 2131820780;
      public static int orientation = 2131820791;
      public static int orientation_description = 2131820792;
      public static int play = 2131820798;
      public static int prev = 2131820799;
      public static int project_id = 2131820800;
      public static int restart = 2131820801;
      public static int resume = 2131820802;
      public static int settings = 2131820814;
      public static int settings_about_app = 2131820815;
      public static int settings_bug_report = 2131820816;
      public static int settings_bug_report_message = 2131820817;
      public static int settings_bug_report_send = 2131820818;
      public static int settings_language = 2131820819;
      public static int settings_theme = 2131820820;
      public static int share_sudoku = 2131820821;
      public static int skip = 2131820824;
      public static int start = 2131820825;
      public static int statistics = 2131820826;
      public static int statistics_average_time = 2131820827;
      public static int statistics_best_time = 2131820828;
      public static int statistics_completed = 2131820829;
      public static int statistics_games = 2131820830;
      public static int statistics_percent = 2131820831;
      public static int statistics_started = 2131820832;
      public static int statistics_stats = 2131820833;
      public static int statistics_times = 2131820834;
      public static int statistics_total_title = 2131820835;
      public static int statistics_winner = 2131820836;
      public static int time = 2131820838;
      public static int time_template_minutes_seconds = 2131820839;
      public static int time_template_seconds = 2131820840;
      public static int time_template_seconds_full = 2131820841;
      public static int timer = 2131820842;
      public static int timer_description = 2131820843;
      public static int version = 2131820844;
      public static int vibration = 2131820845;
      public static int vibration_description = 2131820846;

      private string() {
      }
   }

   public static final class style {
      public static int Theme_SudokuDayNight = 2131886712;

      private style() {
      }
   }
}
