package com.velnonex.pebble.squaresNotificator;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int notificationColor=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_notification=0x7f020001;
    }
    public static final class id {
        public static final int ScrollView01=0x7f080000;
        public static final int chkEnableFacebookNotificationCount=0x7f080004;
        public static final int chkEnableGmailNotificationCount=0x7f080003;
        public static final int chkEnableGplusNotificationCount=0x7f080008;
        public static final int chkEnableHangoutsNotificationCount=0x7f080005;
        public static final int chkEnableSkypeNotificationCount=0x7f080007;
        public static final int chkEnableTwitterNotificationCount=0x7f080009;
        public static final int chkEnableWhatsAppNotificationCount=0x7f080006;
        public static final int notificationAlertTextView=0x7f080001;
        public static final int notificationConfigLayout=0x7f080002;
        public static final int sendLogs=0x7f08000a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int chkEnableFacebookNotificationCount=0x7f050006;
        public static final int chkEnableGmailNotificationCount=0x7f050003;
        public static final int chkEnableGplusNotificationCount=0x7f050009;
        public static final int chkEnableHangoutsNotificationCount=0x7f050004;
        public static final int chkEnableSkypeNotificationCount=0x7f050007;
        public static final int chkEnableTwitterNotificationCount=0x7f050008;
        public static final int chkEnableWhatsAppNotificationCount=0x7f050005;
        public static final int description=0x7f050002;
        public static final int notificationAlert=0x7f050001;
        public static final int sendLogs=0x7f05000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
