package com.garmevia.smartalarm;

public final class R {

    private R() {
    }

    public static final class array {
        public static final int applicationLongClickActions = 2130903040;

        private array() {
        }
    }

    public static final class attr {
        public static final int checked = 2130968730;
        public static final int checkedInfo = 2130968739;
        public static final int label = 2130969118;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int blue = 2131099682;
        public static final int button_background_abort = 2131099689;
        public static final int button_background_action = 2131099690;
        public static final int button_background_normal = 2131099691;
        public static final int button_text_abort = 2131099694;
        public static final int button_text_action = 2131099695;
        public static final int button_text_normal = 2131099696;
        public static final int dark_blue = 2131099702;
        public static final int dark_grey = 2131099703;
        public static final int green = 2131099750;
        public static final int grey = 2131099751;
        public static final int light_grey = 2131099754;
        public static final int red = 2131100232;
        public static final int toggle_button_text = 2131100248;
        public static final int transparent = 2131100251;
        public static final int white = 2131100252;
        public static final int yellow = 2131100253;

        private color() {
        }
    }

    public static final class dimen {
        public static final int margin_normal = 2131165499;
        public static final int margin_tight = 2131165500;
        public static final int margin_very_wide = 2131165501;
        public static final int margin_wide = 2131165502;
        public static final int side_big = 2131165750;
        public static final int side_normal = 2131165751;
        public static final int side_small = 2131165752;
        public static final int side_very_big = 2131165753;
        public static final int side_very_small = 2131165754;
        public static final int text_big = 2131165768;
        public static final int text_normal = 2131165769;
        public static final int text_small = 2131165770;
        public static final int text_title = 2131165771;
        public static final int text_veryBig = 2131165772;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int alarm = 2131230805;
        public static final int back = 2131230808;
        public static final int battery = 2131230809;
        public static final int circle_corner_filled = 2131230818;
        public static final int drawer = 2131230824;
        public static final int gradient_gold = 2131230825;
        public static final int gradient_three_colors = 2131230826;
        public static final int ic_launcher = 2131230829;
        public static final int ic_launcher_background = 2131230830;
        public static final int ic_launcher_foreground = 2131230831;
        public static final int ic_launcher_foreground_old = 2131230832;
        public static final int ic_launcher_round = 2131230833;
        public static final int ko = 2131230841;
        public static final int notes = 2131230871;
        public static final int ok = 2131230884;
        public static final int plus = 2131230885;
        public static final int rounder_corner = 2131230886;
        public static final int rounder_corner_filled = 2131230887;
        public static final int save = 2131230888;
        public static final int settings = 2131230889;
        public static final int sunrise = 2131230890;
        public static final int timer = 2131230893;
        public static final int toggle_button_bg = 2131230894;
        public static final int tomato = 2131230895;
        public static final int wifi_off = 2131230898;
        public static final int wifi_on = 2131230899;

        private drawable() {
        }
    }

