package org.cocos2dx.javascript.wrapper;

public final class R {
    private R() {}

    public static final class string{

        public static final int default_notification_channel_id=0x7f0e0046;
        public static final int default_notification_channel_name=0x7f0e0047;
        public static final int done=0x7f0e0048;
        public static final int fcm_message=0x7f0e0051;
        public static final int go=0x7f0e0053;
        public static final int next=0x7f0e009a;
        public static final int search=0x7f0e00a3;
        public static final int send=0x7f0e00a5;

        private string() {}
    }
}
