/*
 * Groups the protocol's integer constants into nested holder classes: command IDs for each
 * direction, base IDs per device type, two header/tail values, key numbers and message types.
 * Nothing here runs. Every member is a static final int compile-time constant, so any code that
 * references one gets the literal copied in when it compiles and must be recompiled when a value
 * changes. Numbers repeat both across and within groups, so a value alone does not say which
 * constant produced it.
 */
package com.belnolix.devicelib.base.protocol.protocol;

/**
 * The nested classes are non-static inner classes, which may declare static members here because
 * each one is a constant variable.
 */
public class ProtocolMarco {

    public class cmd {

        /**
         * Upload IDs run from 1 to 7 and download IDs from 1 to 8. The same number means different
         * commands in each direction: for example, 2 is ANDRIOD_MSG on upload but CTRL on
         * download. The direction must therefore be known before an ID can be read.
         */
        public static final int UPLOAD_SET_CMDID                = 1;
        public static final int UPLOAD_ANDRIOD_MSG_CMDID        = 2;
        public static final int UPLOAD_GET_RT_DAT_CMDID         = 3;
        public static final int UPLOAD_GET_NRT_DAT_CMDID        = 4;
        public static final int UPLOAD_GET_SACLE_DAT_CMDID      = 5;
        public static final int UPLOAD_GET_FILE_DATA_CMDID      = 6;
        public static final int UPLOAD_HUB_DATA_CMDID           = 7;

        /**
         * GET_RT_DAT and GET_NRT_DAT are the only commands with the same number in both
         * directions, 3 and 4.
         */
        public static final int DOWNLOAD_RT_DATA_CMDID          = 1;
        public static final int DOWNLOAD_CTRL_CMDID             = 2;
        public static final int DOWNLOAD_GET_RT_DAT_CMDID       = 3;
        public static final int DOWNLOAD_GET_NRT_DAT_CMDID      = 4;
        public static final int DOWNLOAD_VSESION_CMDID          = 5;
        public static final int DOWNLOAD_SCALE_CMDID            = 6;
        public static final int DOWNLOAD_FILE_DATA_CMDID        = 7;
        public static final int DOWNLOAD_HUB_DATA_CMDID         = 8;

        // Universal Cmd ID
        public static final int DOWNLOAD_UNIVERSAL_CMDID        = -1;
        /**
         * Both special IDs are negative, so they cannot collide with the positive IDs above. Each
         * direction also uses the same value: -1 for universal and -2 for custom.
         */
        public static final int UPLOAD_UNIVERSAL_CMDID          = -1;
        public static final int DOWNLOAD_CUSTOM_CMDID           = -2;
        public static final int UPLOAD_CUSTOM_CMDID             = -2;

    }


    public class  MinCmdID {

        /**
         * The bases rise in steps of 1000. A fifth device type would keep the pattern at 5000.
         */
        public static final int SCALE         = 1000;
        public static final int HRMonitor     = 2000;
        public static final int JUMP          = 3000;
        public static final int CADENCE       = 4000;

    }


    public class HeadrTail {

        /**
         * Written in hex: 0x10 is 16 and 0x18 is 24.
         */
        public static final int PROTOCOL_VERSION = 0x10;
        public static final int UTILIZE_PRIVATE  = 0x18;

    }


    public class  key {

        /**
         * Keys are numbered separately within each group, so many constants share 1, 2 and so on.
         * Because of this, two keys with equal values cannot both appear as case labels in one
         * switch statement; that is a compile error.
         */
        public static final int UPLOAD_ANDROID_CALL_KEY               = 1;
        public static final int UPLOAD_ANDROID_MESSAGE_KEY            = 2;


        public static final int UPLOAD_DELETE_FILE                    = 0x03;
        /**
         * These three constants, together with UPLOAD_SET_MESSAGE_REMIND_KEY and
         * UPLOAD_SACALE_SET_DATA_KEY, all equal 0x01.
         */
        public static final int UPLOAD_LOGIN_TO_HUB                   = 0x01;
        public static final int UPLOAD_GET_DEVICE_SUPPORT_KEY         = 0x01;
        public static final int UPLOAD_GET_FILE_LIST_KEY              = 0x01;
        public static final int UPLOAD_GET_SPECIFIED_FILE_KEY         = 0x02;

