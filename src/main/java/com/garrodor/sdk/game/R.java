package com.garrodor.sdk.game;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int checkboxText = 0x7f040093;
        public static int checkboxTextColor = 0x7f040094;
        public static int checkboxTextSize = 0x7f040095;
        public static int image = 0x7f0400fd;
        public static int linkText = 0x7f040112;
        public static int linkTextColor = 0x7f040113;
        public static int linkTextSize = 0x7f040114;
        public static int linkUrl = 0x7f040115;
        public static int subText = 0x7f04015f;
        public static int subTextColor = 0x7f040160;
        public static int subTextSize = 0x7f040161;
        public static int text = 0x7f04016c;
        public static int textColor = 0x7f040176;
        public static int textSize = 0x7f04017a;

        private attr() {
        }
    }

    public static final class color {
        public static int lrg_bg = 0x7f060066;
        public static int lrg_dialog_btn_text = 0x7f060067;
        public static int lrg_dialog_text = 0x7f060068;
        public static int lrg_email_btn_bg = 0x7f060069;
        public static int lrg_facebook_btn_bg = 0x7f06006a;
        public static int lrg_google_btn_bg = 0x7f06006b;
        public static int lrg_google_title_bg = 0x7f06006c;
        public static int lrg_gray = 0x7f06006d;
        public static int lrg_link_color = 0x7f06006e;
        public static int lrg_shadow_color = 0x7f06006f;
        public static int lrg_text = 0x7f060070;
        public static int lrg_theme = 0x7f060071;
        public static int ripple_color = 0x7f060094;
        public static int transparent = 0x7f0600a3;
        public static int white = 0x7f0600a4;

        private color() {
        }
    }

    public static final class drawable {
        public static int checkbox_selector_default = 0x7f0800a2;
        public static int checkbox_state_bg = 0x7f0800a3;
        public static int custom_acount_icon = 0x7f0800ce;
        public static int custom_checkbox_check = 0x7f0800cf;
        public static int custom_checkbox_check_default = 0x7f0800d0;
        public static int custom_checkbox_uncheck = 0x7f0800d1;
        public static int custom_checkbox_uncheck_default = 0x7f0800d2;
        public static int custom_fb_icon = 0x7f0800d3;
        public static int custom_google_icon = 0x7f0800d4;
        public static int custom_visitor_icon = 0x7f0800d5;
        public static int default_dialog_btn_selector = 0x7f0800d6;
        public static int dialog_global_bg = 0x7f0800d7;
        public static int dialog_login_fb_btn_bg = 0x7f0800d8;
        public static int dialog_login_gg_btn_bg = 0x7f0800d9;
        public static int dialog_login_lr_btn_bg = 0x7f0800da;
        public static int dialog_login_visitor_btn_bg = 0x7f0800db;
        public static int login_fb_btn_bg_selector = 0x7f0800de;
        public static int login_gg_btn_bg_selector = 0x7f0800df;
        public static int login_google_btn_bg_selector_v2 = 0x7f0800e0;
        public static int login_lr_btn_bg_selector = 0x7f0800e1;
        public static int login_visitor_btn_bg_selector = 0x7f0800e2;
        public static int lrg_bg_edittext = 0x7f0800ea;
        public static int lrg_bg_edittext_focused = 0x7f0800eb;
        public static int lrg_bg_edittext_normal = 0x7f0800ec;
        public static int lrg_btn_arrow_down = 0x7f0800ed;
        public static int lrg_btn_back_block = 0x7f0800ee;
        public static int lrg_btn_back_white = 0x7f0800ef;
        public static int lrg_btn_close_black = 0x7f0800f0;
        public static int lrg_btn_close_white = 0x7f0800f1;
        public static int lrg_btn_delete = 0x7f0800f2;
        public static int lrg_btn_facebook_login = 0x7f0800f3;
        public static int lrg_btn_google_login = 0x7f0800f4;
        public static int lrg_btn_hide_pwd = 0x7f0800f5;
        public static int lrg_btn_login_shadow_bg = 0x7f0800f6;
        public static int lrg_btn_show_pwd = 0x7f0800f7;
        public static int lrg_btn_visitor_login = 0x7f0800f8;
        public static int lrg_progress_bar = 0x7f0800f9;
        public static int lrg_shape_theme_6 = 0x7f0800fa;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int bt_facebook = 0x7f0e0002;
        public static int bt_naver = 0x7f0e0003;
        public static int bt_youke = 0x7f0e0004;
        public static int checkbox_checked = 0x7f0e0005;
        public static int checkbox_uncheck = 0x7f0e0006;
        public static int icon_google = 0x7f0e0007;
        public static int icon_lr = 0x7f0e0008;
        public static int icon_select = 0x7f0e0009;
        public static int icon_selected = 0x7f0e000a;
        public static int lr_logo = 0x7f0e000b;
        public static int lrg_btn_close = 0x7f0e000c;
        public static int lrg_icon_account = 0x7f0e000d;
        public static int lrg_icon_facebook = 0x7f0e000e;
        public static int lrg_icon_google = 0x7f0e000f;
        public static int lrg_icon_guest = 0x7f0e0010;
        public static int lrg_icon_twitter = 0x7f0e0011;
        public static int lrg_menu_account = 0x7f0e0012;
        public static int lrg_menu_social = 0x7f0e0013;
        public static int lrg_open_browser = 0x7f0e0014;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int lrg_activity_base = 0x7f0d007f;
        public static int lrg_activity_user_center = 0x7f0d0080;
        public static int lrg_activity_web_view = 0x7f0d0081;
        public static int lrg_dialog_content_account = 0x7f0d0083;
        public static int lrg_dialog_content_account_login = 0x7f0d0084;
        public static int lrg_dialog_content_account_register = 0x7f0d0085;
        public static int lrg_dialog_content_bind_email = 0x7f0d0086;
        public static int lrg_dialog_content_login = 0x7f0d0087;
        public static int lrg_dialog_content_login_new = 0x7f0d0088;
        public static int lrg_dialog_content_reset_pwd = 0x7f0d0089;
        public static int lrg_dialog_footer_login = 0x7f0d008a;
        public static int lrg_dialog_navigation = 0x7f0d008b;
        public static int lrg_item_account_button = 0x7f0d008c;
        public static int lrg_item_account_history = 0x7f0d008d;
        public static int lrg_item_bind_button = 0x7f0d008e;
        public static int lrg_item_menu = 0x7f0d008f;
        public static int lrg_weight_agree_control = 0x7f0d0090;
        public static int lrg_weight_login_button = 0x7f0d0091;

        private layout() {
        }
    }

    public static final class dimen {

        public static int card_common_margin_left = 0x7f070053;
        public static int dp_0 = 0x7f070070;
        public static int dp_0_1 = 0x7f070071;
        public static int dp_0_5 = 0x7f070072;
        public static int dp_1 = 0x7f070073;
        public static int dp_10 = 0x7f070074;
        public static int dp_100 = 0x7f070075;
        public static int dp_101 = 0x7f070076;
        public static int dp_102 = 0x7f070077;
        public static int dp_103 = 0x7f070078;
        public static int dp_104 = 0x7f070079;
        public static int dp_104_5 = 0x7f07007a;
        public static int dp_105 = 0x7f07007b;
        public static int dp_106 = 0x7f07007c;
        public static int dp_107 = 0x7f07007d;
        public static int dp_108 = 0x7f07007e;
        public static int dp_109 = 0x7f07007f;
        public static int dp_11 = 0x7f070080;
        public static int dp_110 = 0x7f070081;
        public static int dp_111 = 0x7f070082;
        public static int dp_112 = 0x7f070083;
        public static int dp_113 = 0x7f070084;
        public static int dp_114 = 0x7f070085;
        public static int dp_115 = 0x7f070086;
        public static int dp_116 = 0x7f070087;
        public static int dp_117 = 0x7f070088;
        public static int dp_118 = 0x7f070089;
        public static int dp_119 = 0x7f07008a;
        public static int dp_12 = 0x7f07008b;
        public static int dp_120 = 0x7f07008c;
        public static int dp_121 = 0x7f07008d;
        public static int dp_122 = 0x7f07008e;
        public static int dp_123 = 0x7f07008f;
        public static int dp_124 = 0x7f070090;
        public static int dp_125 = 0x7f070091;
        public static int dp_126 = 0x7f070092;
        public static int dp_127 = 0x7f070093;
        public static int dp_128 = 0x7f070094;
        public static int dp_129 = 0x7f070095;
        public static int dp_13 = 0x7f070096;
        public static int dp_130 = 0x7f070097;
        public static int dp_131 = 0x7f070098;
        public static int dp_132 = 0x7f070099;
        public static int dp_133 = 0x7f07009a;
        public static int dp_134 = 0x7f07009b;
        public static int dp_134_5 = 0x7f07009c;
        public static int dp_135 = 0x7f07009d;
        public static int dp_136 = 0x7f07009e;
        public static int dp_137 = 0x7f07009f;
        public static int dp_138 = 0x7f0700a0;
        public static int dp_139 = 0x7f0700a1;
        public static int dp_14 = 0x7f0700a2;
        public static int dp_140 = 0x7f0700a3;
        public static int dp_141 = 0x7f0700a4;
        public static int dp_142 = 0x7f0700a5;
        public static int dp_143 = 0x7f0700a6;
        public static int dp_144 = 0x7f0700a7;
        public static int dp_145 = 0x7f0700a8;
        public static int dp_146 = 0x7f0700a9;
        public static int dp_147 = 0x7f0700aa;
        public static int dp_148 = 0x7f0700ab;
        public static int dp_149 = 0x7f0700ac;
        public static int dp_15 = 0x7f0700ad;
        public static int dp_150 = 0x7f0700ae;
        public static int dp_151 = 0x7f0700af;
        public static int dp_152 = 0x7f0700b0;
        public static int dp_153 = 0x7f0700b1;
        public static int dp_154 = 0x7f0700b2;
        public static int dp_155 = 0x7f0700b3;
        public static int dp_156 = 0x7f0700b4;
        public static int dp_157 = 0x7f0700b5;
        public static int dp_158 = 0x7f0700b6;
        public static int dp_159 = 0x7f0700b7;
        public static int dp_16 = 0x7f0700b8;
        public static int dp_160 = 0x7f0700b9;
        public static int dp_161 = 0x7f0700ba;
        public static int dp_162 = 0x7f0700bb;
        public static int dp_163 = 0x7f0700bc;
        public static int dp_164 = 0x7f0700bd;
        public static int dp_165 = 0x7f0700be;
        public static int dp_166 = 0x7f0700bf;
        public static int dp_167 = 0x7f0700c0;
        public static int dp_168 = 0x7f0700c1;
        public static int dp_169 = 0x7f0700c2;
        public static int dp_17 = 0x7f0700c3;
        public static int dp_170 = 0x7f0700c4;
        public static int dp_171 = 0x7f0700c5;
        public static int dp_172 = 0x7f0700c6;
        public static int dp_173 = 0x7f0700c7;
        public static int dp_174 = 0x7f0700c8;
        public static int dp_175 = 0x7f0700c9;
        public static int dp_176 = 0x7f0700ca;
        public static int dp_177 = 0x7f0700cb;
        public static int dp_178 = 0x7f0700cc;
        public static int dp_179 = 0x7f0700cd;
        public static int dp_18 = 0x7f0700ce;
        public static int dp_180 = 0x7f0700cf;
        public static int dp_181 = 0x7f0700d0;
        public static int dp_182 = 0x7f0700d1;
        public static int dp_183 = 0x7f0700d2;
        public static int dp_184 = 0x7f0700d3;
        public static int dp_185 = 0x7f0700d4;
        public static int dp_186 = 0x7f0700d5;
        public static int dp_187 = 0x7f0700d6;
        public static int dp_188 = 0x7f0700d7;
        public static int dp_189 = 0x7f0700d8;
        public static int dp_19 = 0x7f0700d9;
        public static int dp_190 = 0x7f0700da;
        public static int dp_191 = 0x7f0700db;
        public static int dp_191_25 = 0x7f0700dc;
        public static int dp_192 = 0x7f0700dd;
        public static int dp_193 = 0x7f0700de;
        public static int dp_194 = 0x7f0700df;
        public static int dp_195 = 0x7f0700e0;
        public static int dp_196 = 0x7f0700e1;
        public static int dp_197 = 0x7f0700e2;
        public static int dp_198 = 0x7f0700e3;
        public static int dp_199 = 0x7f0700e4;
        public static int dp_1_5 = 0x7f0700e5;
        public static int dp_2 = 0x7f0700e6;
        public static int dp_20 = 0x7f0700e7;
        public static int dp_200 = 0x7f0700e8;
        public static int dp_201 = 0x7f0700e9;
        public static int dp_202 = 0x7f0700ea;
        public static int dp_203 = 0x7f0700eb;
        public static int dp_204 = 0x7f0700ec;
        public static int dp_205 = 0x7f0700ed;
        public static int dp_206 = 0x7f0700ee;
        public static int dp_207 = 0x7f0700ef;
        public static int dp_208 = 0x7f0700f0;
        public static int dp_209 = 0x7f0700f1;
        public static int dp_21 = 0x7f0700f2;
        public static int dp_210 = 0x7f0700f3;
        public static int dp_211 = 0x7f0700f4;
        public static int dp_212 = 0x7f0700f5;
        public static int dp_213 = 0x7f0700f6;
        public static int dp_214 = 0x7f0700f7;
        public static int dp_215 = 0x7f0700f8;
        public static int dp_216 = 0x7f0700f9;
        public static int dp_217 = 0x7f0700fa;
        public static int dp_218 = 0x7f0700fb;
        public static int dp_219 = 0x7f0700fc;
        public static int dp_22 = 0x7f0700fd;
        public static int dp_220 = 0x7f0700fe;
        public static int dp_221 = 0x7f0700ff;
        public static int dp_222 = 0x7f070100;
        public static int dp_223 = 0x7f070101;
        public static int dp_224 = 0x7f070102;
        public static int dp_225 = 0x7f070103;
        public static int dp_226 = 0x7f070104;
        public static int dp_227 = 0x7f070105;
        public static int dp_228 = 0x7f070106;
        public static int dp_229 = 0x7f070107;
        public static int dp_23 = 0x7f070108;
        public static int dp_230 = 0x7f070109;
        public static int dp_231 = 0x7f07010a;
        public static int dp_232 = 0x7f07010b;
        public static int dp_233 = 0x7f07010c;
        public static int dp_234 = 0x7f07010d;
        public static int dp_235 = 0x7f07010e;
        public static int dp_236 = 0x7f07010f;
        public static int dp_237 = 0x7f070110;
        public static int dp_238 = 0x7f070111;
        public static int dp_239 = 0x7f070112;
        public static int dp_24 = 0x7f070113;
        public static int dp_240 = 0x7f070114;
        public static int dp_241 = 0x7f070115;
        public static int dp_242 = 0x7f070116;
        public static int dp_243 = 0x7f070117;
        public static int dp_244 = 0x7f070118;
        public static int dp_245 = 0x7f070119;
        public static int dp_246 = 0x7f07011a;
        public static int dp_247 = 0x7f07011b;
        public static int dp_248 = 0x7f07011c;
        public static int dp_249 = 0x7f07011d;
        public static int dp_25 = 0x7f07011e;
        public static int dp_250 = 0x7f07011f;
        public static int dp_251 = 0x7f070120;
        public static int dp_252 = 0x7f070121;
        public static int dp_253 = 0x7f070122;
        public static int dp_254 = 0x7f070123;
        public static int dp_255 = 0x7f070124;
        public static int dp_256 = 0x7f070125;
        public static int dp_257 = 0x7f070126;
        public static int dp_258 = 0x7f070127;
        public static int dp_259 = 0x7f070128;
        public static int dp_26 = 0x7f070129;
        public static int dp_260 = 0x7f07012a;
        public static int dp_261 = 0x7f07012b;
        public static int dp_262 = 0x7f07012c;
        public static int dp_263 = 0x7f07012d;
        public static int dp_264 = 0x7f07012e;
        public static int dp_265 = 0x7f07012f;
        public static int dp_266 = 0x7f070130;
        public static int dp_267 = 0x7f070131;
        public static int dp_268 = 0x7f070132;
        public static int dp_269 = 0x7f070133;
        public static int dp_27 = 0x7f070134;
        public static int dp_270 = 0x7f070135;
        public static int dp_271 = 0x7f070136;
        public static int dp_272 = 0x7f070137;
        public static int dp_273 = 0x7f070138;
        public static int dp_274 = 0x7f070139;
        public static int dp_275 = 0x7f07013a;
        public static int dp_276 = 0x7f07013b;
        public static int dp_277 = 0x7f07013c;
        public static int dp_278 = 0x7f07013d;
        public static int dp_279 = 0x7f07013e;
        public static int dp_28 = 0x7f07013f;
        public static int dp_280 = 0x7f070140;
        public static int dp_281 = 0x7f070141;
        public static int dp_282 = 0x7f070142;
        public static int dp_283 = 0x7f070143;
        public static int dp_284 = 0x7f070144;
        public static int dp_285 = 0x7f070145;
        public static int dp_286 = 0x7f070146;
        public static int dp_287 = 0x7f070147;
        public static int dp_288 = 0x7f070148;
        public static int dp_289 = 0x7f070149;
        public static int dp_29 = 0x7f07014a;
        public static int dp_290 = 0x7f07014b;
        public static int dp_291 = 0x7f07014c;
        public static int dp_292 = 0x7f07014d;
        public static int dp_293 = 0x7f07014e;
        public static int dp_294 = 0x7f07014f;
        public static int dp_295 = 0x7f070150;
        public static int dp_296 = 0x7f070151;
        public static int dp_297 = 0x7f070152;
        public static int dp_298 = 0x7f070153;
        public static int dp_299 = 0x7f070154;
        public static int dp_2_5 = 0x7f070155;
        public static int dp_3 = 0x7f070156;
        public static int dp_30 = 0x7f070157;
        public static int dp_300 = 0x7f070158;
        public static int dp_301 = 0x7f070159;
        public static int dp_302 = 0x7f07015a;
        public static int dp_303 = 0x7f07015b;
        public static int dp_304 = 0x7f07015c;
        public static int dp_305 = 0x7f07015d;
        public static int dp_306 = 0x7f07015e;
        public static int dp_307 = 0x7f07015f;
        public static int dp_308 = 0x7f070160;
        public static int dp_309 = 0x7f070161;
        public static int dp_31 = 0x7f070162;
        public static int dp_310 = 0x7f070163;
        public static int dp_311 = 0x7f070164;
        public static int dp_312 = 0x7f070165;
        public static int dp_313 = 0x7f070166;
        public static int dp_314 = 0x7f070167;
        public static int dp_315 = 0x7f070168;
        public static int dp_316 = 0x7f070169;
        public static int dp_317 = 0x7f07016a;
        public static int dp_318 = 0x7f07016b;
        public static int dp_319 = 0x7f07016c;
        public static int dp_32 = 0x7f07016d;
        public static int dp_320 = 0x7f07016e;
        public static int dp_321 = 0x7f07016f;
        public static int dp_322 = 0x7f070170;
        public static int dp_323 = 0x7f070171;
        public static int dp_324 = 0x7f070172;
        public static int dp_325 = 0x7f070173;
        public static int dp_326 = 0x7f070174;
        public static int dp_327 = 0x7f070175;
        public static int dp_328 = 0x7f070176;
        public static int dp_329 = 0x7f070177;
        public static int dp_33 = 0x7f070178;
        public static int dp_330 = 0x7f070179;
        public static int dp_331 = 0x7f07017a;
        public static int dp_332 = 0x7f07017b;
        public static int dp_333 = 0x7f07017c;
        public static int dp_334 = 0x7f07017d;
        public static int dp_335 = 0x7f07017e;
        public static int dp_336 = 0x7f07017f;
        public static int dp_337 = 0x7f070180;
        public static int dp_338 = 0x7f070181;
        public static int dp_339 = 0x7f070182;
        public static int dp_34 = 0x7f070183;
        public static int dp_340 = 0x7f070184;
        public static int dp_341 = 0x7f070185;
        public static int dp_342 = 0x7f070186;
        public static int dp_343 = 0x7f070187;
        public static int dp_344 = 0x7f070188;
        public static int dp_345 = 0x7f070189;
        public static int dp_346 = 0x7f07018a;
        public static int dp_347 = 0x7f07018b;
        public static int dp_348 = 0x7f07018c;
        public static int dp_349 = 0x7f07018d;
        public static int dp_35 = 0x7f07018e;
        public static int dp_350 = 0x7f07018f;
        public static int dp_351 = 0x7f070190;
        public static int dp_352 = 0x7f070191;
        public static int dp_353 = 0x7f070192;
        public static int dp_354 = 0x7f070193;
        public static int dp_355 = 0x7f070194;
        public static int dp_356 = 0x7f070195;
        public static int dp_357 = 0x7f070196;
        public static int dp_358 = 0x7f070197;
        public static int dp_359 = 0x7f070198;
        public static int dp_36 = 0x7f070199;
        public static int dp_360 = 0x7f07019a;
        public static int dp_365 = 0x7f07019b;
        public static int dp_37 = 0x7f07019c;
        public static int dp_370 = 0x7f07019d;
        public static int dp_38 = 0x7f07019e;
        public static int dp_39 = 0x7f07019f;
        public static int dp_3_5 = 0x7f0701a0;
        public static int dp_4 = 0x7f0701a1;
        public static int dp_40 = 0x7f0701a2;
        public static int dp_400 = 0x7f0701a3;
        public static int dp_41 = 0x7f0701a4;
        public static int dp_410 = 0x7f0701a5;
        public static int dp_42 = 0x7f0701a6;
        public static int dp_422 = 0x7f0701a7;
        public static int dp_43 = 0x7f0701a8;
        public static int dp_44 = 0x7f0701a9;
        public static int dp_45 = 0x7f0701aa;
        public static int dp_46 = 0x7f0701ab;
        public static int dp_47 = 0x7f0701ac;
        public static int dp_472 = 0x7f0701ad;
        public static int dp_48 = 0x7f0701ae;
        public static int dp_49 = 0x7f0701af;
        public static int dp_4_5 = 0x7f0701b0;
        public static int dp_5 = 0x7f0701b1;
        public static int dp_50 = 0x7f0701b2;
        public static int dp_500 = 0x7f0701b3;
        public static int dp_51 = 0x7f0701b4;
        public static int dp_52 = 0x7f0701b5;
        public static int dp_53 = 0x7f0701b6;
        public static int dp_54 = 0x7f0701b7;
        public static int dp_55 = 0x7f0701b8;
        public static int dp_56 = 0x7f0701b9;
        public static int dp_57 = 0x7f0701ba;
        public static int dp_58 = 0x7f0701bb;
        public static int dp_59 = 0x7f0701bc;
        public static int dp_6 = 0x7f0701bd;
        public static int dp_60 = 0x7f0701be;
        public static int dp_600 = 0x7f0701bf;
        public static int dp_61 = 0x7f0701c0;
        public static int dp_62 = 0x7f0701c1;
        public static int dp_63 = 0x7f0701c2;
        public static int dp_64 = 0x7f0701c3;
        public static int dp_640 = 0x7f0701c4;
        public static int dp_65 = 0x7f0701c5;
        public static int dp_66 = 0x7f0701c6;
        public static int dp_67 = 0x7f0701c7;
        public static int dp_68 = 0x7f0701c8;
        public static int dp_69 = 0x7f0701c9;
        public static int dp_7 = 0x7f0701ca;
        public static int dp_70 = 0x7f0701cb;
        public static int dp_71 = 0x7f0701cc;
        public static int dp_72 = 0x7f0701cd;
        public static int dp_720 = 0x7f0701ce;
        public static int dp_73 = 0x7f0701cf;
        public static int dp_74 = 0x7f0701d0;
        public static int dp_75 = 0x7f0701d1;
        public static int dp_76 = 0x7f0701d2;
        public static int dp_77 = 0x7f0701d3;
        public static int dp_78 = 0x7f0701d4;
        public static int dp_79 = 0x7f0701d5;
        public static int dp_7_5 = 0x7f0701d6;
        public static int dp_8 = 0x7f0701d7;
        public static int dp_80 = 0x7f0701d8;
        public static int dp_81 = 0x7f0701d9;
        public static int dp_82 = 0x7f0701da;
        public static int dp_83 = 0x7f0701db;
        public static int dp_84 = 0x7f0701dc;
        public static int dp_85 = 0x7f0701dd;
        public static int dp_86 = 0x7f0701de;
        public static int dp_87 = 0x7f0701df;
        public static int dp_88 = 0x7f0701e0;
        public static int dp_89 = 0x7f0701e1;
        public static int dp_9 = 0x7f0701e2;
        public static int dp_90 = 0x7f0701e3;
        public static int dp_91 = 0x7f0701e4;
        public static int dp_92 = 0x7f0701e5;
        public static int dp_93 = 0x7f0701e6;
        public static int dp_94 = 0x7f0701e7;
        public static int dp_95 = 0x7f0701e8;
        public static int dp_96 = 0x7f0701e9;
        public static int dp_97 = 0x7f0701ea;
        public static int dp_98 = 0x7f0701eb;
        public static int dp_99 = 0x7f0701ec;
        public static int dp_m_1 = 0x7f0701ed;
        public static int dp_m_10 = 0x7f0701ee;
        public static int dp_m_12 = 0x7f0701ef;
        public static int dp_m_2 = 0x7f0701f0;
        public static int dp_m_20 = 0x7f0701f1;
        public static int dp_m_30 = 0x7f0701f2;
        public static int dp_m_5 = 0x7f0701f3;
        public static int dp_m_60 = 0x7f0701f4;
        public static int dp_m_8 = 0x7f0701f5;
        public static int sp_10 = 0x7f070212;
        public static int sp_11 = 0x7f070213;
        public static int sp_12 = 0x7f070214;
        public static int sp_13 = 0x7f070215;
        public static int sp_14 = 0x7f070216;
        public static int sp_15 = 0x7f070217;
        public static int sp_16 = 0x7f070218;
        public static int sp_17 = 0x7f070219;
        public static int sp_18 = 0x7f07021a;
        public static int sp_19 = 0x7f07021b;
        public static int sp_20 = 0x7f07021c;
        public static int sp_21 = 0x7f07021d;
        public static int sp_22 = 0x7f07021e;
        public static int sp_23 = 0x7f07021f;
        public static int sp_24 = 0x7f070220;
        public static int sp_25 = 0x7f070221;
        public static int sp_28 = 0x7f070222;
        public static int sp_30 = 0x7f070223;
        public static int sp_32 = 0x7f070224;
        public static int sp_34 = 0x7f070225;
        public static int sp_36 = 0x7f070226;
        public static int sp_38 = 0x7f070227;
        public static int sp_40 = 0x7f070228;
        public static int sp_42 = 0x7f070229;
        public static int sp_48 = 0x7f07022a;
        public static int sp_6 = 0x7f07022b;
        public static int sp_7 = 0x7f07022c;
        public static int sp_8 = 0x7f07022d;
        public static int sp_9 = 0x7f07022e;

        private dimen() {
        }
    }

    public static final class id {
        public static int ac_privacy_policy = 0x7f0a0006;
        public static int ac_service_clause = 0x7f0a0007;
        public static int btn_account = 0x7f0a00ff;
        public static int btn_account_history = 0x7f0a0100;
        public static int btn_back = 0x7f0a0102;
        public static int btn_close = 0x7f0a0104;
        public static int btn_confirm = 0x7f0a0105;
        public static int btn_facebook = 0x7f0a0108;
        public static int btn_forgot_password = 0x7f0a0109;
        public static int btn_get_email_code = 0x7f0a010a;
        public static int btn_google = 0x7f0a010b;
        public static int btn_left = 0x7f0a010c;
        public static int btn_naver = 0x7f0a010d;
        public static int btn_register = 0x7f0a0110;
        public static int btn_right = 0x7f0a0111;
        public static int btn_show_or_hide_pwd = 0x7f0a0112;
        public static int btn_skip = 0x7f0a0113;
        public static int btn_visitor = 0x7f0a0115;
        public static int cb = 0x7f0a011a;
        public static int dialog_layout = 0x7f0a0137;
        public static int dialog_login_content_layout = 0x7f0a0138;
        public static int et_email = 0x7f0a013f;
        public static int et_email_code = 0x7f0a0140;
        public static int et_password = 0x7f0a0143;
        public static int et_user_name = 0x7f0a0144;
        public static int iv_delete = 0x7f0a0160;
        public static int iv_icon = 0x7f0a0161;
        public static int layout_content = 0x7f0a0163;
        public static int layout_footer = 0x7f0a0164;
        public static int layout_footer_content = 0x7f0a0165;
        public static int layout_header = 0x7f0a0166;
        public static int layout_user_name = 0x7f0a0167;
        public static int logo = 0x7f0a016e;
        public static int progress_bar = 0x7f0a0185;
        public static int rb = 0x7f0a018d;
        public static int rv_content = 0x7f0a0191;
        public static int rv_menu = 0x7f0a0192;
        public static int space = 0x7f0a01ad;
        public static int switch_account = 0x7f0a01c3;
        public static int tv_footer = 0x7f0a01e2;
        public static int tv_sub_text = 0x7f0a01e6;
        public static int tv_sub_title = 0x7f0a01e7;
        public static int tv_text = 0x7f0a01e8;
        public static int tv_title = 0x7f0a01ea;
        public static int tv_version = 0x7f0a01eb;
        public static int web_view = 0x7f0a01f7;

        private id() {
        }
    }

    public static final class string {

        public static int lrg_account_bind = 0x7f100183;
        public static int lrg_account_delete = 0x7f100184;
        public static int lrg_account_deleted_tips = 0x7f100185;
        public static int lrg_account_history_is_empty = 0x7f100186;
        public static int lrg_account_login = 0x7f100187;
        public static int lrg_account_not_switched = 0x7f100188;
        public static int lrg_account_register = 0x7f100189;
        public static int lrg_account_switch = 0x7f10018a;
        public static int lrg_agree = 0x7f10018b;
        public static int lrg_apple = 0x7f10018c;
        public static int lrg_ask_create_account = 0x7f10018d;
        public static int lrg_ask_delete_account = 0x7f10018e;
        public static int lrg_bind = 0x7f10018f;
        public static int lrg_bind_account = 0x7f100190;
        public static int lrg_bind_email = 0x7f100191;
        public static int lrg_bind_email_check = 0x7f100192;
        public static int lrg_bind_success = 0x7f100193;
        public static int lrg_bound = 0x7f100194;
        public static int lrg_can_not_container_spe_char = 0x7f100195;
        public static int lrg_can_unbind = 0x7f100196;
        public static int lrg_cancel = 0x7f100197;
        public static int lrg_choice_account = 0x7f100198;
        public static int lrg_confirm = 0x7f100199;
        public static int lrg_contact_us = 0x7f10019a;
        public static int lrg_continue_to_login = 0x7f10019b;
        public static int lrg_create_order_error = 0x7f10019c;
        public static int lrg_current_email = 0x7f10019d;
        public static int lrg_delete_account_warning = 0x7f10019e;
        public static int lrg_delete_account_warning_tips = 0x7f10019f;
        public static int lrg_email_code_et_hint = 0x7f1001a0;
        public static int lrg_email_et_confirm_hint = 0x7f1001a1;
        public static int lrg_email_et_hint = 0x7f1001a2;
        public static int lrg_facebook = 0x7f1001a3;
        public static int lrg_forgot_pwd = 0x7f1001a4;
        public static int lrg_get_email_code = 0x7f1001a5;
        public static int lrg_give_up_bind_email_tips = 0x7f1001a6;
        public static int lrg_google = 0x7f1001a7;
        public static int lrg_input_email_code_empty_tips = 0x7f1001a8;
        public static int lrg_input_email_empty_tips = 0x7f1001a9;
        public static int lrg_input_email_invalid_tips = 0x7f1001aa;
        public static int lrg_input_password_empty_tips = 0x7f1001ab;
        public static int lrg_input_password_invalid_length_tips = 0x7f1001ac;
        public static int lrg_input_password_invalid_tips = 0x7f1001ad;
        public static int lrg_input_user_name_empty_tips = 0x7f1001ae;
        public static int lrg_input_user_name_invalid_length_tips = 0x7f1001af;
        public static int lrg_input_user_name_invalid_tips = 0x7f1001b0;
        public static int lrg_launch_billing_fail = 0x7f1001b1;
        public static int lrg_loading = 0x7f1001b2;
        public static int lrg_login = 0x7f1001b3;
        public static int lrg_login_cancel = 0x7f1001b4;
        public static int lrg_login_error = 0x7f1001b5;
        public static int lrg_login_in_progress = 0x7f1001b6;
        public static int lrg_login_method_2 = 0x7f1001b7;
        public static int lrg_login_method_3 = 0x7f1001b8;
        public static int lrg_login_method_4 = 0x7f1001b9;
        public static int lrg_login_method_6 = 0x7f1001ba;
        public static int lrg_login_method_9 = 0x7f1001bb;
        public static int lrg_lose_game_role_tips = 0x7f1001bc;
        public static int lrg_menu_account = 0x7f1001bd;
        public static int lrg_menu_social = 0x7f1001be;
        public static int lrg_method_is_only_one = 0x7f1001bf;
        public static int lrg_module_build = 0x7f1001c0;
        public static int lrg_module_version = 0x7f1001c1;
        public static int lrg_naver = 0x7f1001c2;
        public static int lrg_naver_init_tips = 0x7f1001c3;
        public static int lrg_new_password_et_hint = 0x7f1001c4;
        public static int lrg_no_account = 0x7f1001c5;
        public static int lrg_notice = 0x7f1001c6;
        public static int lrg_other_login_methods = 0x7f1001c7;
        public static int lrg_password_et_hint = 0x7f1001c8;
        public static int lrg_pay_cancel = 0x7f1001c9;
        public static int lrg_pay_consume_fail = 0x7f1001ca;
        public static int lrg_pay_error = 0x7f1001cb;
        public static int lrg_pay_item_already_owned = 0x7f1001cc;
        public static int lrg_pay_service_disconnected = 0x7f1001cd;
        public static int lrg_privacy_policy = 0x7f1001ce;
        public static int lrg_privacy_policy_uncheck_tips = 0x7f1001cf;

        public static int lrg_query_product_info_fail = 0x7f1001d1;

        public static int lrg_register_now = 0x7f1001d3;
        public static int lrg_reset_password = 0x7f1001d4;
        public static int lrg_reset_password_success = 0x7f1001d5;
        public static int lrg_retry_after_x_seconds = 0x7f1001d6;
        public static int lrg_service_clause = 0x7f1001d7;
        public static int lrg_service_clause_uncheck_tips = 0x7f1001d8;

        public static int lrg_skip = 0x7f1001da;
        public static int lrg_system_error = 0x7f1001db;
        public static int lrg_unbind_continue = 0x7f1001dc;
        public static int lrg_unbind_success = 0x7f1001dd;
        public static int lrg_unbind_success_relogin = 0x7f1001de;
        public static int lrg_unbind_tips = 0x7f1001df;
        public static int lrg_unknown_error = 0x7f1001e0;
        public static int lrg_update = 0x7f1001e1;
        public static int lrg_update_bind_email = 0x7f1001e2;
        public static int lrg_update_bind_success = 0x7f1001e3;
        public static int lrg_user_name_et_hint = 0x7f1001e4;
        public static int lrg_user_off_line = 0x7f1001e5;
        public static int lrg_visitor = 0x7f1001e6;
        public static int lrg_visitor_login_tips = 0x7f1001e7;
        public static int lr_other_login_method = 0x7f100180;

        public static int lrg_register_and_login = 0x7f1001d2;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogCustom = 0x7f110002;

        public static int LRGEditText = 0x7f1100ac;

        public static int LRGAgreeControl = 0x7f1100a8;
        public static int LRGAgreeControlV2 = 0x7f1100a9;
        public static int LRGLoginButton = 0x7f1100ad;
        public static int LRGAppCompat_Transparent_Fullscreen = 0x7f1100aa;
        public static int LRGDialog = 0x7f1100ab;
        public static int EditTextCustom = 0x7f1100a7;

        public static int MyCheckbox = 0x7f1100ae;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] LRGAgreeControl = {
                R.attr.checkboxText,
                R.attr.checkboxTextColor,
                R.attr.checkboxTextSize,
                R.attr.linkText,
                R.attr.linkTextColor,
                R.attr.linkTextSize,
                R.attr.linkUrl
        };
        public static int[] LRGLoginButton = {
                R.attr.image,
                R.attr.subText,
                R.attr.subTextColor,
                R.attr.subTextSize,
                R.attr.text,
                R.attr.textColor,
                R.attr.textSize
        };

        public static int LRGAgreeControl_checkboxText = 0;
        public static int LRGAgreeControl_checkboxTextColor = 1;
        public static int LRGAgreeControl_checkboxTextSize = 2;
        public static int LRGAgreeControl_linkText = 3;
        public static int LRGAgreeControl_linkTextColor = 4;
        public static int LRGAgreeControl_linkTextSize = 5;
        public static int LRGAgreeControl_linkUrl = 6;
        public static int LRGLoginButton_image = 0;
        public static int LRGLoginButton_subText = 1;
        public static int LRGLoginButton_subTextColor = 2;
        public static int LRGLoginButton_subTextSize = 3;
        public static int LRGLoginButton_text = 4;
        public static int LRGLoginButton_textColor = 5;
        public static int LRGLoginButton_textSize = 6;

        private styleable() {
        }
    }

    public static final class font {
        public static int roboto_medium = 0x7f090000;
        private font() {
        }
    }

    public static final class integer {

        public static int lrg_max_email_code_length = 0x7f0b0005;
        public static int lrg_max_get_email_code_duration = 0x7f0b0006;
        public static int lrg_max_password_length = 0x7f0b0007;
        public static int lrg_max_user_name_length = 0x7f0b0008;
        public static int lrg_min_password_length = 0x7f0b0009;
        public static int lrg_min_user_name_length = 0x7f0b000a;
        private integer() {
        }
    }
}
