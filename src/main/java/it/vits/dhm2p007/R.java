package it.vits.dhm2p007;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int menu_quit=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_quit=0x7f050002;
        public static final int menu_settings=0x7f050001;
        public static final int title_activity_main=0x7f050003;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
