package com.zalvador.trial;

public final class R {
    public static final class anim {
        public static final int accelerate_interpolator=0x7f040000;
        public static final int decelerate_interpolator=0x7f040001;
        public static final int shrink_fade_out_center=0x7f040002;
        public static final int translucent_enter=0x7f040003;
        public static final int translucent_exit=0x7f040004;
    }
    public static final class array {
        public static final int animation_options=0x7f070009;
        public static final int animation_values=0x7f07000a;
        public static final int date_format_options=0x7f070006;
        public static final int date_format_values=0x7f070007;
        public static final int diaper_options=0x7f07001b;
        public static final int diaper_values=0x7f07001c;
        public static final int feeding_options=0x7f07001d;
        public static final int feeding_values=0x7f07001e;
        public static final int gender_options=0x7f070011;
        public static final int gender_values=0x7f070012;
        public static final int growth_chart_source_options=0x7f07000d;
        public static final int growth_chart_source_values=0x7f07000e;
        public static final int growth_type_options=0x7f07000b;
        public static final int growth_type_values=0x7f07000c;
        public static final int home_screen_options=0x7f070002;
        public static final int home_screen_values=0x7f070003;
        public static final int jazzy_effects=0x7f070008;
        public static final int language_options=0x7f070000;
        public static final int language_values=0x7f070001;
        public static final int length_measurement_options=0x7f070013;
        public static final int length_measurement_values=0x7f070014;
        public static final int preference_weight_measurement_options=0x7f070017;
        public static final int preference_weight_measurement_values=0x7f070018;
        public static final int screen_timeout_options=0x7f07000f;
        public static final int screen_timeout_values=0x7f070010;
        public static final int sleep_options=0x7f07001f;
        public static final int sleep_values=0x7f070020;
        public static final int time_format_options=0x7f070004;
        public static final int time_format_values=0x7f070005;
        public static final int volume_measurement_options=0x7f070019;
        public static final int volume_measurement_values=0x7f07001a;
        public static final int weight_measurement_options=0x7f070015;
        public static final int weight_measurement_values=0x7f070016;
    }
    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabledSlidingMenu=0x7f01000a;
        public static final int fadeEnabledViewPager=0x7f01000f;
        public static final int mode=0x7f010000;
        public static final int outlineColor=0x7f010011;
        public static final int outlineEnabled=0x7f010010;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int style=0x7f01000e;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class color {
        public static final int tablet_menu=0x7f090001;
        public static final int transparent=0x7f090000;
    }
    public static final class dimen {
        public static final int list_padding=0x7f0a0001;
        public static final int padding_large=0x7f0a0005;
        public static final int padding_medium=0x7f0a0004;
        public static final int padding_small=0x7f0a0003;
        public static final int shadow_width=0x7f0a0002;
        public static final int slidingmenu_offset=0x7f0a0000;
    }
    public static final class drawable {
        public static final int comming_soon_ribbon=0x7f020000;
        public static final int divider_vertical_dark=0x7f020001;
        public static final int ic_about=0x7f020002;
        public static final int ic_activities=0x7f020003;
        public static final int ic_add=0x7f020004;
        public static final int ic_advanced=0x7f020005;
        public static final int ic_alarm=0x7f020006;
        public static final int ic_alarm_large=0x7f020007;
        public static final int ic_alarm_small=0x7f020008;
        public static final int ic_basic=0x7f020009;
        public static final int ic_bottle=0x7f02000a;
        public static final int ic_bottle_small=0x7f02000b;
        public static final int ic_breastfeeding=0x7f02000c;
        public static final int ic_calendar=0x7f02000d;
        public static final int ic_chart=0x7f02000e;
        public static final int ic_clock=0x7f02000f;
        public static final int ic_clock_large=0x7f020010;
        public static final int ic_compose=0x7f020011;
        public static final int ic_custom=0x7f020012;
        public static final int ic_custom_small=0x7f020013;
        public static final int ic_daily_activity=0x7f020014;
        public static final int ic_delete=0x7f020015;
        public static final int ic_diaper=0x7f020016;
        public static final int ic_diaper_small=0x7f020017;
        public static final int ic_diary=0x7f020018;
        public static final int ic_dismiss=0x7f020019;
        public static final int ic_doctor=0x7f02001a;
        public static final int ic_email_developer=0x7f02001b;
        public static final int ic_feedback=0x7f02001c;
        public static final int ic_flag=0x7f02001d;
        public static final int ic_globe=0x7f02001e;
        public static final int ic_growth=0x7f02001f;
        public static final int ic_image=0x7f020020;
        public static final int ic_launcher=0x7f020021;
        public static final int ic_milestone=0x7f020022;
        public static final int ic_rate_app=0x7f020023;
        public static final int ic_refresh=0x7f020024;
        public static final int ic_ringtone=0x7f020025;
        public static final int ic_settings=0x7f020026;
        public static final int ic_sleep=0x7f020027;
        public static final int ic_sleep_small=0x7f020028;
        public static final int ic_steth=0x7f020029;
        public static final int ic_summary=0x7f02002a;
        public static final int ic_timer=0x7f02002b;
        public static final int ic_timer_large=0x7f02002c;
        public static final int ic_vaccination=0x7f02002d;
        public static final int ic_view=0x7f02002e;
        public static final int item_background_holo_dark=0x7f02002f;
        public static final int list_focused_holo=0x7f020030;
        public static final int list_longpressed_holo=0x7f020031;
        public static final int list_pressed_holo_dark=0x7f020032;
        public static final int list_selector_background_transition_holo_dark=0x7f020033;
        public static final int list_selector_disabled_holo_dark=0x7f020034;
        public static final int shadow=0x7f020035;
        public static final int stat_notify_alarm=0x7f020036;
        public static final int stat_notify_timer=0x7f020037;
        public static final int transparent=0x7f020038;
    }
    public static final class id {
        public static final int about_text=0x7f080014;
        public static final int about_title_text=0x7f080013;
        public static final int accordion=0x7f08000f;
        public static final int active_bottom_horizontal_divider=0x7f0800a6;
        public static final int active_checkbox=0x7f0800a4;
        public static final int active_linear_layout=0x7f0800a3;
        public static final int active_text_view=0x7f0800a5;
        public static final int active_top_horizontal_divider=0x7f0800a2;
        public static final int add_child=0x7f0800e2;
        public static final int add_reminder=0x7f0800e8;
        public static final int age=0x7f080043;
        public static final int alarm_content_linear_layout=0x7f080090;
        public static final int alarm_count_text_view=0x7f08008f;
        public static final int alarm_description_text_view=0x7f080094;
        public static final int alarm_fragment=0x7f080018;
        public static final int alarm_frame_layout=0x7f08008a;
        public static final int alarm_icon=0x7f0800cf;
        public static final int alarm_linear_layout=0x7f08008b;
        public static final int alarm_name_text_view=0x7f0800d0;
        public static final int alarm_set_text_view=0x7f080092;
        public static final int alarm_time_text_view=0x7f080091;
        public static final int alarm_timer_linear_layout=0x7f0800d1;
        public static final int alarm_title_text_view=0x7f080093;
        public static final int alarm_view_pager=0x7f08001a;
        public static final int alarm_wrapper_relative_layout=0x7f080019;
        public static final int amount_linear_layout=0x7f080078;
        public static final int button_horizontal_divider=0x7f08001f;
        public static final int button_linear_layout=0x7f08003b;
        public static final int button_vertical_divider=0x7f08003d;
        public static final int cancel_button=0x7f08003c;
        public static final int chart_linear_layout=0x7f080081;
        public static final int chart_source_spinner=0x7f08007f;
        public static final int chart_type_spinner=0x7f08007e;
        public static final int checkBox=0x7f0800aa;
        public static final int child_text_view=0x7f080064;
        public static final int children_list_fragment=0x7f080044;
        public static final int chronometer=0x7f08008c;
        public static final int content_frame=0x7f080016;
        public static final int content_linear_layout=0x7f080012;
        public static final int content_relative_layout=0x7f08001e;
        public static final int content_row=0x7f08004f;
        public static final int content_scroll_view=0x7f080011;
        public static final int controls_divider=0x7f080080;
        public static final int controls_linear_layout=0x7f08007d;
        public static final int cubein=0x7f080006;
        public static final int cubeout=0x7f080007;
        public static final int custom_alarm_image_view=0x7f0800c5;
        public static final int custom_hours=0x7f0800c3;
        public static final int custom_image_view=0x7f0800c2;
        public static final int custom_minutes_seconds=0x7f0800c4;
        public static final int custom_timer_row=0x7f0800c1;
        public static final int daily_activities_horizontal_divider=0x7f0800ca;
        public static final int daily_activities_layout=0x7f0800cb;
        public static final int daily_activities_title_text_view=0x7f0800c9;
        public static final int date=0x7f08007c;
        public static final int date_born_row_linear_layout=0x7f080027;
        public static final int date_born_text_view=0x7f080029;
        public static final int date_born_title=0x7f080028;
        public static final int date_linear_layout=0x7f08005d;
        public static final int date_relative_layout=0x7f08005c;
        public static final int date_time_column=0x7f08006a;
        public static final int date_time_linear_layout=0x7f080047;
        public static final int day=0x7f08004a;
        public static final int day_day_of_week_time=0x7f080049;
        public static final int day_of_week=0x7f08004c;
        public static final int day_of_week_month_year=0x7f08005e;
        public static final int day_of_week_time=0x7f08004b;
        public static final int delete_entry=0x7f0800e6;
        public static final int description=0x7f0800a8;
        public static final int description_edit_text=0x7f080098;
        public static final int detail=0x7f080051;
        public static final int detail_row=0x7f08007b;
        public static final int diaper_alarm_image_view=0x7f0800b5;
        public static final int diaper_hours=0x7f0800b3;
        public static final int diaper_image_view=0x7f0800b2;
        public static final int diaper_minutes_seconds=0x7f0800b4;
        public static final int diaper_timer_row=0x7f0800b1;
        public static final int diary_horizontal_divider=0x7f0800cd;
        public static final int diary_layout=0x7f0800ce;
        public static final int diary_title_text_view=0x7f0800cc;
        public static final int dismiss_button=0x7f080095;
        public static final int duration_linear_layout=0x7f080070;
        public static final int edit_entry=0x7f0800e5;
        public static final int entry=0x7f08006e;
        public static final int entry_edit_text=0x7f080066;
        public static final int entry_text_view=0x7f080068;
        public static final int feeding_alarm_image_view=0x7f0800ba;
        public static final int feeding_hours=0x7f0800b8;
        public static final int feeding_image_view=0x7f0800b7;
        public static final int feeding_minutes_seconds=0x7f0800b9;
        public static final int feeding_side_image_view=0x7f0800d7;
        public static final int feeding_side_left_radio=0x7f0800da;
        public static final int feeding_side_left_text_view=0x7f0800d9;
        public static final int feeding_side_radio_group=0x7f0800d8;
        public static final int feeding_side_right_radio=0x7f0800dc;
        public static final int feeding_side_right_text_view=0x7f0800dd;
        public static final int feeding_timer_row=0x7f0800b6;
        public static final int first_name_edit_text=0x7f080023;
        public static final int first_name_row_linear_layout=0x7f080021;
        public static final int first_name_title=0x7f080022;
        public static final int fliphorizontal=0x7f080009;
        public static final int flipvertical=0x7f080008;
        public static final int format_display_edit_text=0x7f080058;
        public static final int format_display_linear_layout=0x7f080056;
        public static final int format_display_text_view=0x7f080057;
        public static final int fragment_frame=0x7f08003f;
        public static final int fullscreen=0x7f080003;
        public static final int gender_row_linear_layout=0x7f08002a;
        public static final int gender_spinner=0x7f08002c;
        public static final int gender_title=0x7f08002b;
        public static final int generic_list_fragment=0x7f080046;
        public static final int head_circumference_edit_text=0x7f080039;
        public static final int head_circumference_row_linear_layout=0x7f080037;
        public static final int head_circumference_spinner=0x7f08003a;
        public static final int head_circumference_title=0x7f080038;
        public static final int header_divider=0x7f080061;
        public static final int header_relative_layout=0x7f08008d;
        public static final int header_text_view=0x7f08008e;
        public static final int height_edit_text=0x7f08002f;
        public static final int height_row_linear_layout=0x7f08002d;
        public static final int height_spinner=0x7f080030;
        public static final int height_title=0x7f08002e;
        public static final int horizontal_divider=0x7f080086;
        public static final int horizontal_divider_1=0x7f0800d3;
        public static final int horizontal_divider_2=0x7f0800d4;
        public static final int horizontal_divider_3=0x7f0800d5;
        public static final int horizontal_divider_4=0x7f0800d6;
        public static final int horizontal_divider_feeding_side=0x7f0800db;
        public static final int hours_linear_layout=0x7f080071;
        public static final int hours_text_view=0x7f080072;
        public static final int hours_value=0x7f080073;
        public static final int image_button_divider_2=0x7f08006b;
        public static final int instructions_text_view=0x7f080052;
        public static final int last_name_edit_text=0x7f080026;
        public static final int last_name_row_linear_layout=0x7f080024;
        public static final int last_name_title=0x7f080025;
        public static final int left=0x7f080000;
        public static final int lock_menu=0x7f0800e0;
        public static final int main_content_linear_layout=0x7f080020;
        public static final int main_relative_layout=0x7f08001c;
        public static final int margin=0x7f080002;
        public static final int measurement_edit_text=0x7f080079;
        public static final int measurement_row_linear_layout=0x7f080083;
        public static final int measurement_secondary_edit_text=0x7f080084;
        public static final int measurement_type_spinner=0x7f080082;
        public static final int menu_frame=0x7f080017;
        public static final int minutes_linear_layout=0x7f080075;
        public static final int minutes_seconds_text_view=0x7f0800d2;
        public static final int minutes_text_view=0x7f080076;
        public static final int minutes_value=0x7f080077;
        public static final int month=0x7f080048;
        public static final int month_year=0x7f08005f;
        public static final int name=0x7f080042;
        public static final int new_activity=0x7f0800e3;
        public static final int new_entry=0x7f0800e4;
        public static final int new_measurement=0x7f0800e7;
        public static final int no_items_text_view=0x7f080089;
        public static final int notes_edit_text=0x7f080063;
        public static final int photo=0x7f080041;
        public static final int preset_formats_spinner=0x7f080055;
        public static final int preset_formats_text_view=0x7f080054;
        public static final int presets_linear_layout=0x7f080053;
        public static final int progress_bar=0x7f08001d;
        public static final int relative_layout=0x7f080097;
        public static final int reminder=0x7f0800ab;
        public static final int reminder_at_time=0x7f0800a9;
        public static final int reminders_horizontal_divider=0x7f0800c7;
        public static final int reminders_layout=0x7f0800c8;
        public static final int reminders_title_text_view=0x7f0800c6;
        public static final int repeat_checkbox=0x7f08009c;
        public static final int repeat_linear_layout=0x7f08009b;
        public static final int repeat_text_view=0x7f08009d;
        public static final int result_label_text_view=0x7f08005a;
        public static final int result_linear_layout=0x7f080059;
        public static final int result_text_view=0x7f08005b;
        public static final int right=0x7f080001;
        public static final int right_column_linear_layout=0x7f08009a;
        public static final int ringtone_text_view=0x7f0800a1;
        public static final int rotatedown=0x7f08000e;
        public static final int rotateup=0x7f08000d;
        public static final int row=0x7f080040;
        public static final int row_icon=0x7f080087;
        public static final int row_image_view=0x7f08001b;
        public static final int row_linear_layout=0x7f0800a7;
        public static final int row_linear_layout_1=0x7f080069;
        public static final int row_relative_layout=0x7f080045;
        public static final int row_text_view=0x7f080015;
        public static final int row_title=0x7f080088;
        public static final int save_button=0x7f08003e;
        public static final int selected_view=0x7f080010;
        public static final int settings=0x7f0800de;
        public static final int share=0x7f0800df;
        public static final int sleep_alarm_image_view=0x7f0800c0;
        public static final int sleep_hours=0x7f0800be;
        public static final int sleep_image_view=0x7f0800bd;
        public static final int sleep_linear_layout=0x7f08006f;
        public static final int sleep_minutes_seconds=0x7f0800bf;
        public static final int sleep_timer_row=0x7f0800bc;
        public static final int slidingmenumain=0x7f0800ac;
        public static final int stack=0x7f08000a;
        public static final int standard=0x7f080004;
        public static final int sub_type_spinner=0x7f080062;
        public static final int tablet=0x7f080005;
        public static final int time=0x7f08004d;
        public static final int time_linear_layout=0x7f080099;
        public static final int time_vertical_divider=0x7f080074;
        public static final int timer_row_bottom=0x7f0800bb;
        public static final int timer_row_top=0x7f0800b0;
        public static final int timers_horizontal_divider=0x7f0800ae;
        public static final int timers_layout=0x7f0800af;
        public static final int timers_title_text_view=0x7f0800ad;
        public static final int title=0x7f080050;
        public static final int title_edit_text=0x7f080065;
        public static final int title_entry_linear_layout=0x7f08006c;
        public static final int title_month_year_linear_layout=0x7f08006d;
        public static final int title_text_view=0x7f080067;
        public static final int unit_secondary_text_view=0x7f080085;
        public static final int unit_spinner=0x7f08007a;
        public static final int unlock_menu=0x7f0800e1;
        public static final int vertical_divider=0x7f08004e;
        public static final int vibrate_checkbox=0x7f08009f;
        public static final int vibrate_linear_layout=0x7f08009e;
        public static final int vibrate_text_view=0x7f0800a0;
        public static final int view_button=0x7f080096;
        public static final int weight_edit_text=0x7f080033;
        public static final int weight_row_linear_layout=0x7f080031;
        public static final int weight_secondary_edit_text=0x7f080035;
        public static final int weight_secondary_text_view=0x7f080036;
        public static final int weight_spinner=0x7f080034;
        public static final int weight_title=0x7f080032;
        public static final int year=0x7f080060;
        public static final int zoomin=0x7f08000b;
        public static final int zoomout=0x7f08000c;
    }
    public static final class integer {
        public static final int num_cols=0x7f0b0000;
    }
    public static final class interpolator {
        public static final int decelerate_cubic=0x7f050000;
        public static final int decelerate_quint=0x7f050001;
    }
    public static final class layout {
        public static final int about_fragment=0x7f030000;
        public static final int activities_list_fragment=0x7f030001;
        public static final int activities_list_item=0x7f030002;
        public static final int activity_frame=0x7f030003;
        public static final int alarm_fragment_activity=0x7f030004;
        public static final int alarm_fragment_wrapper=0x7f030005;
        public static final int charts_list_fragment=0x7f030006;
        public static final int charts_list_item=0x7f030007;
        public static final int child_fragment=0x7f030008;
        public static final int child_fragment_activity=0x7f030009;
        public static final int child_list_item=0x7f03000a;
        public static final int children_fragment_activity=0x7f03000b;
        public static final int children_list_fragment=0x7f03000c;
        public static final int daily_activity_list_fragment_activity=0x7f03000d;
        public static final int daily_activity_summary_item=0x7f03000e;
        public static final int date_format_layout=0x7f03000f;
        public static final int diaper_fragment=0x7f030010;
        public static final int diary_entry_fragment=0x7f030011;
        public static final int diary_entry_fragment_activity=0x7f030012;
        public static final int diary_list_fragment=0x7f030013;
        public static final int diary_list_item=0x7f030014;
        public static final int diary_summary_item=0x7f030015;
        public static final int diary_summary_item_1=0x7f030016;
        public static final int feeding_fragment=0x7f030017;
        public static final int generic_activity_list_item=0x7f030018;
        public static final int generic_fragment_activity=0x7f030019;
        public static final int generic_list_fragment=0x7f03001a;
        public static final int growth_charts_fragment=0x7f03001b;
        public static final int growth_charts_fragment_activity=0x7f03001c;
        public static final int growth_fragment=0x7f03001d;
        public static final int growth_list_fragment_activity=0x7f03001e;
        public static final int horizontal_divider_layout=0x7f03001f;
        public static final int left_menu_list_fragment=0x7f030020;
        public static final int left_menu_list_item=0x7f030021;
        public static final int menu_frame=0x7f030022;
        public static final int no_items_layout=0x7f030023;
        public static final int reminder_alarm_fragment=0x7f030024;
        public static final int reminder_fragment=0x7f030025;
        public static final int reminder_fragment_activity=0x7f030026;
        public static final int reminder_list_item=0x7f030027;
        public static final int reminder_summary_item=0x7f030028;
        public static final int reminders_list_fragment=0x7f030029;
        public static final int sleep_fragment=0x7f03002a;
        public static final int slidingmenumain=0x7f03002b;
        public static final int summary_fragment=0x7f03002c;
        public static final int timer_alarm_fragment=0x7f03002d;
        public static final int timer_set_alarm_layout=0x7f03002e;
        public static final int timers_fragment=0x7f03002f;
    }
    public static final class menu {
        public static final int basic_menu=0x7f0e0000;
        public static final int charts_menu=0x7f0e0001;
        public static final int children_menu=0x7f0e0002;
        public static final int daily_activity_menu=0x7f0e0003;
        public static final int diary_menu=0x7f0e0004;
        public static final int diary_menu_view=0x7f0e0005;
        public static final int growth_menu=0x7f0e0006;
        public static final int reminders_menu=0x7f0e0007;
    }
    public static final class string {
        public static final int about=0x7f0c0031;
        public static final int about_category=0x7f0c0030;
        public static final int active=0x7f0c0114;
        public static final int activities=0x7f0c00c7;
        public static final int activity_actions=0x7f0c00f3;
        public static final int add_child=0x7f0c0102;
        public static final int add_children=0x7f0c0103;
        public static final int add_reminder=0x7f0c0115;
        public static final int advanced=0x7f0c0014;
        public static final int advanced_category=0x7f0c0013;
        public static final int age_in_months=0x7f0c0109;
        public static final int alarm=0x7f0c0087;
        public static final int alarm_time_display=0x7f0c008d;
        public static final int alarms=0x7f0c0088;
        public static final int alarms_content_text=0x7f0c008a;
        public static final int amount=0x7f0c0121;
        public static final int animation=0x7f0c0096;
        public static final int animation_accordion=0x7f0c00a4;
        public static final int animation_card_stack=0x7f0c0099;
        public static final int animation_cube_in=0x7f0c009d;
        public static final int animation_cube_out=0x7f0c009e;
        public static final int animation_default=0x7f0c0098;
        public static final int animation_fade=0x7f0c009b;
        public static final int animation_fade_out=0x7f0c009a;
        public static final int animation_flip_horizontal=0x7f0c00a0;
        public static final int animation_flip_vertical=0x7f0c009f;
        public static final int animation_rotate_down=0x7f0c00a3;
        public static final int animation_rotate_up=0x7f0c00a2;
        public static final int animation_summary=0x7f0c0097;
        public static final int animation_tablet=0x7f0c009c;
        public static final int animation_zoom_in=0x7f0c00a1;
        public static final int app_android_email_app_error=0x7f0c0063;
        public static final int app_android_rate_app_error=0x7f0c0062;
        public static final int app_name_pro_formatted=0x7f0c0003;
        public static final int app_name_pro_formatted_version=0x7f0c0001;
        public static final int app_name_trial_formatted=0x7f0c0002;
        public static final int app_name_trial_formatted_version=0x7f0c0000;
        public static final int basic=0x7f0c000e;
        public static final int basic_category=0x7f0c000d;
        public static final int born=0x7f0c00fa;
        public static final int boy=0x7f0c00fc;
        public static final int breastfeeding=0x7f0c011e;
        public static final int breastmilk=0x7f0c011f;
        public static final int cancel=0x7f0c0038;
        public static final int cancel_alarm=0x7f0c007e;
        public static final int cdc=0x7f0c00d4;
        public static final int charts=0x7f0c00d3;
        public static final int child=0x7f0c0105;
        public static final int child_actions=0x7f0c010a;
        public static final int child_info=0x7f0c0104;
        public static final int child_required=0x7f0c0100;
        public static final int child_required_dialog_message=0x7f0c0101;
        public static final int child_saved_successfully=0x7f0c0108;
        public static final int children=0x7f0c00f6;
        public static final int clear_debug_logs=0x7f0c0029;
        public static final int clear_debug_logs_summary=0x7f0c002a;
        public static final int close=0x7f0c0004;
        public static final int cm=0x7f0c00e9;
        public static final int confirm_delete_activity=0x7f0c00f4;
        public static final int confirm_delete_child=0x7f0c010b;
        public static final int confirm_delete_entry=0x7f0c00cd;
        public static final int confirm_delete_measurement=0x7f0c00f2;
        public static final int confirm_import_app_preferences=0x7f0c0020;
        public static final int confirm_reset_app_preferences=0x7f0c0058;
        public static final int crash_dialog_comment_prompt=0x7f0c0126;
        public static final int crash_dialog_ok_toast=0x7f0c0127;
        public static final int crash_dialog_text=0x7f0c0125;
        public static final int crash_dialog_title=0x7f0c0124;
        public static final int crash_toast_text=0x7f0c0123;
        public static final int created_by=0x7f0c0032;
        public static final int custom=0x7f0c005a;
        public static final int daily_activities=0x7f0c00c8;
        public static final int daily_activity=0x7f0c00da;
        public static final int date=0x7f0c00d1;
        public static final int date_born=0x7f0c00f9;
        public static final int date_format_10_text=0x7f0c004c;
        public static final int date_format_11_text=0x7f0c004d;
        public static final int date_format_12_text=0x7f0c004e;
        public static final int date_format_13_text=0x7f0c004f;
        public static final int date_format_14_text=0x7f0c0050;
        public static final int date_format_15_text=0x7f0c0051;
        public static final int date_format_16_text=0x7f0c0052;
        public static final int date_format_1_text=0x7f0c0043;
        public static final int date_format_2_text=0x7f0c0044;
        public static final int date_format_3_text=0x7f0c0045;
        public static final int date_format_4_text=0x7f0c0046;
        public static final int date_format_5_text=0x7f0c0047;
        public static final int date_format_6_text=0x7f0c0048;
        public static final int date_format_7_text=0x7f0c0049;
        public static final int date_format_8_text=0x7f0c004a;
        public static final int date_format_9_text=0x7f0c004b;
        public static final int date_format_instructions=0x7f0c0040;
        public static final int debug=0x7f0c0022;
        public static final int debug_category=0x7f0c0021;
        public static final int delete=0x7f0c003b;
        public static final int delete_entry=0x7f0c00cc;
        public static final int description=0x7f0c0113;
        public static final int device_default=0x7f0c0084;
        public static final int diaper=0x7f0c0074;
        public static final int diary=0x7f0c00c9;
        public static final int dirty=0x7f0c0119;
        public static final int dismiss=0x7f0c0085;
        public static final int dismiss_all=0x7f0c008e;
        public static final int dismiss_all_dialog_text=0x7f0c008f;
        public static final int dismiss_all_loading_text=0x7f0c0089;
        public static final int doctors_visit=0x7f0c00dc;
        public static final int duration=0x7f0c011b;
        public static final int edit=0x7f0c003a;
        public static final int edit_entry=0x7f0c00cb;
        public static final int email_developer=0x7f0c002f;
        public static final int enter_number=0x7f0c006c;
        public static final int entry=0x7f0c00d0;
        public static final int entry_actions=0x7f0c00ce;
        public static final int feedback=0x7f0c002d;
        public static final int feedback_category=0x7f0c002c;
        public static final int feeding=0x7f0c0075;
        public static final int feeding_left=0x7f0c0094;
        public static final int feeding_right=0x7f0c0095;
        public static final int first_name=0x7f0c00f7;
        public static final int format=0x7f0c005c;
        public static final int formula=0x7f0c0120;
        public static final int gender=0x7f0c00fb;
        public static final int general_category=0x7f0c000c;
        public static final int girl=0x7f0c00fd;
        public static final int give_feedback=0x7f0c0033;
        public static final int growth=0x7f0c00db;
        public static final int growth_measurement=0x7f0c00e0;
        public static final int growth_measurements=0x7f0c00df;
        public static final int head_circumference=0x7f0c00d8;
        public static final int height=0x7f0c00d6;
        public static final int home_screen=0x7f0c0067;
        public static final int home_screen_summary=0x7f0c0068;
        public static final int hours=0x7f0c007f;
        public static final int import_export_category=0x7f0c0015;
        public static final int inch=0x7f0c00ea;
        public static final int inches=0x7f0c00eb;
        public static final int kg=0x7f0c00ed;
        public static final int last_name=0x7f0c00f8;
        public static final int lb=0x7f0c00ec;
        public static final int lbs=0x7f0c00ee;
        public static final int lbs_oz=0x7f0c00ef;
        public static final int length_measurement_format=0x7f0c010d;
        public static final int locale=0x7f0c000f;
        public static final int lock_menu=0x7f0c0065;
        public static final int log_file_acquiring_system_logs=0x7f0c0024;
        public static final int log_file_device_info=0x7f0c0026;
        public static final int log_file_error_title=0x7f0c0023;
        public static final int log_file_retrieval_failure=0x7f0c0025;
        public static final int measurement=0x7f0c00e1;
        public static final int measurement_actions=0x7f0c00e4;
        public static final int measurement_type=0x7f0c00e2;
        public static final int milestone=0x7f0c00de;
        public static final int minutes=0x7f0c0080;
        public static final int missing_child_info_dialog_message=0x7f0c00ff;
        public static final int missing_first_name_dialog_message=0x7f0c0107;
        public static final int missing_information=0x7f0c00fe;
        public static final int missing_measurement_dialog_message=0x7f0c00e8;
        public static final int ml=0x7f0c00f1;
        public static final int nap=0x7f0c011c;
        public static final int new_activity=0x7f0c0116;
        public static final int new_entry=0x7f0c00ca;
        public static final int new_measurement=0x7f0c00e3;
        public static final int night=0x7f0c011d;
        public static final int no_formatting=0x7f0c0059;
        public static final int no_items_found=0x7f0c0122;
        public static final int none=0x7f0c010c;
        public static final int not_online_error=0x7f0c0061;
        public static final int notes=0x7f0c0117;
        public static final int number_of_daily_activities=0x7f0c006f;
        public static final int number_of_daily_activities_summary=0x7f0c0070;
        public static final int number_of_diary_entries=0x7f0c0071;
        public static final int number_of_diary_entries_summary=0x7f0c0072;
        public static final int number_of_reminders=0x7f0c006d;
        public static final int number_of_reminders_summary=0x7f0c006e;
        public static final int ok=0x7f0c0036;
        public static final int oz=0x7f0c00f0;
        public static final int percentile=0x7f0c00d9;
        public static final int phone_default_language=0x7f0c0012;
        public static final int preference_copyright_text=0x7f0c0035;
        public static final int preference_date_format=0x7f0c003e;
        public static final int preference_date_format_summary=0x7f0c003f;
        public static final int preference_debug_log_summary=0x7f0c0009;
        public static final int preference_debug_log_title=0x7f0c0008;
        public static final int preference_export_preferences_error_text=0x7f0c001a;
        public static final int preference_export_preferences_finish_text=0x7f0c0019;
        public static final int preference_export_preferences_progress_text=0x7f0c0018;
        public static final int preference_export_preferences_summary=0x7f0c0017;
        public static final int preference_export_preferences_title=0x7f0c0016;
        public static final int preference_import_preferences_error_text=0x7f0c001f;
        public static final int preference_import_preferences_finish_text=0x7f0c001e;
        public static final int preference_import_preferences_progress_text=0x7f0c001d;
        public static final int preference_import_preferences_summary=0x7f0c001c;
        public static final int preference_import_preferences_title=0x7f0c001b;
        public static final int preference_language_summary=0x7f0c0011;
        public static final int preference_language_title=0x7f0c0010;
        public static final int preference_time_format=0x7f0c003c;
        public static final int preference_time_format_summary=0x7f0c003d;
        public static final int preferences_reset=0x7f0c0057;
        public static final int presets=0x7f0c005b;
        public static final int press_again_to_exit=0x7f0c0005;
        public static final int rate_app=0x7f0c002e;
        public static final int refresh=0x7f0c0064;
        public static final int remind_at=0x7f0c0110;
        public static final int reminder=0x7f0c0111;
        public static final int reminder_alarm_content_text=0x7f0c008c;
        public static final int reminders=0x7f0c0112;
        public static final int removing_logs=0x7f0c002b;
        public static final int repeat=0x7f0c0081;
        public static final int reset_app_preferences=0x7f0c0054;
        public static final int reset_app_preferences_summary=0x7f0c0055;
        public static final int reset_category=0x7f0c0053;
        public static final int reset_timer_when_stopped=0x7f0c0090;
        public static final int reset_timer_when_stopped_summary=0x7f0c0091;
        public static final int resetting_preferences=0x7f0c0056;
        public static final int restart_timer=0x7f0c007c;
        public static final int result=0x7f0c005d;
        public static final int s10_minutes_text=0x7f0c00c2;
        public static final int s10_seconds_text=0x7f0c00ae;
        public static final int s12_hour_text=0x7f0c0041;
        public static final int s15_minutes_text=0x7f0c00c3;
        public static final int s15_seconds_text=0x7f0c00af;
        public static final int s1_minute_text=0x7f0c00b9;
        public static final int s1_second_text=0x7f0c00a5;
        public static final int s20_minutes_text=0x7f0c00c4;
        public static final int s20_seconds_text=0x7f0c00b0;
        public static final int s24_hour_text=0x7f0c0042;
        public static final int s25_minutes_text=0x7f0c00c5;
        public static final int s25_seconds_text=0x7f0c00b1;
        public static final int s2_minutes_text=0x7f0c00ba;
        public static final int s2_seconds_text=0x7f0c00a6;
        public static final int s30_minutes_text=0x7f0c00c6;
        public static final int s30_seconds_text=0x7f0c00b2;
        public static final int s35_seconds_text=0x7f0c00b3;
        public static final int s3_minutes_text=0x7f0c00bb;
        public static final int s3_seconds_text=0x7f0c00a7;
        public static final int s40_seconds_text=0x7f0c00b4;
        public static final int s45_seconds_text=0x7f0c00b5;
        public static final int s4_minutes_text=0x7f0c00bc;
        public static final int s4_seconds_text=0x7f0c00a8;
        public static final int s50_seconds_text=0x7f0c00b6;
        public static final int s55_seconds_text=0x7f0c00b7;
        public static final int s5_minutes_text=0x7f0c00bd;
        public static final int s5_seconds_text=0x7f0c00a9;
        public static final int s60_seconds_text=0x7f0c00b8;
        public static final int s6_minutes_text=0x7f0c00be;
        public static final int s6_seconds_text=0x7f0c00aa;
        public static final int s7_minutes_text=0x7f0c00bf;
        public static final int s7_seconds_text=0x7f0c00ab;
        public static final int s8_minutes_text=0x7f0c00c0;
        public static final int s8_seconds_text=0x7f0c00ac;
        public static final int s9_minutes_text=0x7f0c00c1;
        public static final int s9_seconds_text=0x7f0c00ad;
        public static final int save=0x7f0c0037;
        public static final int saved_successfully=0x7f0c00e7;
        public static final int screen_timeout=0x7f0c0092;
        public static final int screen_timeout_summary=0x7f0c0093;
        public static final int select_activity=0x7f0c00f5;
        public static final int send_debug_logs_summary=0x7f0c0028;
        public static final int send_debug_logs_text=0x7f0c0027;
        public static final int set_alarm=0x7f0c007d;
        public static final int settings=0x7f0c000b;
        public static final int share=0x7f0c005e;
        public static final int share_description=0x7f0c0060;
        public static final int share_title=0x7f0c005f;
        public static final int silent=0x7f0c0083;
        public static final int sleep=0x7f0c0076;
        public static final int snooze=0x7f0c0086;
        public static final int start_timer=0x7f0c007a;
        public static final int stop_timer=0x7f0c007b;
        public static final int summary=0x7f0c006a;
        public static final int summary_for=0x7f0c006b;
        public static final int summary_screen_category=0x7f0c0069;
        public static final int tag_child=0x7f0c0106;
        public static final int time=0x7f0c00d2;
        public static final int timer=0x7f0c0078;
        public static final int timer_actions=0x7f0c0079;
        public static final int timer_alarm_content_text=0x7f0c008b;
        public static final int timers=0x7f0c0077;
        public static final int title=0x7f0c00cf;
        public static final int translations_powered_by=0x7f0c0034;
        public static final int type=0x7f0c00e5;
        public static final int unit_of_measurement=0x7f0c00e6;
        public static final int unknown=0x7f0c0073;
        public static final int unknown_error=0x7f0c000a;
        public static final int unlock_menu=0x7f0c0066;
        public static final int upgrade=0x7f0c0006;
        public static final int upgrade_description=0x7f0c0007;
        public static final int vaccination=0x7f0c00dd;
        public static final int vibrate=0x7f0c0082;
        public static final int view=0x7f0c0039;
        public static final int volume_measurement_format=0x7f0c010f;
        public static final int weight=0x7f0c00d7;
        public static final int weight_measurement_format=0x7f0c010e;
        public static final int wet=0x7f0c0118;
        public static final int wet_and_dirty=0x7f0c011a;
        public static final int who=0x7f0c00d5;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0000;
        public static final int AppTheme=0x7f0d0001;
        public static final int Translucent=0x7f0d0003;
        public static final int Transparent=0x7f0d0002;
    }
    public static final class styleable {
        /** Attributes that can be used with a JazzyViewPager.
           <p>Includes the following attributes:</p>
           <table border="2" width="85%" align="center" cellpadding="5">
               <tr><th>Attribute</th><th>Description</th></tr>

               <tr><td><code>{@link #JazzyViewPager_fadeEnabledViewPager com.zalvador.trial:fadeEnabledViewPager}</code></td><td></td></tr>
               <tr><td><code>{@link #JazzyViewPager_outlineColor com.zalvador.trial:outlineColor}</code></td><td></td></tr>
               <tr><td><code>{@link #JazzyViewPager_outlineEnabled com.zalvador.trial:outlineEnabled}</code></td><td></td></tr>
               <tr><td><code>{@link #JazzyViewPager_style com.zalvador.trial:style}</code></td><td></td></tr>
           </table>
           @see #JazzyViewPager_fadeEnabledViewPager
           @see #JazzyViewPager_outlineColor
           @see #JazzyViewPager_outlineEnabled
           @see #JazzyViewPager_style
         */
        public static final int[] JazzyViewPager = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#fadeEnabledViewPager}
          attribute's value can be found in the {@link #JazzyViewPager} array.

