package dev.fenlario.turbo;

public final class R {
    private R() {}

    public static final class color {
        public static final int transparent = 0x7f05031b;
        private color() {}
    }

    public static final class drawable {
        public static final int ic_back = 0x7f070087;
        public static final int ic_close = 0x7f070090;
        private drawable() {}
    }

    public static final class id {
        public static final int app_bar = 0x7f080051;
        public static final int toolbar = 0x7f0801eb;
        public static final int turbo_error_container = 0x7f0801f7;
        public static final int turbo_error_message = 0x7f0801f8;
        public static final int turbo_error_refresh = 0x7f0801f9;
        public static final int turbo_progress_container = 0x7f0801fa;
        public static final int turbo_screenshot = 0x7f0801fb;
        public static final int turbo_view = 0x7f0801fc;
        public static final int turbo_webView_container = 0x7f0801fd;
        private id() {}
    }

    public static final class layout {
        public static final int turbo_error = 0x7f0b0073;
        public static final int turbo_fragment_web = 0x7f0b0074;
        public static final int turbo_fragment_web_bottom_sheet = 0x7f0b0075;
        public static final int turbo_progress = 0x7f0b0076;
        public static final int turbo_progress_bottom_sheet = 0x7f0b0077;
        public static final int turbo_view = 0x7f0b0078;
        public static final int turbo_view_bottom_sheet = 0x7f0b0079;
        private layout() {}
    }

    public static final class string {
        public static final int turbo_error_message = 0x7f1000bf;
        public static final int turbo_file_chooser_select = 0x7f1000c0;
        public static final int turbo_file_chooser_select_multiple = 0x7f1000c1;
        private string() {}
    }

    public static final class xml {
        public static final int file_provider_paths = 0x7f130000;
        private xml() {}
    }
}
