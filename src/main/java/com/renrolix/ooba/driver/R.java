package com.renrolix.ooba.driver;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int splash_screen = 0x7f070098;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e001e;
        public static int notification_channel_location = 0x7f0e009d;
        public static int notification_channel_location_desc = 0x7f0e009e;
        public static int notification_channel_orders = 0x7f0e009f;
        public static int notification_channel_orders_desc = 0x7f0e00a0;
    }

    public static final class style {
        private style() {}

        public static int Theme_OobaDriver = 0x7f0f0114;
        public static int Theme_OobaDriver_Splash = 0x7f0f0115;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f110000;
        public static int network_security_config = 0x7f110001;
    }
}
