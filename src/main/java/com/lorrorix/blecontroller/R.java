package com.lorrorix.blecontroller;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0f002b;
    }

    public static final class xml {
        private xml() {}

        public static final int util_code_provider_paths = 0x7f120005;
    }

    public static final class style {
        private style() {}

        public static final int ActivityTranslucent = 0x7f100004;
    }
}
