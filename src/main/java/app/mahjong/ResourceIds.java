/*
 * Declares 197 int constants whose names are in character order and whose values rise by exactly
 * one each. They run from 2131820544 for adkeep to 2131820740 for sdkinternalca. Being public
 * static final ints with constant initializers, their values are copied into using classes at
 * compile time, so an edit here reaches callers only once those callers are recompiled. The sort
 * is by characters, not by number, which is why numbered families without zero padding interleave
 * as traced below.
 */
package app.mahjong;

public final class ResourceIds {
    /**
     * First value of the block. Each later constant is one more than the one before, so a name's
     * value is 2131820544 plus its zero-based position in this list.
     */
    public static final int adkeep = 2131820544;

    public static final int applovin_consent_flow_gdpr = 2131820545;

    public static final int applovin_consent_flow_privacy_policy = 2131820546;

    public static final int applovin_consent_flow_terms_of_service_and_privacy_policy = 2131820547;

    public static final int bundled_cert = 2131820548;

    public static final int keep = 2131820549;

    public static final int lib2_bg_video_23 = 2131820550;

    /**
     * mahjong_countdown_2 follows mahjong_countdown because a longer name with the same prefix
     * sorts after it, giving 2131820551 and 2131820552.
     */
    public static final int mahjong_countdown = 2131820551;

    public static final int mahjong_countdown_2 = 2131820552;

    public static final int mahjong_end = 2131820553;

    public static final int mahjong_fail = 2131820554;

    public static final int mahjong_gamestart = 2131820555;

    public static final int mahjong_newrecord = 2131820556;

    public static final int mahjong_peng = 2131820557;

    public static final int mahjong_select = 2131820558;

    public static final int mahjong_shuffle = 2131820559;

    public static final int mahjong_timeup = 2131820560;

    /**
     * The 60 map3_ entries use two-digit suffixes, so numeric and character order agree: map3_n
     * equals 2131820560 plus n. For example, map3_01 is 2131820561 and map3_60 is 2131820620.
     */
    public static final int map3_01 = 2131820561;

    public static final int map3_02 = 2131820562;

    public static final int map3_03 = 2131820563;

    public static final int map3_04 = 2131820564;

    public static final int map3_05 = 2131820565;

    public static final int map3_06 = 2131820566;

    public static final int map3_07 = 2131820567;

    public static final int map3_08 = 2131820568;

    public static final int map3_09 = 2131820569;

    public static final int map3_10 = 2131820570;

    public static final int map3_11 = 2131820571;

    public static final int map3_12 = 2131820572;

    public static final int map3_13 = 2131820573;

    public static final int map3_14 = 2131820574;

    public static final int map3_15 = 2131820575;

    public static final int map3_16 = 2131820576;

    public static final int map3_17 = 2131820577;

    public static final int map3_18 = 2131820578;

    public static final int map3_19 = 2131820579;

    public static final int map3_20 = 2131820580;

    public static final int map3_21 = 2131820581;

    public static final int map3_22 = 2131820582;

    public static final int map3_23 = 2131820583;

    public static final int map3_24 = 2131820584;

    public static final int map3_25 = 2131820585;

    public static final int map3_26 = 2131820586;

    public static final int map3_27 = 2131820587;

    public static final int map3_28 = 2131820588;

    public static final int map3_29 = 2131820589;

    public static final int map3_30 = 2131820590;

    public static final int map3_31 = 2131820591;

    public static final int map3_32 = 2131820592;

    public static final int map3_33 = 2131820593;

    public static final int map3_34 = 2131820594;

    public static final int map3_35 = 2131820595;

    public static final int map3_36 = 2131820596;

    public static final int map3_37 = 2131820597;

    public static final int map3_38 = 2131820598;

    public static final int map3_39 = 2131820599;

    public static final int map3_40 = 2131820600;

    public static final int map3_41 = 2131820601;

    public static final int map3_42 = 2131820602;

    public static final int map3_43 = 2131820603;

    public static final int map3_44 = 2131820604;

    public static final int map3_45 = 2131820605;

