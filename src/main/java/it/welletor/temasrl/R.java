package it.welletor.temasrl;

public final class R {
    public static final class array {
        public static final int callMethods=0x7f050000;
        public static final int callMethods_values=0x7f050001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int blue=0x7f060002;
        public static final int darkgray=0x7f060005;
        public static final int gray=0x7f060006;
        public static final int lightblue=0x7f060003;
        public static final int lightcyan=0x7f060004;
        public static final int white=0x7f060000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f070002;
        public static final int padding_medium=0x7f070001;
        public static final int padding_small=0x7f070000;
    }
    public static final class drawable {
        public static final int blackcolor=0x7f020000;
        public static final int bluecolor=0x7f020001;
        public static final int greencolor=0x7f020002;
        public static final int greencolor_black=0x7f020003;
        public static final int ic_action_search=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int opaque=0x7f020007;
        public static final int opaque_black=0x7f020008;
    }
    public static final class id {
        public static final int button0=0x7f0b000e;
        public static final int button1=0x7f0b0004;
        public static final int button2=0x7f0b0005;
        public static final int button3=0x7f0b0006;
        public static final int button4=0x7f0b0007;
        public static final int button5=0x7f0b0008;
        public static final int button6=0x7f0b0009;
        public static final int button7=0x7f0b000a;
        public static final int button8=0x7f0b000b;
        public static final int button9=0x7f0b000c;
        public static final int buttonSharp=0x7f0b000f;
        public static final int buttonStar=0x7f0b000d;
        public static final int button_back=0x7f0b0003;
        public static final int button_call=0x7f0b0010;
        public static final int button_lookup=0x7f0b0002;
        public static final int codeText=0x7f0b0012;
        public static final int frameLayout=0x7f0b0000;
        public static final int menu_settings=0x7f0b0016;
        public static final int pin1=0x7f0b0013;
        public static final int pin2=0x7f0b0015;
        public static final int textView1=0x7f0b0014;
        public static final int textView2=0x7f0b0011;
        public static final int textView_number=0x7f0b0001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_main_black=0x7f030001;
        public static final int pin_dialog=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class string {
        public static final int advanced_settings=0x7f080018;
        public static final int app_name=0x7f080000;
        public static final int button0=0x7f08002a;
        public static final int button1=0x7f08002b;
        public static final int button2=0x7f08002c;
        public static final int button3=0x7f08002d;
        public static final int button4=0x7f08002e;
        public static final int button5=0x7f08002f;
        public static final int button6=0x7f080030;
        public static final int button7=0x7f080031;
        public static final int button8=0x7f080032;
        public static final int button9=0x7f080033;
        public static final int buttonSharp=0x7f080035;
        public static final int buttonStar=0x7f080034;
        public static final int button_back=0x7f080029;
        public static final int button_call=0x7f080026;
        public static final int button_lookup=0x7f080003;
        public static final int callMethodChoice_list_summary=0x7f080010;
        public static final int callMethodChoice_list_title=0x7f08000f;
        public static final int callMethod_settings=0x7f080019;
        public static final int call_method_answer=0x7f080028;
        public static final int connectivity_error=0x7f080021;
        public static final int connectivity_settings=0x7f080017;
        public static final int connectivity_success=0x7f080022;
        public static final int dialDelay_default=0x7f080020;
        public static final int dialDelay_editText_summary=0x7f080007;
        public static final int dialDelay_editText_title=0x7f080008;
        public static final int editText_number=0x7f080049;
        public static final int emptyChar=0x7f080037;
        public static final int internet_callMethods=0x7f080016;
        public static final int logo=0x7f080025;
        public static final int menu_settings=0x7f080001;
        public static final int number_error=0x7f080027;
        public static final int phoneCallback_callMethods=0x7f080014;
        public static final int phoneNumber_default=0x7f08001a;
        public static final int phone_callMethods=0x7f080013;
        public static final int pinDialog=0x7f080039;
        public static final int pinDialog_ok=0x7f08003f;
        public static final int pinDialog_title=0x7f080041;
        public static final int pinError=0x7f080040;
        public static final int pinInsert_cancel=0x7f08003e;
        public static final int pinInsert_ok=0x7f08003d;
        public static final int pinInsert_title=0x7f08003c;
        public static final int pinIntro=0x7f080038;
        public static final int pinSpacing=0x7f08003a;
        public static final int prefixNumber_default=0x7f08001b;
        public static final int prefixNumber_editText_summary=0x7f08000b;
        public static final int prefixNumber_editText_title=0x7f08000c;
        public static final int progressDialog=0x7f08003b;
        public static final int saveChoice_checkBox_summary=0x7f080012;
        public static final int saveChoice_checkBox_title=0x7f080011;
        public static final int serverAddress_default=0x7f08001d;
        public static final int serverAddress_editText_summary=0x7f080005;
        public static final int serverAddress_editText_title=0x7f080006;
        public static final int serverPort_default=0x7f08001e;
        public static final int serverPort_editText_summary=0x7f080042;
        public static final int serverPort_editText_title=0x7f080043;
        public static final int serverTimeout_default=0x7f08001f;
        public static final int serverTimeout_editText_summary=0x7f080044;
        public static final int serverTimeout_editText_title=0x7f080045;
        public static final int sms_callMethods=0x7f080015;
        public static final int sms_error=0x7f080024;
        public static final int sms_success=0x7f080023;
        public static final int switchboardNumber_editText_summary=0x7f080009;
        public static final int switchboardNumber_editText_title=0x7f08000a;
        public static final int telephoneNumber_default=0x7f080046;
        public static final int telephoneNumber_editText_summary=0x7f080047;
        public static final int telephoneNumber_editText_title=0x7f080048;
        public static final int textView_number=0x7f080004;
        public static final int title_activity_main=0x7f080036;
        public static final int title_activity_settings=0x7f080002;
        public static final int verificationCode_default=0x7f08001c;
        public static final int verificationCode_editText_summary=0x7f08000d;
        public static final int verificationCode_editText_title=0x7f08000e;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class xml {
        public static final int activity_settings=0x7f040000;
    }
}
