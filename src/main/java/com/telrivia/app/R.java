package com.telrivia.app;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back_btn=0x7f020000;
        public static final int back_to_gogo=0x7f020001;
        public static final int bg1_btm=0x7f020002;
        public static final int bg1_top=0x7f020003;
        public static final int bg_left_corners_rounded=0x7f020004;
        public static final int btn_create_new_account=0x7f020005;
        public static final int btn_have_account=0x7f020006;
        public static final int btn_launch_gogo=0x7f020007;
        public static final int btn_live_help=0x7f020008;
        public static final int btn_need_help=0x7f020009;
        public static final int btn_sign_in=0x7f02000a;
        public static final int btn_try_again=0x7f02000b;
        public static final int btn_turn_on_wifi=0x7f02000c;
        public static final int btn_turn_on_wifi_hit=0x7f02000d;
        public static final int btn_wifi=0x7f02000e;
        public static final int bummer_gogo_unavailable=0x7f02000f;
        public static final int cancel_btn=0x7f020010;
        public static final int cancel_btn_header=0x7f020011;
        public static final int copy=0x7f020012;
        public static final int create_acct_btn=0x7f020013;
        public static final int create_acct_btn_hit=0x7f020014;
        public static final int dotted_line=0x7f020015;
        public static final int gogo_available=0x7f020016;
        public static final int gogo_not_found=0x7f020017;
        public static final int have_acct_btn=0x7f020018;
        public static final int have_acct_btn_hit=0x7f020019;
        public static final int header_bar=0x7f02001a;
        public static final int header_bg=0x7f02001b;
        public static final int header_bg_iphone_1=0x7f02001c;
        public static final int help_btn_bottom=0x7f02001d;
        public static final int help_btn_top=0x7f02001e;
        public static final int icon=0x7f02001f;
        public static final int icon_80x80=0x7f020020;
        public static final int launch_gogo_btn=0x7f020021;
        public static final int launch_gogo_btn_hit=0x7f020022;
        public static final int livehelpbtn=0x7f020023;
        public static final int livehelpbtn_hit=0x7f020024;
        public static final int mid_arrow=0x7f020025;
        public static final int mid_bg=0x7f020026;
        public static final int my_acct_btn_bottom=0x7f020027;
        public static final int my_acct_header=0x7f020028;
        public static final int need_hlp_btn=0x7f020029;
        public static final int need_hlp_btn_hit=0x7f02002a;
        public static final int plane_bg=0x7f02002b;
        public static final int questionicon=0x7f02002c;
        public static final int safaribtn=0x7f02002d;
        public static final int safaribtn_hit=0x7f02002e;
        public static final int sign_in_btn=0x7f02002f;
        public static final int sign_in_btn_hit=0x7f020030;
        public static final int try_again_btn=0x7f020031;
        public static final int try_again_btn_hit=0x7f020032;
        public static final int wifi_unavailable=0x7f020033;
    }
    public static final class id {
        public static final int ButtonAccept=0x7f070035;
        public static final int ButtonCancel=0x7f070036;
        public static final int ButtonContinue=0x7f070009;
        public static final int ButtonSave=0x7f070008;
        public static final int ScrollView01=0x7f070033;
        public static final int TextView01=0x7f070034;
        public static final int answer=0x7f07001e;
        public static final int btn_chat_help=0x7f07001c;
        public static final int btn_help=0x7f07002d;
        public static final int btn_launchGogo=0x7f070014;
        public static final int btn_newUser=0x7f07002b;
        public static final int btn_saveCredentials=0x7f07002c;
        public static final int btn_tryAgain_serv=0x7f070018;
        public static final int btn_tryAgain_wifi=0x7f070011;
        public static final int editText_registration=0x7f070004;
        public static final int editText_ssid=0x7f070007;
        public static final int gogoNotFound=0x7f07000e;
        public static final int header=0x7f070000;
        public static final int headerBar=0x7f07001a;
        public static final int headerBarIcon=0x7f07001b;
        public static final int img_GogoServiceUnavailable=0x7f070016;
        public static final int img_LaunchGogo=0x7f070013;
        public static final int img_gogoNotFound=0x7f07000f;
        public static final int img_wifiUnavailable=0x7f07000b;
        public static final int launchGogo=0x7f070012;
        public static final int layout_q1=0x7f07001f;
        public static final int layout_q2=0x7f070021;
        public static final int layout_q3=0x7f070023;
        public static final int layout_q4=0x7f070025;
        public static final int layout_q5=0x7f070027;
        public static final int layout_q6=0x7f070029;
        public static final int lbl_registration=0x7f070001;
        public static final int lbl_registration_current=0x7f070002;
        public static final int lbl_ssid=0x7f070005;
        public static final int lbl_ssid_current=0x7f070006;
        public static final int lbl_url_prefiz=0x7f070003;
        public static final int mWebView=0x7f070019;
        public static final int menu_account=0x7f070037;
        public static final int menu_help=0x7f070038;
        public static final int noServiceMessage=0x7f070017;
        public static final int notFoundMessage=0x7f070010;
        public static final int password=0x7f070031;
        public static final int q1=0x7f070020;
        public static final int q2=0x7f070022;
        public static final int q3=0x7f070024;
        public static final int q4=0x7f070026;
        public static final int q5=0x7f070028;
        public static final int q6=0x7f07002a;
        public static final int question=0x7f07001d;
        public static final int saveButton=0x7f070032;
        public static final int serviceUnavailable=0x7f070015;
        public static final int textView1=0x7f07002e;
        public static final int textView2=0x7f070030;
        public static final int unavailableMessage=0x7f07000c;
        public static final int userName=0x7f07002f;
        public static final int wifiButton=0x7f07000d;
        public static final int wifiUnavailable=0x7f07000a;
    }
    public static final class layout {
        public static final int app_setup=0x7f030000;
        public static final int connect_to_gogo=0x7f030001;
        public static final int faq=0x7f030002;
        public static final int help=0x7f030003;
        public static final int main=0x7f030004;
        public static final int new_user=0x7f030005;
        public static final int save_user=0x7f030006;
        public static final int tou=0x7f030007;
    }
    public static final class menu {
        public static final int acm_menu=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int lots_of_text=0x7f040002;
    }
    public static final class style {
        public static final int CustomText=0x7f050000;
        public static final int FullHeightDialog=0x7f050001;
    }
}