        public static final int UPLOAD_SET_MESSAGE_REMIND_KEY         = 0x01;
        public static final int UPLOAD_SET_ALARM_REMIND_KEY           = 0x02;
        public static final int UPLOAD_SET_HEALTH_REMIND_KEY          = 0x03;
        public static final int UPLOAD_SET_RT_DATA_REMIND_KEY         = 0x04;
        /**
         * Equal to UPLOAD_SET_RT_DATA_REMIND_KEY; both are 0x04.
         */
        public static final int UPLOAD_SET_TIME_ZONE                  = 0x04;
        public static final int UPLOAD_SET_ALARM_TIME_REMIND_KEY      = 0x05;
        public static final int UPLOAD_SET_MOVE_TIME_KEY              = 0x06;
        public static final int UPLOAD_SET_WATER_TIME_KEY             = 0x07;
        public static final int UPLOAD_SET_UTC_KEY                    = 0x08;
        public static final int UPLOAD_SET_USERBODYINFO_KEY           = 0x09;
        public static final int UPLOAD_SET_SLEEPINFO_KEY              = 0x0a;
        /**
         * The set keys jump from 0x0a to 0x0e here. The remaining set keys, 0x0F through 0x12, are
         * declared further down.
         */
        public static final int UPLOAD_SET_HEART_RATE_KEY             = 0x0e;

        public static final int UPLOAD_SACALE_SET_DATA_KEY            = 0x01;
        /**
         * This group starts at 0, with ALL, where most other key groups start at 1. It then runs
         * from 1 to 6 for the single kinds of data.
         */
        public static final int UPLOAD_GET_NRT_ALL_DATA_KEY           = 0;
        public static final int UPLOAD_GET_NRT_SPORT_DATA_KEY         = 1;
        public static final int UPLOAD_GET_NRT_HEART_DATA_KEY         = 2;
        public static final int UPLOAD_GET_NRT_SPED_CAD_DATA_KEY      = 3;
        public static final int UPLOAD_GET_NRT_TRAIN_DATA_KEY         = 4;
        public static final int UPLOAD_GET_NRT_SLEEP_DATA_KEY         = 5;
        public static final int UPLOAD_GET_NRT_ONEDAY_DATA_KEY        = 6;
        /**
         * Shares the value 2 with UPLOAD_GET_NRT_HEART_DATA_KEY.
         */
        public static final int UPLOAD_GET_LAST_SYNC_UTC_KEY          = 2;

        public static final int DOWNLOAD_TRANS_LAYER_VERSION_KEY      = 1;
        /**
         * TRANS_LAYER_VERSION, DEVICE_SURPORT and FILE_LIST_DATA all equal 1.
         */
        public static final int DOWNLOAD_DEVICE_SURPORT_KEY           = 1;
        public static final int DOWNLOAD_FILE_LIST_DATA_KEY           = 1;
        public static final int DOWNLOAD_FILE_DATA_KEY                = 2;
        /**
         * 0xFF is 255, the same value as DOWNLOAD_NRT_END_KEY.
         */
        public static final int DOWNLOAD_FILE_DATA_END_KEY            = 0xFF;

        public static final int DOWNLOAD_CTRL_FINDPHONE_KEY           = 1;
        public static final int DOWNLOAD_CTRL_TAKE_PICTURE_KEY        = 2;
        public static final int DOWNLOAD_CTRL_PLAY_MUSIC_KEY          = 3;

        public static final int DOWNLOAD_SCALE_STABLE_WEIGHT_KEY      = 1;
        public static final int DOWNLOAD_SCALE_NRT_WEIGHT_KEY         = 2;
        public static final int DOWNLOAD_SCALE_RT_WEIGHT_KEY          = 3;
        /**
         * HARDWARE, FIRMWARE and SOFTWARE version use 2 to 4, overlapping the scale keys 2 and 3
         * just above.
         */
        public static final int DOWNLOAD_HARDWARE_VERSION_KEY         = 2;
        public static final int DOWNLOAD_FIRMWARE_VERSION_KEY         = 3;
        public static final int DOWNLOAD_SOFTWARE_VERSION_KEY         = 4;

        /**
         * The only negative key, matching the -1 used by the universal command IDs.
         */
        public static final int DOWNLOAD_RT_UNIVERSAL_HEART_RATE_KEY  = -1;
        public static final int DOWNLOAD_RT_DATA_KEY                  = 1;
        public static final int DOWNLOAD_RT_STEP_FREQUENCY_KEY        = 2;


        public static final int DOWNLOAD_BATTERY_LEVEL_DATA_KEY       = 1;
        public static final int DOWNLOAD_LAST_SYNC_UTC_KEY            = 2;

        /**
         * Keys 1 to 6 have the same numbers and order as UPLOAD_GET_NRT keys 1 to 6 (sport, heart,
         * speed/cadence, train, sleep, one day). Heart data appears under three keys: 2, 7 and 8.
         */
        public static final int DOWNLOAD_NRT_SPORT_DATA_KEY           = 1;
        public static final int DOWNLOAD_NRT_HEART_DATA_PERIOD_10_MIN_KEY = 2;
        public static final int DOWNLOAD_NRT_SPD_CAD_DATA_KEY         = 3;
        public static final int DOWNLOAD_NRT_TRAIN_DATA_KEY           = 4;
        public static final int DOWNLOAD_NRT_SLEEP_DATA_KEY           = 5;
        public static final int DOWNLOAD_NRT_ONEDAY_DATA_KEY          = 6;
        public static final int DOWNLOAD_NRT_HEART_DATA_PERIOD_5S_KEY = 7;
        public static final int DOWNLOAD_NRT_HEART_DATA_PERIOD_2S_MIN_KEY = 8;
        public static final int DOWNLOAD_NRT_STEP_DATA_KEY            = 9;
        public static final int DOWNLOAD_NRT_SORT_CNT_DATA_KEY        = 10;
        /**
         * Sits at 255, well above the data keys 1 to 10, so new data kinds can be numbered 11 and
         * up without reaching it.
         */
        public static final int DOWNLOAD_NRT_END_KEY                  = 255;

