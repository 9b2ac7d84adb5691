package hotchemi.android.rate;

public final class R {
    public static final class style {
        public static final int CustomButtonBarButtonStyle = 0x7f0a009b;
        public static final int CustomButtonBarStyle = 0x7f0a009c;
        public static final int CustomLollipopDialogStyle = 0x7f0a009d;

        public style() {
        }
    }
    public static final class string {
        public static final int rate_dialog_cancel = 0x7f080033;
        public static final int rate_dialog_message = 0x7f080034;
        public static final int rate_dialog_no = 0x7f080035;
        public static final int rate_dialog_ok = 0x7f080036;
        public static final int rate_dialog_title = 0x7f080037;

        public string() {
        }
    }
}
