/*
 * Holds one int constant per drawable resource, so other code can name a drawable by a field
 * instead of a literal number. The class has no methods and no state beyond static final fields: a
 * caller reads a field and passes its value to whatever API takes a drawable ID. Values rise by
 * exactly one, from 0x7f080006 at the first field to 0x7f080196 at the last. They follow the field
 * names sorted character by character, which gives 401 distinct IDs with no gaps and no repeats.
 */
package com.jf.kdbpro;

/**
 * The class is final and has only static fields, so it cannot be subclassed and an instance would
 * hold no data; every read goes through the class name. Each field is a static final int with a
 * constant initializer, so Java copies the number into every class that reads it. A value changed
 * here reaches those classes only after they are recompiled as well.
 */
public final class R$drawable {
    /**
     * Every ID here has the same top half, 0x7f08, and differs only in its low 16 bits. Android's
     * resource ID layout puts the package in the top byte, the resource type in the next byte and
     * the entry index in the low half, so this first field is entry 0x0006.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    public static final int abc_action_bar_item_background_material = 0x7f080007;
    public static final int abc_btn_borderless_material = 0x7f080008;
    public static final int abc_btn_check_material = 0x7f080009;
    /**
     * Only the 000 and 015 steps of this sequence have fields, so their IDs are adjacent
     * (0x7f08000a and 0x7f08000b). The radio pair below and the switch steps 00001 and 00012 are
     * laid out the same way.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
    public static final int abc_btn_colored_material = 0x7f08000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
    public static final int abc_btn_radio_material = 0x7f08000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
    public static final int abc_cab_background_internal_bg = 0x7f080013;
    public static final int abc_cab_background_top_material = 0x7f080014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
    public static final int abc_control_background_material = 0x7f080016;
    public static final int abc_dialog_material_background = 0x7f080017;
    public static final int abc_edit_text_material = 0x7f080018;
    public static final int abc_ic_ab_back_material = 0x7f080019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
    public static final int abc_ic_clear_material = 0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
    public static final int abc_ic_go_search_api_material = 0x7f08001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_menu_overflow_material = 0x7f080020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_search_api_material = 0x7f080024;
    public static final int abc_ic_star_black_16dp = 0x7f080025;
    public static final int abc_ic_star_black_36dp = 0x7f080026;
    public static final int abc_ic_star_black_48dp = 0x7f080027;
    public static final int abc_ic_star_half_black_16dp = 0x7f080028;
    public static final int abc_ic_star_half_black_36dp = 0x7f080029;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
    public static final int abc_ic_voice_search_api_material = 0x7f08002b;
    public static final int abc_item_background_holo_dark = 0x7f08002c;
    public static final int abc_item_background_holo_light = 0x7f08002d;
    public static final int abc_list_divider_material = 0x7f08002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
    public static final int abc_list_focused_holo = 0x7f080030;
    public static final int abc_list_longpressed_holo = 0x7f080031;
    public static final int abc_list_pressed_holo_dark = 0x7f080032;
    public static final int abc_list_pressed_holo_light = 0x7f080033;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
    public static final int abc_list_selector_holo_dark = 0x7f080038;
    public static final int abc_list_selector_holo_light = 0x7f080039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
    public static final int abc_ratingbar_indicator_material = 0x7f08003c;
    public static final int abc_ratingbar_material = 0x7f08003d;
    public static final int abc_ratingbar_small_material = 0x7f08003e;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
    /**
     * The same applies to these two scrubber steps: 000 and 005 take 0x7f080040 and 0x7f080041,
     * with nothing between them.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
    public static final int abc_seekbar_thumb_material = 0x7f080044;
    public static final int abc_seekbar_tick_mark_material = 0x7f080045;
    public static final int abc_seekbar_track_material = 0x7f080046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
    public static final int abc_spinner_textfield_background_material = 0x7f080048;
    public static final int abc_switch_thumb_material = 0x7f080049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
    public static final int abc_tab_indicator_material = 0x7f08004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
    public static final int abc_text_cursor_material = 0x7f08004d;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_search_material = 0x7f080058;
    /**
     * Names compare as raw characters, so abc_vector_test (0x7f080059) is the last abc_ entry and
     * avd_hide_password follows at 0x7f08005a. Inserting any name that sorts between them would
     * shift every later value by one.
     */
    public static final int abc_vector_test = 0x7f080059;
    public static final int avd_hide_password = 0x7f08005a;
    public static final int avd_show_password = 0x7f08005b;
    /**
     * The fields with short lowercase names sit among the others purely by sort order, so their
     * values say nothing about grouping. For example, bjyh (0x7f08005f) is followed directly by
     * calendar_bg_selector (0x7f080060).
     */
    public static final int baoshangyinhang = 0x7f08005c;
    public static final int bhyh = 0x7f08005d;
    public static final int bjnsyh = 0x7f08005e;
    public static final int bjyh = 0x7f08005f;
    public static final int calendar_bg_selector = 0x7f080060;
    public static final int cdsyyh = 0x7f080061;
    public static final int cqncsyyh = 0x7f080062;
    public static final int cqyh = 0x7f080063;
    public static final int csyh = 0x7f080064;
    /**
     * The cw_ fields run without a break from 0x7f080065 to 0x7f0800ed, because no name with
     * another prefix sorts into that range.
     */
    public static final int cw_action_bar_back = 0x7f080065;
    public static final int cw_btn_shape_blue = 0x7f080066;
    public static final int cw_dialog_shape_red = 0x7f080067;
    public static final int cw_dialog_shape_white = 0x7f080068;
    public static final int cw_live_back = 0x7f080069;
    public static final int cw_live_camera_switch = 0x7f08006a;
    /**
     * The twenty-eight eye frames, 00 to 27, take consecutive IDs 0x7f08006b to 0x7f080086,
     * because two-digit zero-padded suffixes sort in numeric order. Within this table, frame n
     * therefore equals cw_live_eye_00 + n: for example, 0x7f08006b + 5 = 0x7f080070, which is
     * cw_live_eye_05. That offset holds only while no new name sorts inside the run.
     */
    public static final int cw_live_eye_00 = 0x7f08006b;
    public static final int cw_live_eye_01 = 0x7f08006c;
    public static final int cw_live_eye_02 = 0x7f08006d;
    public static final int cw_live_eye_03 = 0x7f08006e;
    public static final int cw_live_eye_04 = 0x7f08006f;
    public static final int cw_live_eye_05 = 0x7f080070;
    public static final int cw_live_eye_06 = 0x7f080071;
    public static final int cw_live_eye_07 = 0x7f080072;
    public static final int cw_live_eye_08 = 0x7f080073;
    public static final int cw_live_eye_09 = 0x7f080074;
    public static final int cw_live_eye_10 = 0x7f080075;
    public static final int cw_live_eye_11 = 0x7f080076;
    public static final int cw_live_eye_12 = 0x7f080077;
    public static final int cw_live_eye_13 = 0x7f080078;
    public static final int cw_live_eye_14 = 0x7f080079;
    public static final int cw_live_eye_15 = 0x7f08007a;
    public static final int cw_live_eye_16 = 0x7f08007b;
    public static final int cw_live_eye_17 = 0x7f08007c;
    public static final int cw_live_eye_18 = 0x7f08007d;
    public static final int cw_live_eye_19 = 0x7f08007e;
    public static final int cw_live_eye_20 = 0x7f08007f;
    public static final int cw_live_eye_21 = 0x7f080080;
    public static final int cw_live_eye_22 = 0x7f080081;
    public static final int cw_live_eye_23 = 0x7f080082;
    public static final int cw_live_eye_24 = 0x7f080083;
    public static final int cw_live_eye_25 = 0x7f080084;
    public static final int cw_live_eye_26 = 0x7f080085;
    public static final int cw_live_eye_27 = 0x7f080086;
    /**
     * The suffix _anim sorts after every digit, so this entry comes right after frame 27, at
     * 0x7f080087. The head_left, head_right and mouth runs below each end the same way.
     */
    public static final int cw_live_eye_anim = 0x7f080087;
    /**
     * Only three fail frames exist, 00 to 02, so this run is three IDs long (0x7f080088 to
     * 0x7f08008a), unlike the twenty-eight-frame runs around it.
     */
    public static final int cw_live_fail_00 = 0x7f080088;
    public static final int cw_live_fail_01 = 0x7f080089;
    public static final int cw_live_fail_02 = 0x7f08008a;
    public static final int cw_live_guide = 0x7f08008b;
    /**
     * Head-left frames follow the same pattern as the eye run: 00 is at 0x7f08008c and 27 is at
     * 0x7f0800a7, so frame 27 equals frame 00 plus 0x1b.
     */
    public static final int cw_live_head_left_00 = 0x7f08008c;
    public static final int cw_live_head_left_01 = 0x7f08008d;
    public static final int cw_live_head_left_02 = 0x7f08008e;
    public static final int cw_live_head_left_03 = 0x7f08008f;
    public static final int cw_live_head_left_04 = 0x7f080090;
    public static final int cw_live_head_left_05 = 0x7f080091;
    public static final int cw_live_head_left_06 = 0x7f080092;
    public static final int cw_live_head_left_07 = 0x7f080093;
    public static final int cw_live_head_left_08 = 0x7f080094;
    public static final int cw_live_head_left_09 = 0x7f080095;
    public static final int cw_live_head_left_10 = 0x7f080096;
    public static final int cw_live_head_left_11 = 0x7f080097;
    public static final int cw_live_head_left_12 = 0x7f080098;
    public static final int cw_live_head_left_13 = 0x7f080099;
    public static final int cw_live_head_left_14 = 0x7f08009a;
    public static final int cw_live_head_left_15 = 0x7f08009b;
    public static final int cw_live_head_left_16 = 0x7f08009c;
    public static final int cw_live_head_left_17 = 0x7f08009d;
    public static final int cw_live_head_left_18 = 0x7f08009e;
    public static final int cw_live_head_left_19 = 0x7f08009f;
    public static final int cw_live_head_left_20 = 0x7f0800a0;
    public static final int cw_live_head_left_21 = 0x7f0800a1;
    public static final int cw_live_head_left_22 = 0x7f0800a2;
    public static final int cw_live_head_left_23 = 0x7f0800a3;
    public static final int cw_live_head_left_24 = 0x7f0800a4;
    public static final int cw_live_head_left_25 = 0x7f0800a5;
    public static final int cw_live_head_left_26 = 0x7f0800a6;
    public static final int cw_live_head_left_27 = 0x7f0800a7;
    /**
     * cw_live_head_left_anim takes 0x7f0800a8, one past the last head-left frame, just as
     * cw_live_eye_anim does for the eye run.
     */
    public static final int cw_live_head_left_anim = 0x7f0800a8;
    /**
     * The name right sorts after left, so the right-hand frames start at 0x7f0800a9, directly
     * after cw_live_head_left_anim.
     */
    public static final int cw_live_head_right_00 = 0x7f0800a9;
    public static final int cw_live_head_right_01 = 0x7f0800aa;
    public static final int cw_live_head_right_02 = 0x7f0800ab;
    public static final int cw_live_head_right_03 = 0x7f0800ac;
    public static final int cw_live_head_right_04 = 0x7f0800ad;
    public static final int cw_live_head_right_05 = 0x7f0800ae;
    public static final int cw_live_head_right_06 = 0x7f0800af;
    public static final int cw_live_head_right_07 = 0x7f0800b0;
    public static final int cw_live_head_right_08 = 0x7f0800b1;
    public static final int cw_live_head_right_09 = 0x7f0800b2;
    public static final int cw_live_head_right_10 = 0x7f0800b3;
    public static final int cw_live_head_right_11 = 0x7f0800b4;
    public static final int cw_live_head_right_12 = 0x7f0800b5;
    public static final int cw_live_head_right_13 = 0x7f0800b6;
    public static final int cw_live_head_right_14 = 0x7f0800b7;
    public static final int cw_live_head_right_15 = 0x7f0800b8;
    public static final int cw_live_head_right_16 = 0x7f0800b9;
    public static final int cw_live_head_right_17 = 0x7f0800ba;
    public static final int cw_live_head_right_18 = 0x7f0800bb;
    public static final int cw_live_head_right_19 = 0x7f0800bc;
    public static final int cw_live_head_right_20 = 0x7f0800bd;
    public static final int cw_live_head_right_21 = 0x7f0800be;
    public static final int cw_live_head_right_22 = 0x7f0800bf;
    public static final int cw_live_head_right_23 = 0x7f0800c0;
    public static final int cw_live_head_right_24 = 0x7f0800c1;
    public static final int cw_live_head_right_25 = 0x7f0800c2;
    public static final int cw_live_head_right_26 = 0x7f0800c3;
    public static final int cw_live_head_right_27 = 0x7f0800c4;
    public static final int cw_live_head_right_anim = 0x7f0800c5;
    /**
     * Mouth frames 00 to 27 occupy 0x7f0800c6 to 0x7f0800e1. Each of the four frame runs therefore
     * holds 28 frame IDs plus one _anim ID, 29 values in all.
     */
    public static final int cw_live_mouth_00 = 0x7f0800c6;
    public static final int cw_live_mouth_01 = 0x7f0800c7;
    public static final int cw_live_mouth_02 = 0x7f0800c8;
    public static final int cw_live_mouth_03 = 0x7f0800c9;
    public static final int cw_live_mouth_04 = 0x7f0800ca;
    public static final int cw_live_mouth_05 = 0x7f0800cb;
    public static final int cw_live_mouth_06 = 0x7f0800cc;
    public static final int cw_live_mouth_07 = 0x7f0800cd;
    public static final int cw_live_mouth_08 = 0x7f0800ce;
    public static final int cw_live_mouth_09 = 0x7f0800cf;
    public static final int cw_live_mouth_10 = 0x7f0800d0;
    public static final int cw_live_mouth_11 = 0x7f0800d1;
    public static final int cw_live_mouth_12 = 0x7f0800d2;
    public static final int cw_live_mouth_13 = 0x7f0800d3;
    public static final int cw_live_mouth_14 = 0x7f0800d4;
    public static final int cw_live_mouth_15 = 0x7f0800d5;
    public static final int cw_live_mouth_16 = 0x7f0800d6;
    public static final int cw_live_mouth_17 = 0x7f0800d7;
    public static final int cw_live_mouth_18 = 0x7f0800d8;
    public static final int cw_live_mouth_19 = 0x7f0800d9;
    public static final int cw_live_mouth_20 = 0x7f0800da;
    public static final int cw_live_mouth_21 = 0x7f0800db;
    public static final int cw_live_mouth_22 = 0x7f0800dc;
    public static final int cw_live_mouth_23 = 0x7f0800dd;
    public static final int cw_live_mouth_24 = 0x7f0800de;
    public static final int cw_live_mouth_25 = 0x7f0800df;
    public static final int cw_live_mouth_26 = 0x7f0800e0;
    public static final int cw_live_mouth_27 = 0x7f0800e1;
    /**
     * cw_live_mouth_anim ends the last frame run at 0x7f0800e2, and the non-frame cw_live_ names
     * follow it.
     */
    public static final int cw_live_mouth_anim = 0x7f0800e2;
    public static final int cw_live_round_mask = 0x7f0800e3;
    public static final int cw_live_success = 0x7f0800e4;
    /**
     * The name close sorts before open, so the voice pair is 0x7f0800e5 for close and 0x7f0800e6
     * for open. Code that switches between them has to name both fields rather than rely on which
     * value is lower.
     */
    public static final int cw_live_voice_close = 0x7f0800e5;
    public static final int cw_live_voice_open = 0x7f0800e6;
    public static final int cw_maocao_idcard_ocr_back = 0x7f0800e7;
    public static final int cw_ocr_bank_card_change = 0x7f0800e8;
    /**
     * Each mask has a plain form and a _hor form. The _hor name extends the plain name, so in both
     * pairs it takes the next ID: back is 0x7f0800e9 and back_hor is 0x7f0800ea.
     */
    public static final int cw_ocr_id_card_mask_back = 0x7f0800e9;
    public static final int cw_ocr_id_card_mask_back_hor = 0x7f0800ea;
    public static final int cw_ocr_id_card_mask_front = 0x7f0800eb;
    public static final int cw_ocr_id_card_mask_front_hor = 0x7f0800ec;
    public static final int cw_progresshud_spinner = 0x7f0800ed;
    /**
     * The four scroll-handle edges are ordered by name (bottom, left, right, top), not by position
     * around a view, which gives 0x7f0800ee to 0x7f0800f1.
     */
    public static final int default_scroll_handle_bottom = 0x7f0800ee;
    public static final int default_scroll_handle_left = 0x7f0800ef;
    public static final int default_scroll_handle_right = 0x7f0800f0;
    public static final int default_scroll_handle_top = 0x7f0800f1;
    public static final int design_bottom_navigation_item_background = 0x7f0800f2;
    public static final int design_fab_background = 0x7f0800f3;
    /**
     * design_ic_visibility is a prefix of design_ic_visibility_off, and a shorter prefix sorts
     * first, so the plain form gets 0x7f0800f4 and the _off form gets 0x7f0800f5.
     */
    public static final int design_ic_visibility = 0x7f0800f4;
    public static final int design_ic_visibility_off = 0x7f0800f5;
    public static final int design_password_eye = 0x7f0800f6;
    public static final int design_snackbar_background = 0x7f0800f7;
    public static final int dgncsyyh = 0x7f0800f8;
    public static final int dgyh = 0x7f0800f9;
    public static final int dlyh = 0x7f0800fa;
    public static final int dyyh = 0x7f0800fb;
    public static final int edit_cursor_bg_transparent = 0x7f0800fc;
    public static final int gdyh = 0x7f0800fd;
    public static final int gfyh = 0x7f0800fe;
    /**
     * Suffix 1 sorts before 2, giving 0x7f0800ff and then 0x7f080100. The low half moves from
     * 0x00ff to 0x0100 here, which changes nothing, because the entry index is a full 16 bits
     * wide.
     */
    public static final int gradient_bank1_bg = 0x7f0800ff;
    public static final int gradient_bank2_bg = 0x7f080100;
    public static final int gsyh = 0x7f080101;
    public static final int gzncsyyh = 0x7f080102;
    public static final int gzyh = 0x7f080103;
    public static final int hebyh = 0x7f080104;
    public static final int henfyh = 0x7f080105;
    public static final int hfyh = 0x7f080106;
    public static final int hkyh = 0x7f080107;
    public static final int hqyh = 0x7f080108;
    public static final int hshyh = 0x7f080109;
    public static final int hsyh = 0x7f08010a;
    public static final int hxyh = 0x7f08010b;
    public static final int hzyh = 0x7f08010c;
    public static final int ic_mtrl_chip_checked_black = 0x7f08010d;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08010e;
    public static final int ic_mtrl_chip_close_circle = 0x7f08010f;
    /**
     * These suffixes start at 1 and are not zero-padded, so they sort in numeric order only while
     * they stay single digits. A field named icon_anim_10 would sort between _1 and _2 and take
     * the ID that _2 holds now.
     */
    public static final int icon_anim_1 = 0x7f080110;
    public static final int icon_anim_2 = 0x7f080111;
    public static final int icon_anim_3 = 0x7f080112;
    public static final int jcb = 0x7f080113;
    public static final int jincyh = 0x7f080114;
    public static final int jinsyh = 0x7f080115;
    public static final int jlyh = 0x7f080116;
    public static final int jpush_ic_action_cancle = 0x7f080117;
    /**
     * close is a prefix of close2, so close sorts first: 0x7f080118, then 0x7f080119.
     */
    public static final int jpush_ic_action_close = 0x7f080118;
    public static final int jpush_ic_action_close2 = 0x7f080119;
    public static final int jpush_ic_richpush_actionbar_back = 0x7f08011a;
    public static final int jpush_ic_richpush_actionbar_divider = 0x7f08011b;
    public static final int jpush_richpush_btn_selector = 0x7f08011c;
    public static final int jpush_richpush_progressbar = 0x7f08011d;
    public static final int jsuyh = 0x7f08011e;
    public static final int jsyh = 0x7f08011f;
    public static final int jtyh = 0x7f080120;
    /**
     * keyboard is a prefix of keyboard_d, so it takes 0x7f080121 and keyboard_d takes 0x7f080122.
     */
    public static final int keyboard = 0x7f080121;
    public static final int keyboard_d = 0x7f080122;
    public static final int msyh = 0x7f080123;
    public static final int mtrl_snackbar_background = 0x7f080124;
    public static final int mtrl_tabs_default_indicator = 0x7f080125;
    public static final int navigation_empty_icon = 0x7f080126;
    public static final int nbyh = 0x7f080127;
    public static final int ncxys = 0x7f080128;
    public static final int njyh = 0x7f080129;
    /**
     * These names share long prefixes and are ordered by their first differing character. So
     * notification_bg (0x7f08012b) comes before notification_bg_low (0x7f08012c), then the two
     * notification_bg_low_ forms, and only then notification_bg_normal at 0x7f08012f.
     */
    public static final int notification_action_background = 0x7f08012a;
    public static final int notification_bg = 0x7f08012b;
    public static final int notification_bg_low = 0x7f08012c;
    public static final int notification_bg_low_normal = 0x7f08012d;
    public static final int notification_bg_low_pressed = 0x7f08012e;
    public static final int notification_bg_normal = 0x7f08012f;
    public static final int notification_bg_normal_pressed = 0x7f080130;
    public static final int notification_icon_background = 0x7f080131;
    public static final int notification_template_icon_bg = 0x7f080132;
    public static final int notification_template_icon_low_bg = 0x7f080133;
    public static final int notification_tile_bg = 0x7f080134;
    public static final int notify_panel_notification_icon_bg = 0x7f080135;
    public static final int nxyh = 0x7f080136;
    public static final int nyyh = 0x7f080137;
    public static final int payh = 0x7f080138;
    public static final int pfyh = 0x7f080139;
    /**
     * progress_gradient_wallet_inside extends progress_gradient_wallet, so it takes the next ID,
     * 0x7f08013c, right after the shorter name.
     */
    public static final int progress_gradient_home = 0x7f08013a;
    public static final int progress_gradient_wallet = 0x7f08013b;
    public static final int progress_gradient_wallet_inside = 0x7f08013c;
    public static final int progress_symbol = 0x7f08013d;
    public static final int progressbar_loading = 0x7f08013e;
    public static final int qdyh = 0x7f08013f;
    public static final int qlyh = 0x7f080140;
    /**
     * A digit sorts before an underscore, so selector3_e5e5e5_b2b2b2 takes 0x7f080141, ahead of
     * every selector_ name; the first of those is selector_arrow at 0x7f080142.
     */
    public static final int selector3_e5e5e5_b2b2b2 = 0x7f080141;
    public static final int selector_arrow = 0x7f080142;
    public static final int selector_btn_b2b2b2_c30f23 = 0x7f080143;
    public static final int selector_btn_keyboard_key = 0x7f080144;
    public static final int selector_btn_main = 0x7f080145;
    public static final int selector_btntxt_main = 0x7f080146;
    public static final int selector_check_agreement = 0x7f080147;
    public static final int selector_checkbox_turn = 0x7f080148;
    public static final int selector_checkbox_withdraw = 0x7f080149;
    public static final int selector_circle_b2b2b2 = 0x7f08014a;
    public static final int selector_radiobutton_settle = 0x7f08014b;
    public static final int selector_shape13_c9a063_check = 0x7f08014c;
    public static final int selector_txt_c9a063_ffffff = 0x7f08014d;
    public static final int selector_txt_selfkeyboard_rb = 0x7f08014e;
    /**
     * The shape names are ordered character by character, not by the number after shape, so the
     * shape10_ to shape25_ names come before shape2_. The run starts with shape0_05_d7d7d7_white
     * at 0x7f08014f.
     */
    public static final int shape0_05_d7d7d7_white = 0x7f08014f;
    public static final int shape0_f3f5f7 = 0x7f080150;
    public static final int shape0_f9e6e9 = 0x7f080151;
    public static final int shape0_gradient_f56b7b_c20e27 = 0x7f080152;
    public static final int shape0_gradient_f56b7b_c30f23 = 0x7f080153;
    public static final int shape10_1_f0f0f0_white = 0x7f080154;
    public static final int shape10_1_white_transport = 0x7f080155;
    public static final int shape10_eaecee_top_all = 0x7f080156;
    public static final int shape10_f3f5f7 = 0x7f080157;
    public static final int shape10_f3f5f7_top_all = 0x7f080158;
    public static final int shape10_f5f5f5 = 0x7f080159;
    public static final int shape10_f9e7e9 = 0x7f08015a;
    public static final int shape10_gradient_f56b7b_c30f23_bottom_all = 0x7f08015b;
    public static final int shape10_white = 0x7f08015c;
    public static final int shape10_white_bottom_all = 0x7f08015d;
    public static final int shape10_white_top_all = 0x7f08015e;
    public static final int shape12_f3f5f7 = 0x7f08015f;
    public static final int shape14_white = 0x7f080160;
    public static final int shape14_white_bottom_all = 0x7f080161;
    public static final int shape14_white_bottom_left = 0x7f080162;
    public static final int shape14_white_bottom_right = 0x7f080163;
    public static final int shape15_1_white_transport = 0x7f080164;
    public static final int shape20_f5f5f5 = 0x7f080165;
    /**
     * shape25_1_606060_white (0x7f080166) comes before shape2_c09657_4 (0x7f080167). After shape2,
     * the next characters are 5 and an underscore, and 5 sorts first.
     */
    public static final int shape25_1_606060_white = 0x7f080166;
    public static final int shape2_c09657_4 = 0x7f080167;
    public static final int shape3_white = 0x7f080168;
    public static final int shape4_b2b2b2 = 0x7f080169;
    public static final int shape4_b2b2b2_bottom_all = 0x7f08016a;
    /**
     * Within the shape4_ names, b2b2b2 and b2b2b2_bottom_all come before b3000000, because 2 sorts
     * before 3; the c30f23, gradient and white names follow, covering 0x7f080169 to 0x7f08016e.
     */
    public static final int shape4_b3000000 = 0x7f08016b;
    public static final int shape4_c30f23 = 0x7f08016c;
    public static final int shape4_gradient_f56b7b_c20e27_bottom_all = 0x7f08016d;
    public static final int shape4_white = 0x7f08016e;
    public static final int shape5_f3f5f7 = 0x7f08016f;
    public static final int shape5_ff5f23 = 0x7f080170;
    public static final int shape5_white_white = 0x7f080171;
    public static final int shape6_1ac20e27 = 0x7f080172;
    public static final int shape6_f0f0f0 = 0x7f080173;
    public static final int shape6_f3f5f7 = 0x7f080174;
    public static final int shape6_f8e6e9 = 0x7f080175;
    public static final int shape8_1_tablerow_bottom = 0x7f080176;
    public static final int shape8_1_tablerow_con = 0x7f080177;
    public static final int shape8_1_tablerow_top = 0x7f080178;
    public static final int shape8_f2f2f2_dddddd = 0x7f080179;
    public static final int shape8_white_bottom_all = 0x7f08017a;
    /**
     * An underscore right after shape sorts after every digit, so the three shape_wallet_ names
     * follow all the numbered shape names, at 0x7f08017b to 0x7f08017d.
     */
    public static final int shape_wallet_bg = 0x7f08017b;
    public static final int shape_wallet_bottombg = 0x7f08017c;
    public static final int shape_wallet_botton_bg = 0x7f08017d;
    public static final int shncsyyh = 0x7f08017e;
    public static final int shyh = 0x7f08017f;
    public static final int sym_keyboard_delete = 0x7f080180;
    /**
     * The two shift fields share their stem and first differ at n versus p, giving 0x7f080181 and
     * 0x7f080182.
     */
    public static final int sym_keyboard_shift_normal = 0x7f080181;
    public static final int sym_keyboard_shift_press = 0x7f080182;
    public static final int szfzyh = 0x7f080183;
    public static final int szncsyyh = 0x7f080184;
    /**
     * tab_text_color sorts between tab_mine_btn and tab_wallet_btn, so the three _btn fields are
     * not contiguous: they are 0x7f080185, 0x7f080186 and 0x7f080188.
     */
    public static final int tab_home_page_btn = 0x7f080185;
    public static final int tab_mine_btn = 0x7f080186;
    public static final int tab_text_color = 0x7f080187;
    public static final int tab_wallet_btn = 0x7f080188;
    public static final int tjyh = 0x7f080189;
    /**
     * The name dark sorts before light, so the tooltip pair is 0x7f08018a and 0x7f08018b.
     */
    public static final int tooltip_frame_dark = 0x7f08018a;
    public static final int tooltip_frame_light = 0x7f08018b;
    public static final int tzyh = 0x7f08018c;
    public static final int union = 0x7f08018d;
    public static final int whncsyyh = 0x7f08018e;
    public static final int xyyh = 0x7f08018f;
    public static final int yzcx = 0x7f080190;
    public static final int zdyh = 0x7f080191;
    public static final int zgyh = 0x7f080192;
    public static final int zshyh = 0x7f080193;
    public static final int zsyh = 0x7f080194;
    public static final int zxyh = 0x7f080195;
    /**
     * The last field, zzyh at 0x7f080196, holds the highest value. 0x196 − 0x006 + 1 = 401, which
     * matches the number of fields and confirms the run has no gaps.
     */
    public static final int zzyh = 0x7f080196;
}