          @attr name com.zalvador.trial:fadeEnabledViewPager
        */
        public static final int JazzyViewPager_fadeEnabledViewPager = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#outlineColor}
          attribute's value can be found in the {@link #JazzyViewPager} array.

          @attr name com.zalvador.trial:outlineColor
        */
        public static final int JazzyViewPager_outlineColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#outlineEnabled}
          attribute's value can be found in the {@link #JazzyViewPager} array.

          @attr name com.zalvador.trial:outlineEnabled
        */
        public static final int JazzyViewPager_outlineEnabled = 2;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#style}
          attribute's value can be found in the {@link #JazzyViewPager} array.

          @attr name com.zalvador.trial:style
        */
        public static final int JazzyViewPager_style = 0;
        /** Attributes that can be used with a SlidingMenu.
           <p>Includes the following attributes:</p>
           <table border="2" width="85%" align="center" cellpadding="5">
               <tr><th>Attribute</th><th>Description</th></tr>

               <tr><td><code>{@link #SlidingMenu_behindOffset com.zalvador.trial:behindOffset}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_behindScrollScale com.zalvador.trial:behindScrollScale}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_behindWidth com.zalvador.trial:behindWidth}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_fadeDegree com.zalvador.trial:fadeDegree}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_fadeEnabledSlidingMenu com.zalvador.trial:fadeEnabledSlidingMenu}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_mode com.zalvador.trial:mode}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_selectorDrawable com.zalvador.trial:selectorDrawable}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_selectorEnabled com.zalvador.trial:selectorEnabled}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_shadowDrawable com.zalvador.trial:shadowDrawable}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_shadowWidth com.zalvador.trial:shadowWidth}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_touchModeAbove com.zalvador.trial:touchModeAbove}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_touchModeBehind com.zalvador.trial:touchModeBehind}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_viewAbove com.zalvador.trial:viewAbove}</code></td><td></td></tr>
               <tr><td><code>{@link #SlidingMenu_viewBehind com.zalvador.trial:viewBehind}</code></td><td></td></tr>
           </table>
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_fadeDegree
           @see #SlidingMenu_fadeEnabledSlidingMenu
           @see #SlidingMenu_mode
           @see #SlidingMenu_selectorDrawable
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_touchModeBehind
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
         */
        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#behindOffset}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:behindOffset
        */
        public static final int SlidingMenu_behindOffset = 3;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#behindScrollScale}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:behindScrollScale
        */
        public static final int SlidingMenu_behindScrollScale = 5;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#behindWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:behindWidth
        */
        public static final int SlidingMenu_behindWidth = 4;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#fadeDegree}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:fadeDegree
        */
        public static final int SlidingMenu_fadeDegree = 11;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#fadeEnabledSlidingMenu}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:fadeEnabledSlidingMenu
        */
        public static final int SlidingMenu_fadeEnabledSlidingMenu = 10;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#mode}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:mode
        */
        public static final int SlidingMenu_mode = 0;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#selectorDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:selectorDrawable
        */
        public static final int SlidingMenu_selectorDrawable = 13;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#selectorEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:selectorEnabled
        */
        public static final int SlidingMenu_selectorEnabled = 12;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:shadowDrawable
        */
        public static final int SlidingMenu_shadowDrawable = 8;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:shadowWidth
        */
        public static final int SlidingMenu_shadowWidth = 9;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#touchModeAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:touchModeAbove
        */
        public static final int SlidingMenu_touchModeAbove = 6;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#touchModeBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:touchModeBehind
        */
        public static final int SlidingMenu_touchModeBehind = 7;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#viewAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:viewAbove
        */
        public static final int SlidingMenu_viewAbove = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalvador.trial.R.attr#viewBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.

          @attr name com.zalvador.trial:viewBehind
        */
        public static final int SlidingMenu_viewBehind = 2;
    }
    public static final class xml {
        public static final int about_preferences_fragment=0x7f060000;
        public static final int advanced_preferences_fragment=0x7f060001;
        public static final int alarms_preferences_fragment=0x7f060002;
        public static final int basic_preferences_fragment=0x7f060003;
        public static final int feedback_preferences_fragment=0x7f060004;
        public static final int locale_preferences_fragment=0x7f060005;
        public static final int main_preferences=0x7f060006;
        public static final int main_preferences_headers=0x7f060007;
        public static final int timers_preferences_fragment=0x7f060008;
    }
}