    public static final int map3_46 = 2131820606;

    public static final int map3_47 = 2131820607;

    public static final int map3_48 = 2131820608;

    public static final int map3_49 = 2131820609;

    public static final int map3_50 = 2131820610;

    public static final int map3_51 = 2131820611;

    public static final int map3_52 = 2131820612;

    public static final int map3_53 = 2131820613;

    public static final int map3_54 = 2131820614;

    public static final int map3_55 = 2131820615;

    public static final int map3_56 = 2131820616;

    public static final int map3_57 = 2131820617;

    public static final int map3_58 = 2131820618;

    public static final int map3_59 = 2131820619;

    public static final int map3_60 = 2131820620;

    /**
     * map_b comes after every map3_ name because the character 3 sorts before underscore. The
     * single-letter map_ entries then run on to map_z at 2131820738, with the longer families
     * slotted in by prefix.
     */
    public static final int map_b = 2131820621;

    public static final int map_c = 2131820622;

    /**
     * Seven map_ch_ entries sit between map_c and map_d, taking 2131820623 to 2131820629 in
     * alphabetical order of their suffixes.
     */
    public static final int map_ch_ao = 2131820623;

    public static final int map_ch_jing = 2131820624;

    public static final int map_ch_ke = 2131820625;

    public static final int map_ch_qie = 2131820626;

    public static final int map_ch_shen = 2131820627;

    public static final int map_ch_tian = 2131820628;

    public static final int map_ch_tu = 2131820629;

    public static final int map_d = 2131820630;

    public static final int map_e = 2131820631;

    /**
     * The map_easy_ suffixes are not zero-padded, so they sort as text. map_easy_1 is 2131820632,
     * map_easy_10 through map_easy_19 take 2131820633 to 2131820642, and map_easy_2 only comes at
     * 2131820643. Code that derives a level number from these values cannot treat map_easy_n as
     * the nth value.
     */
    public static final int map_easy_1 = 2131820632;

    public static final int map_easy_10 = 2131820633;

    public static final int map_easy_11 = 2131820634;

    public static final int map_easy_12 = 2131820635;

    public static final int map_easy_13 = 2131820636;

    public static final int map_easy_14 = 2131820637;

    public static final int map_easy_15 = 2131820638;

    public static final int map_easy_16 = 2131820639;

    public static final int map_easy_17 = 2131820640;

    public static final int map_easy_18 = 2131820641;

    public static final int map_easy_19 = 2131820642;

    public static final int map_easy_2 = 2131820643;

    public static final int map_easy_20 = 2131820644;

    public static final int map_easy_21 = 2131820645;

    public static final int map_easy_22 = 2131820646;

    public static final int map_easy_23 = 2131820647;

    public static final int map_easy_24 = 2131820648;

    public static final int map_easy_25 = 2131820649;

    public static final int map_easy_26 = 2131820650;

    public static final int map_easy_27 = 2131820651;

    public static final int map_easy_28 = 2131820652;

    public static final int map_easy_29 = 2131820653;

    public static final int map_easy_3 = 2131820654;

    public static final int map_easy_30 = 2131820655;

    public static final int map_easy_4 = 2131820656;

    public static final int map_easy_5 = 2131820657;

    public static final int map_easy_6 = 2131820658;

    public static final int map_easy_7 = 2131820659;

    public static final int map_easy_8 = 2131820660;

    public static final int map_easy_9 = 2131820661;

    public static final int map_f = 2131820662;

    public static final int map_g = 2131820663;

    /**
     * map_graph_ sorts as text in the same way: map_graph_1 is 2131820664 and map_graph_10 through
     * map_graph_19 follow. Then map_graph_2 is 2131820675 and map_graph_20 is 2131820676, both
     * before map_graph_3 at 2131820677.
     */
    public static final int map_graph_1 = 2131820664;

    public static final int map_graph_10 = 2131820665;

    public static final int map_graph_11 = 2131820666;

    public static final int map_graph_12 = 2131820667;

    public static final int map_graph_13 = 2131820668;

    public static final int map_graph_14 = 2131820669;

