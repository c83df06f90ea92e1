package com.sollario.utilities;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int intentChooser_sendReportUsing = 0x7f1202a8;
        public static final int intentChooser_shareVia = 0x7f1202a9;
        public static final int intentChooser_urls = 0x7f1202aa;
        public static final int urls_googlePlayPackage = 0x7f120541;

        private string() {
        }
    }
}