        /**
         * Has the same value, 0x08, as DOWNLOAD_HUB_IP.
         */
        public static final int UPLOAD_GET_HUB_IP                        = 0x08;

        /**
         * Hub download keys run contiguously from 0x01 to 0x0b.
         */
        public static final int DOWNLOAD_HUB_LOGIN_STATUS                = 0x01;
        public static final int DOWNLOAD_HUB_LOGIN_PWD                   = 0x02;
        public static final int DOWNLOAD_HUB_WIFI_WORKING_MODE           = 0x03;

        public static final int DOWNLOAD_HUB_WIFI_STA_INFO               = 0x04;
        public static final int DOWNLOAD_HUB_WIFI_SOCKET_INFO            = 0x05;
        public static final int DOWNLOAD_HUB_INTERNAL_OR_EXTERNAL_NET_MODE= 0x06;
        public static final int DOWNLOAD_HUB_REMARKS_INFO                = 0x07;
        public static final int DOWNLOAD_HUB_IP                          = 0x08;
        public static final int DOWNLOAD_HUB_SCANED_WIFI_LIST            = 0x09;
        public static final int DOWNLOAD_HUB_WIFI_STATUS                 = 0x0a;
        public static final int DOWNLOAD_HUB_4G_APN_INFO                 = 0x0b;

        /**
         * Upload hub keys 0x02 to 0x07 reuse the numbers of their download counterparts. The 4G
         * APN entry does not: it is 0x0D on upload but 0x0b on download.
         */
        public static final int UPLOAD_GET_OR_SET_HUB_PWD                = 0x02;
        public static final int UPLOAD_GET_OR_SET_4G_APN_INFO            = 0x0D;
        public static final int UPLOAD_GET_OR_SET_WIFI_WORKING_MODE      = 0x03;
        public static final int UPLOAD_GET_OR_SET_WIFI_STA_INFO          = 0x04;
        public static final int UPLOAD_GET_OR_SET_WIFI_SOCKET_INFO       = 0x05;
        public static final int UPLOAD_GET_OR_SET_WIFI_INTERNAL_OR_EXTERNAL_NET_MODE = 0x06;
        public static final int UPLOAD_GET_OR_SET_HUB_REMARKS_INFO       = 0x07;
        public static final int UPLOAD_SET_HUB_TO_SCAN_WIFI              = 0x09;
        /**
         * 0x12 continues the run of set keys 0x0F to 0x11 declared below it.
         */
        public static final int UPLOAD_SET_SEND_PASSWORD_KEY             = 0x12;


        /**
         * 0x0A and 0x0B equal UPLOAD_SET_SLEEPINFO_KEY and DOWNLOAD_HUB_4G_APN_INFO respectively.
         */
        public static final int UPLOAD_RESET_AND_RESTART_HUB             = 0x0A;
        public static final int UPLOAD_RESTORE_HUB_FACTORY_SETTINGS      = 0x0B;

        /**
         * 0x0C sits between the reset keys and the 4G APN key 0x0D.
         */
        public static final int UPLOAD_GET_WIFI_CONFIG_STATUS            = 0x0C;


        /**
         * Camera, pair and confirm-password take 0x0F to 0x11, following UPLOAD_SET_HEART_RATE_KEY
         * at 0x0e.
         */
        public static final int UPLOAD_SET_CAMERA_KEY                    = 0x0F;

        public static final int UPLOAD_SET_PAIR_KEY                      = 0x10;
        public static final int UPLOAD_SET_CONFIRM_PASSWORD_KEY          = 0x11;

    }

    public class MsgType {

        /**
         * Message types run contiguously from 0 to 8.
         */
        public static final int MISSEDCALL_TYPE  = 0;
        public static final int EMAIL_TYPE       = 1;
        public static final int SMS_TYPE         = 2;
        public static final int WECHAT_TYPE      = 3;
        public static final int QQ_TYPE          = 4;
        public static final int SYKPE_TYPE       = 5;
        public static final int WHATSAPP_TYPE    = 6;
        public static final int FACEBOOK_TYPE    = 7;
        /**
         * OTHER is the highest value, so a new specific type inserted before it would shift it, or
         * would have to take 9.
         */
        public static final int OTHER_TYPE       = 8;

    }

}
