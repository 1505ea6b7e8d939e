package com.cynotec;

public final class R {
    public static final class layout {
        public static final int activity_sofort_web_view=0x7f030023;
        public static final int fragment_certificate_dialog=0x7f03003f;
        public static final int fragment_sofort_web_view=0x7f030042;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class string {
        public static final int abort_payment_process=0x7f050000;
        public static final int attention=0x7f050001;
        public static final int cancel=0x7f050002;
        public static final int certificateViewerTitle=0x7f050003;
        public static final int certificate_details=0x7f050004;
        public static final int certificate_pinning_text=0x7f050005;
        public static final int common_name_cn_=0x7f050006;
        public static final int expires_on=0x7f050007;
        public static final int invalid_payment_url=0x7f050008;
        public static final int issued_by=0x7f050009;
        public static final int issued_on=0x7f05000a;
        public static final int issued_to=0x7f05000b;
        public static final int leave_the_app_message=0x7f05000c;
        public static final int name_icon=0x7f05001f;
        public static final int organisation_o_=0x7f05000d;
        public static final int organisational_unit_ou_=0x7f05000e;
        public static final int title_activity_certificate=0x7f05000f;
        public static final int validity=0x7f050010;
    }
    public static final class id {
        public static final int btnCancel=0x7f0b00f0;
        public static final int container=0x7f0b0094;
        public static final int edit_name=0x7f0b00d8;
        public static final int ivCertIcon=0x7f0b00ed;
        public static final int ivIcon=0x7f0b00ee;
        public static final int lbl_issuedBy_common_name=0x7f0b00df;
        public static final int lbl_issuedBy_common_name_content=0x7f0b00e0;
        public static final int lbl_issuedBy_organisation=0x7f0b00e1;
        public static final int lbl_issuedBy_organisation_content=0x7f0b00e2;
        public static final int lbl_issuedBy_organisational_unit=0x7f0b00e3;
        public static final int lbl_issuedBy_organisational_unit_content=0x7f0b00e4;
        public static final int lbl_issuedTo_common_name=0x7f0b00d9;
        public static final int lbl_issuedTo_common_name_content=0x7f0b00da;
        public static final int lbl_issuedTo_organisation=0x7f0b00db;
        public static final int lbl_issuedTo_organisation_content=0x7f0b00dc;
        public static final int lbl_issuedTo_organisational_unit=0x7f0b00dd;
        public static final int lbl_issuedTo_organisational_unit_content=0x7f0b00de;
        public static final int lbl_validity_notAfter=0x7f0b00e7;
        public static final int lbl_validity_notAfter_content=0x7f0b00e8;
        public static final int lbl_validity_notBefore=0x7f0b00e5;
        public static final int lbl_validity_notBefore_content=0x7f0b00e6;
        public static final int progressbarWebView=0x7f0b00f1;
        public static final int sofortWebView=0x7f0b00f2;
        public static final int tvUrl=0x7f0b00ef;
    }
    public static final class drawable {
        public static final int bg_shape=0x7f020057;
        public static final int head_nav_passive_android=0x7f020072;
        public static final int ic_ab_back_holo_light=0x7f020074;
        public static final int lock64=0x7f02007d;
        public static final int lockev64=0x7f02007e;
        public static final int logo_actionbar=0x7f020080;
        public static final int logo_high_res=0x7f020082;
        public static final int verlauf_head_android=0x7f0200ae;
    }
    public static final class color {
        public static final int CYRINOR_BG_END=0x7f0a0000;
        public static final int CYRINOR_BG_START=0x7f0a0001;
        public static final int CYRINOR_BLACK=0x7f0a0002;
        public static final int CYRINOR_BORDER_GREY=0x7f0a0003;
        public static final int CYRINOR_DARK_GREY=0x7f0a0004;
        public static final int CYRINOR_LIGHT_GREY=0x7f0a0005;
        public static final int CYRINOR_ORANGE=0x7f0a0006;
    }
}