    public static final class id {
        public static final int aboutTextView = 2131296270;
        public static final int actionMessageLeftText = 2131296307;
        public static final int activityBackButton = 2131296327;
        public static final int activityDateTime = 2131296328;
        public static final int activityRootLayout = 2131296329;
        public static final int activityTitle = 2131296330;
        public static final int alarmImage = 2131296333;
        public static final int alarmItemLabel = 2131296334;
        public static final int alarmItemRecurrence = 2131296335;
        public static final int alarmItemSunriseMode = 2131296336;
        public static final int alarmItemTime = 2131296337;
        public static final int alarmItemToggle = 2131296338;
        public static final int alarmPlayDateView = 2131296339;
        public static final int alarmPlayLabel = 2131296340;
        public static final int alarmPlaySunriseLayout = 2131296341;
        public static final int alarmPlaySunrisePercentage = 2131296342;
        public static final int alarmPlaySwipeText = 2131296343;
        public static final int alarmPlayTimeView = 2131296344;
        public static final int alarmsButton = 2131296345;
        public static final int alarmsList = 2131296346;
        public static final int alarmsListEmptyText = 2131296347;
        public static final int allAppsListView = 2131296351;
        public static final int appItemFavourite = 2131296358;
        public static final int appItemIcon = 2131296359;
        public static final int appItemTvName = 2131296360;
        public static final int appsDrawer = 2131296361;
        public static final int batteryChargingImage = 2131296371;
        public static final int batteryText = 2131296372;
        public static final int creditsTextView = 2131296419;
        public static final int currentDateView = 2131296420;
        public static final int currentTimeView = 2131296422;
        public static final int drawerButton = 2131296454;
        public static final int drawerTabLayout = 2131296455;
        public static final int drawerViewPager = 2131296456;
        public static final int editAlarmLabel = 2131296462;
        public static final int editAlarmRecurFriday = 2131296463;
        public static final int editAlarmRecurMonday = 2131296464;
        public static final int editAlarmRecurSaturday = 2131296465;
        public static final int editAlarmRecurSunday = 2131296466;
        public static final int editAlarmRecurThursday = 2131296467;
        public static final int editAlarmRecurTuesday = 2131296468;
        public static final int editAlarmRecurWednesday = 2131296469;
        public static final int editAlarmRingtoneName = 2131296470;
        public static final int editAlarmSunriseMode = 2131296471;
        public static final int editAlarmTimePicker = 2131296472;
        public static final int editNoteText = 2131296473;
        public static final int layoutStub = 2131296531;
        public static final int messageLayout = 2131296563;
        public static final int notesButton = 2131296612;
        public static final int notesList = 2131296613;
        public static final int notesListEmptyText = 2131296614;
        public static final int preventScreenOffText = 2131296638;
        public static final int preventScreenOffToggle = 2131296639;
        public static final int ringOnceCheckbox = 2131296650;
        public static final int rowNoteContent = 2131296652;
        public static final int settingsButton = 2131296677;
        public static final int settingsDonateText = 2131296678;
        public static final int settingsGetPremiumText = 2131296679;
        public static final int timerButton = 2131296753;
        public static final int timerCountdownText = 2131296754;
        public static final int timerFavouritesLayout = 2131296755;
        public static final int timerHour = 2131296756;
        public static final int timerMinute = 2131296757;
        public static final int timerPickerLayout = 2131296758;
        public static final int timerSecond = 2131296759;
        public static final int timerStartButton = 2131296760;
        public static final int timerStopButton = 2131296761;
        public static final int tomatoButton = 2131296766;
        public static final int tomatoLongRestAfterPicker = 2131296767;
        public static final int tomatoLongRestPicker = 2131296768;
        public static final int tomatoPickerLayout = 2131296769;
        public static final int tomatoShortRestPicker = 2131296770;
        public static final int tomatoStartButton = 2131296771;
        public static final int tomatoStopButton = 2131296772;
        public static final int tomatoTimerText = 2131296773;
        public static final int tomatoTotalElapsedText = 2131296774;
        public static final int tomatoWorkingPicker = 2131296775;
        public static final int wifiImage = 2131296801;
        public static final int wizardBatteryOptimization = 2131296804;
        public static final int wizardDefaultLauncher = 2131296805;
        public static final int wizardDisableScheduledAlarms = 2131296806;
        public static final int wizardPremiumVideo = 2131296807;
        public static final int wizardProgressBar = 2131296808;
        public static final int wizardWriteSettings = 2131296809;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131492892;
        public static final int activity_alarm = 2131492893;
        public static final int activity_alarm_play = 2131492894;
        public static final int activity_alarm_play_sunrise = 2131492895;
        public static final int activity_edit_alarm = 2131492896;
        public static final int activity_edit_note = 2131492897;
        public static final int activity_foreground = 2131492898;
        public static final int activity_main = 2131492899;
        public static final int activity_notes = 2131492900;
        public static final int activity_settings = 2131492901;
        public static final int activity_timer = 2131492902;
        public static final int activity_tomato = 2131492903;
        public static final int activity_wizard_first_page = 2131492904;
        public static final int activity_wizard_second_page = 2131492905;
        public static final int fragment_apps = 2131492922;
        public static final int list_row_alarm = 2131492923;
        public static final int list_row_app = 2131492924;
        public static final int list_row_note = 2131492925;
        public static final int view_check_list_item = 2131492997;

        private layout() {
        }
    }

    public static final class raw {
        public static final int premium_feature = 2131689472;
        public static final int rest = 2131689473;
        public static final int work = 2131689474;

        private raw() {
        }
    }