    public static final int map_graph_15 = 2131820670;

    public static final int map_graph_16 = 2131820671;

    public static final int map_graph_17 = 2131820672;

    public static final int map_graph_18 = 2131820673;

    public static final int map_graph_19 = 2131820674;

    public static final int map_graph_2 = 2131820675;

    public static final int map_graph_20 = 2131820676;

    public static final int map_graph_3 = 2131820677;

    public static final int map_graph_4 = 2131820678;

    public static final int map_graph_5 = 2131820679;

    public static final int map_graph_6 = 2131820680;

    public static final int map_graph_7 = 2131820681;

    public static final int map_graph_8 = 2131820682;

    public static final int map_graph_9 = 2131820683;

    public static final int map_h = 2131820684;

    public static final int map_i = 2131820685;

    /**
     * map_icon_ uses two-digit suffixes, so map_icon_01 to map_icon_10 run in numeric order from
     * 2131820686 to 2131820695.
     */
    public static final int map_icon_01 = 2131820686;

    public static final int map_icon_02 = 2131820687;

    public static final int map_icon_03 = 2131820688;

    public static final int map_icon_04 = 2131820689;

    public static final int map_icon_05 = 2131820690;

    public static final int map_icon_06 = 2131820691;

    public static final int map_icon_07 = 2131820692;

    public static final int map_icon_08 = 2131820693;

    public static final int map_icon_09 = 2131820694;

    public static final int map_icon_10 = 2131820695;

    public static final int map_j = 2131820696;

    public static final int map_k = 2131820697;

    public static final int map_l = 2131820698;

    public static final int map_m = 2131820699;

    public static final int map_n = 2131820700;

    /**
     * map_num_0 is 2131820701 and the next name is map_num_2. As a result, map_num_n for n from 2
     * to 9 equals 2131820700 plus n, for example map_num_9 at 2131820709.
     */
    public static final int map_num_0 = 2131820701;

    public static final int map_num_2 = 2131820702;

    public static final int map_num_3 = 2131820703;

    public static final int map_num_4 = 2131820704;

    public static final int map_num_5 = 2131820705;

    public static final int map_num_6 = 2131820706;

    public static final int map_num_7 = 2131820707;

    public static final int map_num_8 = 2131820708;

    public static final int map_num_9 = 2131820709;

    public static final int map_o = 2131820710;

    public static final int map_p = 2131820711;

    public static final int map_q = 2131820712;

    public static final int map_r = 2131820713;

    public static final int map_s = 2131820714;

    /**
     * The two-digit map_sign_ suffixes sort before the single digits. map_sign_10 to map_sign_18
     * take 2131820715 to 2131820723, then map_sign_2 to map_sign_9 take 2131820724 to 2131820731.
     */
    public static final int map_sign_10 = 2131820715;

    public static final int map_sign_11 = 2131820716;

    public static final int map_sign_12 = 2131820717;

    public static final int map_sign_13 = 2131820718;

    public static final int map_sign_14 = 2131820719;

    public static final int map_sign_15 = 2131820720;

    public static final int map_sign_16 = 2131820721;

    public static final int map_sign_17 = 2131820722;

    public static final int map_sign_18 = 2131820723;

    public static final int map_sign_2 = 2131820724;

    public static final int map_sign_3 = 2131820725;

    public static final int map_sign_4 = 2131820726;

    public static final int map_sign_5 = 2131820727;

    public static final int map_sign_6 = 2131820728;

    public static final int map_sign_7 = 2131820729;

    public static final int map_sign_8 = 2131820730;

    public static final int map_sign_9 = 2131820731;

    public static final int map_t = 2131820732;

    public static final int map_u = 2131820733;

    public static final int map_v = 2131820734;

    public static final int map_w = 2131820735;

    public static final int map_x = 2131820736;

    public static final int map_y = 2131820737;

    public static final int map_z = 2131820738;

    public static final int omsdk_v_1_0 = 2131820739;

    /**
     * Last value, 2131820740, closing a run of 197 consecutive values with no repeats.
     */
    public static final int sdkinternalca = 2131820740;
}