    public static final class string {
        public static final int _continue = 2131755008;
        public static final int aTimerIsAlreadyRunning = 2131755009;
        public static final int about = 2131755037;
        public static final int aboutDescription = 2131755038;
        public static final int alarm = 2131755039;
        public static final int alarmSnoozed10Minutes = 2131755040;
        public static final int alarmTurnedOff = 2131755041;
        public static final int alarmWillPlayOn = 2131755042;
        public static final int alarms = 2131755043;
        public static final int alarmsButton = 2131755044;
        public static final int all = 2131755045;
        public static final int allFutureFeatures = 2131755046;
        public static final int allWeekdays = 2131755047;
        public static final int app_name = 2131755049;
        public static final int applicationDrawer = 2131755051;
        public static final int back = 2131755052;
        public static final int backButton = 2131755053;
        public static final int batteryChargingImage = 2131755054;
        public static final int batteryOptimizationOptions = 2131755055;
        public static final int checkedUnchecked = 2131755061;
        public static final int connectionFailedMessage = 2131755064;
        public static final int creditsDescription = 2131755065;
        public static final int dateAtTime = 2131755066;
        public static final int developerWillLoveYou = 2131755067;
        public static final int disableOtherAlarms = 2131755068;
        public static final int doYouWantToDeleteTheAlarm = 2131755069;
        public static final int doYouWantToDeleteTheNote = 2131755070;
        public static final int doYouWantToDeleteTheTimer = 2131755071;
        public static final int donate = 2131755072;
        public static final int donationFailed = 2131755073;
        public static final int donationThanks = 2131755074;
        public static final int favourites = 2131755079;
        public static final int finish = 2131755080;
        public static final int friday = 2131755081;
        public static final int getPremiumFeatures = 2131755082;
        public static final int getPremiumFeaturesFormatted = 2131755083;
        public static final int good_morning = 2131755084;
        public static final int hours = 2131755086;
        public static final int howMuchDoYouWantToDonate = 2131755087;
        public static final int initialSetup = 2131755089;
        public static final int intenseWork = 2131755090;
        public static final int label = 2131755092;
        public static final int labelRequiredMessage = 2131755093;
        public static final int longRest = 2131755094;
        public static final int longRestAfter = 2131755095;
        public static final int minutes = 2131755141;
        public static final int minutesOfLongRest = 2131755142;
        public static final int minutesOfShortRest = 2131755143;
        public static final int minutesOfWork = 2131755144;
        public static final int monday = 2131755145;
        public static final int mondayToFriday = 2131755146;
        public static final int newAlarm = 2131755183;
        public static final int newNoteButton = 2131755184;
        public static final int next = 2131755185;
        public static final int no = 2131755186;
        public static final int noAlarmsToDisplay = 2131755187;
        public static final int noNotesToDisplay = 2131755188;
        public static final int noRecurrence = 2131755189;
        public static final int notSupported = 2131755190;
        public static final int notes = 2131755191;
        public static final int notesButton = 2131755192;
        public static final int ok = 2131755193;
        public static final int openSettingsPage = 2131755194;
        public static final int openSystemSettingsApp = 2131755195;
        public static final int pause = 2131755201;
        public static final int placeholder_timerOff = 2131755202;
        public static final int preventScreenToTurnOff = 2131755203;
        public static final int purchaseCanceled = 2131755204;
        public static final int purchaseError = 2131755205;
        public static final int purchasePendingMessage = 2131755206;
        public static final int queryProductDetailsErrorMessage = 2131755207;
        public static final int recurrence = 2131755208;
        public static final int removeFromFavourites = 2131755209;
        public static final int reportABug = 2131755210;
        public static final int rerunSetupWizard = 2131755211;
        public static final int rest = 2131755212;
        public static final int ringOnce = 2131755213;
        public static final int ringtone = 2131755214;
        public static final int saturday = 2131755215;
        public static final int save = 2131755216;
        public static final int seconds = 2131755218;
        public static final int selectTimerRingtone = 2131755219;
        public static final int setAsDefaultLauncher = 2131755220;
        public static final int setAsDefaultLauncherDetails = 2131755221;
        public static final int settings = 2131755222;
        public static final int settingsButton = 2131755223;
        public static final int snoozeIn10Minutes = 2131755224;
        public static final int start = 2131755225;
        public static final int stop = 2131755227;
        public static final int sunWillStartToRiseOn = 2131755228;
        public static final int sunday = 2131755229;
        public static final int sunriseAlarm = 2131755230;
        public static final int sunriseAlarmFormatted = 2131755231;
        public static final int swipeToTurnOff = 2131755232;
        public static final int tapForDetails = 2131755233;
        public static final int tapToChooseRingtone = 2131755234;
        public static final int tapToFix = 2131755235;
        public static final int thursday = 2131755236;
        public static final int timer = 2131755237;
        public static final int timerButton = 2131755238;
        public static final int tomatoButton = 2131755239;
        public static final int tomatoTechnique = 2131755240;
        public static final int tuesday = 2131755241;
        public static final int uninstallApp = 2131755242;
        public static final int waiting = 2131755243;
        public static final int warning = 2131755244;
        public static final int warningUninstallingApp = 2131755245;
        public static final int wednesday = 2131755246;
        public static final int whatDoYouWantToDo = 2131755247;
        public static final int wifiImage = 2131755248;
        public static final int work = 2131755249;
        public static final int writeSystemSettings = 2131755250;
        public static final int yes = 2131755251;

        private string() {
        }
    }

    public static final class style {
        public static final int Light = 2131820821;
        public static final int SmartAlarm = 2131820904;
        public static final int SmartAlarm_Button = 2131820905;
        public static final int SmartAlarm_Button_Abort = 2131820906;
        public static final int SmartAlarm_Button_Action = 2131820907;
        public static final int SmartAlarm_Button_Premium = 2131820908;
        public static final int SmartAlarm_ChildLayout = 2131820909;
        public static final int SmartAlarm_ParentLayout = 2131820910;
        public static final int SmartAlarm_TimePicker = 2131820911;
        public static final int SmartAlarm_ToggleButton = 2131820912;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CheckListItemView = {R.attr.checked, R.attr.checkedInfo, R.attr.label};
        public static final int CheckListItemView_checked = 0;
        public static final int CheckListItemView_checkedInfo = 1;
        public static final int CheckListItemView_label = 2;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
