/*
 * Holds the static catalogue of mahjong layouts and the saved per-map progress scoring built on
 * it. A static block fills two insertion-ordered tables, the main one and a separate match-3 one.
 * From them it derives the three name lists that decide which pool a map is drawn from, which
 * scoring rule it gets and its highest level. getMap and getRandomMap look a name up, clone the
 * registered instance, set its level and build its slots; the returned objects carry the slot list
 * and the x/y extent helpers. Completion is stored as a bit mask under "map_" plus the name:
 * setFinishProgress ORs in bits and loadCurrentMissionProgress turns the mask into a 0 to 100
 * score, which getAllMapsPercent and getHasProgressMaps aggregate.
 */
package com.galnono.android.game.mahjong.engine;

import android.util.Log;

import com.galnono.android.game.mahjong.App;
import com.galnono.android.game.mahjong.engine.maps.BaseMap;
import com.galnono.android.game.mahjong.engine.maps.JsonMap;
import com.galnono.android.game.mahjong.engine.maps.Map_1;
import com.galnono.android.game.mahjong.engine.maps.Map_A;
import com.galnono.android.game.mahjong.engine.maps.Map_Old_Easy;
import com.galnono.android.game.mahjong.engine.maps.Map_Sign_1;

import app.mahjong.ResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import game.common.GameSettings;

// 地图类：负责游戏地图的加载、数据管理和状态跟踪
public class MajiangMap {

    // 同时属于简单和非简单列表的地图所用的进度标志位
    // A value of its own, apart from MATCH3_PROGRESS_FLAG, so such maps get the five-level scoring.
    public static final int EASY_HARD_PROGRESS_FLAG = 32;
    
    // ==================== 地图名称常量 ====================
    // 简单地图名称
    public static final String NAME_EASY_1 = "easy1";
    public static final String NAME_EASY_2 = "easy2";
    public static final String NAME_EASY_3 = "easy3";
    public static final String NAME_EASY_4 = "easy4";
    public static final String NAME_EASY_5 = "easy5";
    public static final String NAME_EASY_6 = "easy6";
    public static final String NAME_EASY_7 = "easy7";
    public static final String NAME_EASY_8 = "easy8";
    public static final String NAME_EASY_9 = "easy9";
    public static final String NAME_EASY_10 = "easy10";
    public static final String NAME_EASY_11 = "easy11";
    public static final String NAME_EASY_12 = "easy12";
    public static final String NAME_EASY_13 = "easy13";
    public static final String NAME_EASY_14 = "easy14";
    public static final String NAME_EASY_15 = "easy15";
    public static final String NAME_EASY_16 = "easy16";
    public static final String NAME_EASY_17 = "easy17";
    public static final String NAME_EASY_18 = "easy18";
    public static final String NAME_EASY_19 = "easy19";
    public static final String NAME_EASY_20 = "easy20";
    public static final String NAME_EASY_21 = "easy21";
    public static final String NAME_EASY_22 = "easy22";
    public static final String NAME_EASY_23 = "easy23";
    public static final String NAME_EASY_24 = "easy24";
    public static final String NAME_EASY_25 = "easy25";
    public static final String NAME_EASY_26 = "easy26";
    public static final String NAME_EASY_27 = "easy27";
    public static final String NAME_EASY_28 = "easy28";
    public static final String NAME_EASY_29 = "easy29";
    public static final String NAME_EASY_30 = "easy30";

    // 字母地图名称：A-Z
    public static final String NAME_ABC_A = "A";
    public static final String NAME_ABC_B = "B";
    public static final String NAME_ABC_C = "C";
    public static final String NAME_ABC_D = "D";
    public static final String NAME_ABC_E = "E";
    public static final String NAME_ABC_F = "F";
    public static final String NAME_ABC_G = "G";
    public static final String NAME_ABC_H = "H";
    public static final String NAME_ABC_I = "I";
    public static final String NAME_ABC_J = "J";
    public static final String NAME_ABC_K = "K";
    public static final String NAME_ABC_L = "L";
    public static final String NAME_ABC_M = "M";
    public static final String NAME_ABC_N = "N";
    public static final String NAME_ABC_O = "O";
    public static final String NAME_ABC_P = "P";
    public static final String NAME_ABC_Q = "Q";
    public static final String NAME_ABC_R = "R";
    public static final String NAME_ABC_S = "S";
    public static final String NAME_ABC_T = "T";
    public static final String NAME_ABC_U = "U";
    public static final String NAME_ABC_V = "V";
    public static final String NAME_ABC_W = "W";
    public static final String NAME_ABC_X = "X";
    public static final String NAME_ABC_Y = "Y";
    public static final String NAME_ABC_Z = "Z";

    // 数字地图名称：0-9
    public static final String NAME_NUM_0 = "n0";
    public static final String NAME_NUM_1 = "n1";
    public static final String NAME_NUM_2 = "n2";
    public static final String NAME_NUM_3 = "n3";
    public static final String NAME_NUM_4 = "n4";
    public static final String NAME_NUM_5 = "n5";
    public static final String NAME_NUM_6 = "n6";
    public static final String NAME_NUM_7 = "n7";
    public static final String NAME_NUM_8 = "n8";
    public static final String NAME_NUM_9 = "n9";

    // 符号地图名称
    public static final String NAME_SIGN_1 = "s1";
    public static final String NAME_SIGN_2 = "s2";
    public static final String NAME_SIGN_3 = "s3";
    public static final String NAME_SIGN_4 = "s4";
    public static final String NAME_SIGN_5 = "s5";
    public static final String NAME_SIGN_6 = "s6";
    public static final String NAME_SIGN_7 = "s7";
    public static final String NAME_SIGN_8 = "s8";
    public static final String NAME_SIGN_9 = "s9";
    public static final String NAME_SIGN_10 = "s10";
    public static final String NAME_SIGN_11 = "s11";
    public static final String NAME_SIGN_12 = "s12";
    public static final String NAME_SIGN_13 = "s13";
    public static final String NAME_SIGN_14 = "s14";
    public static final String NAME_SIGN_15 = "s15";
    public static final String NAME_SIGN_16 = "s16";
    public static final String NAME_SIGN_17 = "s17";
    public static final String NAME_SIGN_18 = "s18";
    // 图形地图名称
    public static final String NAME_GRAPH_1 = "g1";
    public static final String NAME_GRAPH_2 = "g2";
    public static final String NAME_GRAPH_3 = "g3";
    public static final String NAME_GRAPH_4 = "g4";
    public static final String NAME_GRAPH_5 = "g5";
    public static final String NAME_GRAPH_6 = "g6";
    public static final String NAME_GRAPH_7 = "g7";
    public static final String NAME_GRAPH_8 = "g8";
    public static final String NAME_GRAPH_9 = "g9";
    public static final String NAME_GRAPH_10 = "g10";
    public static final String NAME_GRAPH_11 = "g11";
    public static final String NAME_GRAPH_12 = "g12";
    public static final String NAME_GRAPH_13 = "g13";
    public static final String NAME_GRAPH_14 = "g14";
    public static final String NAME_GRAPH_15 = "g15";
    public static final String NAME_GRAPH_16 = "g16";
    public static final String NAME_GRAPH_17 = "g17";
    public static final String NAME_GRAPH_18 = "g18";
    public static final String NAME_GRAPH_19 = "g19";
    public static final String NAME_GRAPH_20 = "g20";
    
    // 中文地图名称
    public static final String NAME_CH_AO = "ch_ao";
    public static final String NAME_CH_JING = "ch_jing";
    public static final String NAME_CH_KE = "ch_ke";
    public static final String NAME_CH_QIE = "ch_qie";
    public static final String NAME_CH_SHEN = "ch_shen";
    public static final String NAME_CH_TIAN = "ch_tian";
    public static final String NAME_CH_TU = "ch_tu";
    public static final String NAME_OLD_EASY = "old_easy";              // 旧版简单地图

    // 图标地图名称
    public static final String NAME_ICON_1 = "icon_1";
    public static final String NAME_ICON_2 = "icon_2";
    public static final String NAME_ICON_3 = "icon_3";
    public static final String NAME_ICON_4 = "icon_4";
    public static final String NAME_ICON_5 = "icon_5";
    public static final String NAME_ICON_6 = "icon_6";
    public static final String NAME_ICON_7 = "icon_7";
    public static final String NAME_ICON_8 = "icon_8";
    public static final String NAME_ICON_9 = "icon_9";
    public static final String NAME_ICON_10 = "icon_10";

    // 三消地图名称
    public static final String NAME_MATH3_1 = "m3_1";
    public static final String NAME_MATH3_2 = "m3_2";
    public static final String NAME_MATH3_3 = "m3_3";
    public static final String NAME_MATH3_4 = "m3_4";
    public static final String NAME_MATH3_5 = "m3_5";
    public static final String NAME_MATH3_6 = "m3_6";
    public static final String NAME_MATH3_7 = "m3_7";
    public static final String NAME_MATH3_8 = "m3_8";
    public static final String NAME_MATH3_9 = "m3_9";
    public static final String NAME_MATH3_10 = "m3_10";
    public static final String NAME_MATH3_11 = "m3_11";
    public static final String NAME_MATH3_12 = "m3_12";
    public static final String NAME_MATH3_13 = "m3_13";
    public static final String NAME_MATH3_14 = "m3_14";
    public static final String NAME_MATH3_15 = "m3_15";
    public static final String NAME_MATH3_16 = "m3_16";
    public static final String NAME_MATH3_17 = "m3_17";
    public static final String NAME_MATH3_18 = "m3_18";
    public static final String NAME_MATH3_19 = "m3_19";
    public static final String NAME_MATH3_20 = "m3_20";
    public static final String NAME_MATH3_21 = "m3_21";
    public static final String NAME_MATH3_22 = "m3_22";
    public static final String NAME_MATH3_23 = "m3_23";
    public static final String NAME_MATH3_24 = "m3_24";
    public static final String NAME_MATH3_25 = "m3_25";
    public static final String NAME_MATH3_26 = "m3_26";
    public static final String NAME_MATH3_27 = "m3_27";
    public static final String NAME_MATH3_28 = "m3_28";
    public static final String NAME_MATH3_29 = "m3_29";
    public static final String NAME_MATH3_30 = "m3_30";
    public static final String NAME_MATH3_31 = "m3_31";
    public static final String NAME_MATH3_32 = "m3_32";
    public static final String NAME_MATH3_33 = "m3_33";
    public static final String NAME_MATH3_34 = "m3_34";
    public static final String NAME_MATH3_35 = "m3_35";
    public static final String NAME_MATH3_36 = "m3_36";
    public static final String NAME_MATH3_37 = "m3_37";
    public static final String NAME_MATH3_38 = "m3_38";
    public static final String NAME_MATH3_39 = "m3_39";
    public static final String NAME_MATH3_40 = "m3_40";
    public static final String NAME_MATH3_41 = "m3_41";
    public static final String NAME_MATH3_42 = "m3_42";
    public static final String NAME_MATH3_43 = "m3_43";
    public static final String NAME_MATH3_44 = "m3_44";
    public static final String NAME_MATH3_45 = "m3_45";
    public static final String NAME_MATH3_46 = "m3_46";
    public static final String NAME_MATH3_47 = "m3_47";
    public static final String NAME_MATH3_48 = "m3_48";
    public static final String NAME_MATH3_49 = "m3_49";
    public static final String NAME_MATH3_50 = "m3_50";
    public static final String NAME_MATH3_51 = "m3_51";
    public static final String NAME_MATH3_52 = "m3_52";
    public static final String NAME_MATH3_53 = "m3_53";
    public static final String NAME_MATH3_54 = "m3_54";
    public static final String NAME_MATH3_55 = "m3_55";
    public static final String NAME_MATH3_56 = "m3_56";
    public static final String NAME_MATH3_57 = "m3_57";
    public static final String NAME_MATH3_58 = "m3_58";
    public static final String NAME_MATH3_59 = "m3_59";
    public static final String NAME_MATH3_60 = "m3_60";
    
    // ==================== 地图映射表：地图名称到地图类的映射 ====================
    // 存储所有地图类实例，通过地图名称快速获取对应的地图
    public static HashMap<String, BaseMap> mMapClasses = new LinkedHashMap<String, BaseMap>();
    
    // 存储三消关卡地图类
    public static HashMap<String, BaseMap> mMatch3MapClasses = new LinkedHashMap<String, BaseMap>();
    
    // 简单模式地图名称列表
    public static List<String> easyNameList = new ArrayList<String>();
    // 非简单模式地图名称列表
    public static List<String> noEasyNameList = new ArrayList<String>();
    // 三消模式地图名称列表
    public static List<String> match3NameList = new ArrayList<String>();

    
    // ==================== 地图完成标志位定义 ====================
    // 简单模式通关标志位
    public static int EASY_PROGRESS_FLAG = 17;
    // 困难模式通关标志位
    public static int HARD_PROGRESS_FLAG = 30;
    // 三消模式通关标志位
    public static int MATCH3_PROGRESS_FLAG = 31;

    // ==================== 地图映射表初始化 ====================
    // 静态初始化块：将所有地图名称与对应的地图类实例绑定
    // 简单地图
    static {
        // Both tables are LinkedHashMaps, so the order of these put calls is the iteration order
        // of keySet. It is therefore also the order of easyNameList, noEasyNameList and
        // match3NameList, and of the list getHasProgressMaps returns.
        mMapClasses.put(NAME_EASY_1, new JsonMap(ResourceIds.map_easy_1, true));
        mMapClasses.put(NAME_EASY_2, new JsonMap(ResourceIds.map_easy_2, true));
        mMapClasses.put(NAME_EASY_3, new JsonMap(ResourceIds.map_easy_3, true));
        mMapClasses.put(NAME_EASY_4, new JsonMap(ResourceIds.map_easy_4, true));
        mMapClasses.put(NAME_EASY_5, new JsonMap(ResourceIds.map_easy_5, true));
        mMapClasses.put(NAME_EASY_6, new JsonMap(ResourceIds.map_easy_6, true));
        mMapClasses.put(NAME_EASY_7, new JsonMap(ResourceIds.map_easy_7, true));
        mMapClasses.put(NAME_EASY_8, new JsonMap(ResourceIds.map_easy_8, true));
        mMapClasses.put(NAME_EASY_9, new JsonMap(ResourceIds.map_easy_9, true));
        mMapClasses.put(NAME_EASY_10, new JsonMap(ResourceIds.map_easy_10, true));
        mMapClasses.put(NAME_EASY_11, new JsonMap(ResourceIds.map_easy_11, true));
        mMapClasses.put(NAME_EASY_12, new JsonMap(ResourceIds.map_easy_12, true));
        mMapClasses.put(NAME_EASY_13, new JsonMap(ResourceIds.map_easy_13, true));
        mMapClasses.put(NAME_EASY_14, new JsonMap(ResourceIds.map_easy_14, true));
        mMapClasses.put(NAME_EASY_15, new JsonMap(ResourceIds.map_easy_15, true));
        mMapClasses.put(NAME_EASY_16, new JsonMap(ResourceIds.map_easy_16, true));
        mMapClasses.put(NAME_EASY_17, new JsonMap(ResourceIds.map_easy_17, true));
        mMapClasses.put(NAME_EASY_18, new JsonMap(ResourceIds.map_easy_18, true));
        mMapClasses.put(NAME_EASY_19, new JsonMap(ResourceIds.map_easy_19, true));
        mMapClasses.put(NAME_EASY_20, new JsonMap(ResourceIds.map_easy_20, true));
        mMapClasses.put(NAME_EASY_21, new JsonMap(ResourceIds.map_easy_21, true));
        mMapClasses.put(NAME_EASY_22, new JsonMap(ResourceIds.map_easy_22, true));
        mMapClasses.put(NAME_EASY_23, new JsonMap(ResourceIds.map_easy_23, true));
        mMapClasses.put(NAME_EASY_24, new JsonMap(ResourceIds.map_easy_24, true));
        mMapClasses.put(NAME_EASY_25, new JsonMap(ResourceIds.map_easy_25, true));
        mMapClasses.put(NAME_EASY_26, new JsonMap(ResourceIds.map_easy_26, true));
        mMapClasses.put(NAME_EASY_27, new JsonMap(ResourceIds.map_easy_27, true));
        mMapClasses.put(NAME_EASY_28, new JsonMap(ResourceIds.map_easy_28, true));
        mMapClasses.put(NAME_EASY_29, new JsonMap(ResourceIds.map_easy_29, true));
        mMapClasses.put(NAME_EASY_30, new JsonMap(ResourceIds.map_easy_30, true));
        
        // This snapshot is taken before any other map is put, so at this point easyNameList holds
        // exactly the 30 easy keys. Moving it below later puts would let those maps into the easy
        // pool and change their scoring.
        easyNameList.addAll(mMapClasses.keySet());
        
        // 字母地图
        mMapClasses.put(NAME_ABC_A, new Map_A(false));
        mMapClasses.put(NAME_ABC_B, new JsonMap(ResourceIds.map_b, false));
        mMapClasses.put(NAME_ABC_C, new JsonMap(ResourceIds.map_c, false));
        mMapClasses.put(NAME_ABC_D, new JsonMap(ResourceIds.map_d, false));
        mMapClasses.put(NAME_ABC_E, new JsonMap(ResourceIds.map_e, false));
        mMapClasses.put(NAME_ABC_F, new JsonMap(ResourceIds.map_f, false));
        mMapClasses.put(NAME_ABC_G, new JsonMap(ResourceIds.map_g, false));
        mMapClasses.put(NAME_ABC_H, new JsonMap(ResourceIds.map_h, false));
        mMapClasses.put(NAME_ABC_I, new JsonMap(ResourceIds.map_i, false));
        mMapClasses.put(NAME_ABC_J, new JsonMap(ResourceIds.map_j, false));
        mMapClasses.put(NAME_ABC_K, new JsonMap(ResourceIds.map_k, false));
        mMapClasses.put(NAME_ABC_L, new JsonMap(ResourceIds.map_l, false));
        mMapClasses.put(NAME_ABC_M, new JsonMap(ResourceIds.map_m, false));
        mMapClasses.put(NAME_ABC_N, new JsonMap(ResourceIds.map_n, false));
        mMapClasses.put(NAME_ABC_O, new JsonMap(ResourceIds.map_o, false));
        mMapClasses.put(NAME_ABC_P, new JsonMap(ResourceIds.map_p, false));
        mMapClasses.put(NAME_ABC_Q, new JsonMap(ResourceIds.map_q, false));
        mMapClasses.put(NAME_ABC_R, new JsonMap(ResourceIds.map_r, false));
        mMapClasses.put(NAME_ABC_S, new JsonMap(ResourceIds.map_s, false));
        mMapClasses.put(NAME_ABC_T, new JsonMap(ResourceIds.map_t, false));
        mMapClasses.put(NAME_ABC_U, new JsonMap(ResourceIds.map_u, false));
        mMapClasses.put(NAME_ABC_V, new JsonMap(ResourceIds.map_v, false));
        mMapClasses.put(NAME_ABC_W, new JsonMap(ResourceIds.map_w, false));
        mMapClasses.put(NAME_ABC_X, new JsonMap(ResourceIds.map_x, false));
        mMapClasses.put(NAME_ABC_Y, new JsonMap(ResourceIds.map_y, false));
        mMapClasses.put(NAME_ABC_Z, new JsonMap(ResourceIds.map_z, false));
        
        // 数字地图
        mMapClasses.put(NAME_NUM_0, new JsonMap(ResourceIds.map_num_0, true));
        mMapClasses.put(NAME_NUM_1, new Map_1(true));
        mMapClasses.put(NAME_NUM_2, new JsonMap(ResourceIds.map_num_2, true));
        mMapClasses.put(NAME_NUM_3, new JsonMap(ResourceIds.map_num_3, true));
        mMapClasses.put(NAME_NUM_4, new JsonMap(ResourceIds.map_num_4, true));
        mMapClasses.put(NAME_NUM_5, new JsonMap(ResourceIds.map_num_5, true));
        mMapClasses.put(NAME_NUM_6, new JsonMap(ResourceIds.map_num_6, true));
        mMapClasses.put(NAME_NUM_7, new JsonMap(ResourceIds.map_num_7, true));
        mMapClasses.put(NAME_NUM_8, new JsonMap(ResourceIds.map_num_8, true));
        mMapClasses.put(NAME_NUM_9, new JsonMap(ResourceIds.map_num_9, true));
        
        // 符号地图
        mMapClasses.put(NAME_SIGN_1, new Map_Sign_1(true));
        mMapClasses.put(NAME_SIGN_2, new JsonMap(ResourceIds.map_sign_2, true));
        mMapClasses.put(NAME_SIGN_3, new JsonMap(ResourceIds.map_sign_3, true));
        mMapClasses.put(NAME_SIGN_4, new JsonMap(ResourceIds.map_sign_4, true));
        mMapClasses.put(NAME_SIGN_5, new JsonMap(ResourceIds.map_sign_5, true));
        mMapClasses.put(NAME_SIGN_6, new JsonMap(ResourceIds.map_sign_6, true));
        mMapClasses.put(NAME_SIGN_7, new JsonMap(ResourceIds.map_sign_7, true));
        mMapClasses.put(NAME_SIGN_8, new JsonMap(ResourceIds.map_sign_8, true));
        mMapClasses.put(NAME_SIGN_9, new JsonMap(ResourceIds.map_sign_9, true));
        mMapClasses.put(NAME_SIGN_10, new JsonMap(ResourceIds.map_sign_10, true));
        mMapClasses.put(NAME_SIGN_11, new JsonMap(ResourceIds.map_sign_11, true));
        mMapClasses.put(NAME_SIGN_12, new JsonMap(ResourceIds.map_sign_12, true));
        mMapClasses.put(NAME_SIGN_13, new JsonMap(ResourceIds.map_sign_13, true));
        mMapClasses.put(NAME_SIGN_14, new JsonMap(ResourceIds.map_sign_14, true));
        mMapClasses.put(NAME_SIGN_15, new JsonMap(ResourceIds.map_sign_15, true));
        mMapClasses.put(NAME_SIGN_16, new JsonMap(ResourceIds.map_sign_16, true));
        mMapClasses.put(NAME_SIGN_17, new JsonMap(ResourceIds.map_sign_17, true));
        mMapClasses.put(NAME_SIGN_18, new JsonMap(ResourceIds.map_sign_18, true));
        
        // 图形地图
        mMapClasses.put(NAME_GRAPH_1, new JsonMap(ResourceIds.map_graph_1, false));
        mMapClasses.put(NAME_GRAPH_2, new JsonMap(ResourceIds.map_graph_2, false));
        mMapClasses.put(NAME_GRAPH_3, new JsonMap(ResourceIds.map_graph_3, false));
        mMapClasses.put(NAME_GRAPH_4, new JsonMap(ResourceIds.map_graph_4, false));
        mMapClasses.put(NAME_GRAPH_5, new JsonMap(ResourceIds.map_graph_5, false));
        mMapClasses.put(NAME_GRAPH_6, new JsonMap(ResourceIds.map_graph_6, false));
        mMapClasses.put(NAME_GRAPH_7, new JsonMap(ResourceIds.map_graph_7, false));
        mMapClasses.put(NAME_GRAPH_8, new JsonMap(ResourceIds.map_graph_8, false));
        mMapClasses.put(NAME_GRAPH_9, new JsonMap(ResourceIds.map_graph_9, false));
        mMapClasses.put(NAME_GRAPH_10, new JsonMap(ResourceIds.map_graph_10, false));
        mMapClasses.put(NAME_GRAPH_11, new JsonMap(ResourceIds.map_graph_11, false));
        mMapClasses.put(NAME_GRAPH_12, new JsonMap(ResourceIds.map_graph_12, false));
        mMapClasses.put(NAME_GRAPH_13, new JsonMap(ResourceIds.map_graph_13, false));
        mMapClasses.put(NAME_GRAPH_14, new JsonMap(ResourceIds.map_graph_14, false));
        mMapClasses.put(NAME_GRAPH_15, new JsonMap(ResourceIds.map_graph_15, false));
        mMapClasses.put(NAME_GRAPH_16, new JsonMap(ResourceIds.map_graph_16, false));
        mMapClasses.put(NAME_GRAPH_17, new JsonMap(ResourceIds.map_graph_17, false));
        mMapClasses.put(NAME_GRAPH_18, new JsonMap(ResourceIds.map_graph_18, false));
        mMapClasses.put(NAME_GRAPH_19, new JsonMap(ResourceIds.map_graph_19, false));
        mMapClasses.put(NAME_GRAPH_20, new JsonMap(ResourceIds.map_graph_20, false));
        
        // 中文地图
        mMapClasses.put(NAME_CH_AO, new JsonMap(ResourceIds.map_ch_ao, false));
        mMapClasses.put(NAME_CH_JING, new JsonMap(ResourceIds.map_ch_jing, false));
        mMapClasses.put(NAME_CH_KE, new JsonMap(ResourceIds.map_ch_ke, false));
        mMapClasses.put(NAME_CH_QIE, new JsonMap(ResourceIds.map_ch_qie, false));
        mMapClasses.put(NAME_CH_SHEN, new JsonMap(ResourceIds.map_ch_shen, false));
        mMapClasses.put(NAME_CH_TIAN, new JsonMap(ResourceIds.map_ch_tian, false));
        mMapClasses.put(NAME_CH_TU, new JsonMap(ResourceIds.map_ch_tu, false));

        // 旧版简单地图
        mMapClasses.put(NAME_OLD_EASY, new Map_Old_Easy(false));

        // 图标地图
        mMapClasses.put(NAME_ICON_1, new JsonMap(ResourceIds.map_icon_01, false));
        mMapClasses.put(NAME_ICON_2, new JsonMap(ResourceIds.map_icon_02, false));
        mMapClasses.put(NAME_ICON_3, new JsonMap(ResourceIds.map_icon_03, false));
        mMapClasses.put(NAME_ICON_4, new JsonMap(ResourceIds.map_icon_04, false));
        mMapClasses.put(NAME_ICON_5, new JsonMap(ResourceIds.map_icon_05, false));
        mMapClasses.put(NAME_ICON_6, new JsonMap(ResourceIds.map_icon_06, false));
        mMapClasses.put(NAME_ICON_7, new JsonMap(ResourceIds.map_icon_07, false));
        mMapClasses.put(NAME_ICON_8, new JsonMap(ResourceIds.map_icon_08, false));
        mMapClasses.put(NAME_ICON_9, new JsonMap(ResourceIds.map_icon_09, false));
        mMapClasses.put(NAME_ICON_10, new JsonMap(ResourceIds.map_icon_10, false));


        // All 122 main-table keys minus the 30 easy ones leaves 92 names: letters, numbers, signs,
        // graphs, Chinese, old_easy and icons. This has to run before the sign names are appended
        // below, otherwise removeAll would strip those signs from noEasyNameList as well.
        noEasyNameList.addAll(mMapClasses.keySet());
        noEasyNameList.removeAll(easyNameList);
        // These 13 sign maps (3 to 13, 17 and 18) now sit in both lists, and easyNameList grows to
        // 43 names. getProgressFlag gives them EASY_HARD_PROGRESS_FLAG, getRandomMap can draw them
        // at level 2 and at the other non-match-3 levels, and getMapMaxLevel reports 5 for them.
        // Signs 1, 2, 14, 15 and 16 stay in noEasyNameList only.
        easyNameList.add(NAME_SIGN_3);
        easyNameList.add(NAME_SIGN_4);
        easyNameList.add(NAME_SIGN_5);
        easyNameList.add(NAME_SIGN_6);
        easyNameList.add(NAME_SIGN_7);
        easyNameList.add(NAME_SIGN_8);
        easyNameList.add(NAME_SIGN_9);
        easyNameList.add(NAME_SIGN_10);
        easyNameList.add(NAME_SIGN_11);
        easyNameList.add(NAME_SIGN_12);
        easyNameList.add(NAME_SIGN_13);
        easyNameList.add(NAME_SIGN_17);
        easyNameList.add(NAME_SIGN_18);


        // 三消
        mMatch3MapClasses.put(NAME_MATH3_1, new JsonMap(ResourceIds.map3_01, false));
        mMatch3MapClasses.put(NAME_MATH3_2, new JsonMap(ResourceIds.map3_02, false));
        mMatch3MapClasses.put(NAME_MATH3_3, new JsonMap(ResourceIds.map3_03, false));
        mMatch3MapClasses.put(NAME_MATH3_4, new JsonMap(ResourceIds.map3_04, false));
        mMatch3MapClasses.put(NAME_MATH3_5, new JsonMap(ResourceIds.map3_05, false));
        mMatch3MapClasses.put(NAME_MATH3_6, new JsonMap(ResourceIds.map3_06, false));
        mMatch3MapClasses.put(NAME_MATH3_7, new JsonMap(ResourceIds.map3_07, false));
        mMatch3MapClasses.put(NAME_MATH3_8, new JsonMap(ResourceIds.map3_08, false));
        mMatch3MapClasses.put(NAME_MATH3_9, new JsonMap(ResourceIds.map3_09, false));
        mMatch3MapClasses.put(NAME_MATH3_10, new JsonMap(ResourceIds.map3_10, false));
        mMatch3MapClasses.put(NAME_MATH3_11, new JsonMap(ResourceIds.map3_11, false));
        mMatch3MapClasses.put(NAME_MATH3_12, new JsonMap(ResourceIds.map3_12, false));
        mMatch3MapClasses.put(NAME_MATH3_13, new JsonMap(ResourceIds.map3_13, false));
        mMatch3MapClasses.put(NAME_MATH3_14, new JsonMap(ResourceIds.map3_14, false));
        mMatch3MapClasses.put(NAME_MATH3_15, new JsonMap(ResourceIds.map3_15, false));
        mMatch3MapClasses.put(NAME_MATH3_16, new JsonMap(ResourceIds.map3_16, false));
        mMatch3MapClasses.put(NAME_MATH3_17, new JsonMap(ResourceIds.map3_17, false));
        mMatch3MapClasses.put(NAME_MATH3_18, new JsonMap(ResourceIds.map3_18, false));
        mMatch3MapClasses.put(NAME_MATH3_19, new JsonMap(ResourceIds.map3_19, false));
        mMatch3MapClasses.put(NAME_MATH3_20, new JsonMap(ResourceIds.map3_20, false));
        mMatch3MapClasses.put(NAME_MATH3_21, new JsonMap(ResourceIds.map3_21, false));
        mMatch3MapClasses.put(NAME_MATH3_22, new JsonMap(ResourceIds.map3_22, false));
        mMatch3MapClasses.put(NAME_MATH3_23, new JsonMap(ResourceIds.map3_23, false));
        mMatch3MapClasses.put(NAME_MATH3_24, new JsonMap(ResourceIds.map3_24, false));
        mMatch3MapClasses.put(NAME_MATH3_25, new JsonMap(ResourceIds.map3_25, false));
        mMatch3MapClasses.put(NAME_MATH3_26, new JsonMap(ResourceIds.map3_26, false));
        mMatch3MapClasses.put(NAME_MATH3_27, new JsonMap(ResourceIds.map3_27, false));
        mMatch3MapClasses.put(NAME_MATH3_28, new JsonMap(ResourceIds.map3_28, false));
        mMatch3MapClasses.put(NAME_MATH3_29, new JsonMap(ResourceIds.map3_29, false));
        mMatch3MapClasses.put(NAME_MATH3_30, new JsonMap(ResourceIds.map3_30, false));
        mMatch3MapClasses.put(NAME_MATH3_31, new JsonMap(ResourceIds.map3_31, false));
        mMatch3MapClasses.put(NAME_MATH3_32, new JsonMap(ResourceIds.map3_32, false));
        mMatch3MapClasses.put(NAME_MATH3_33, new JsonMap(ResourceIds.map3_33, false));
        mMatch3MapClasses.put(NAME_MATH3_34, new JsonMap(ResourceIds.map3_34, false));
        mMatch3MapClasses.put(NAME_MATH3_35, new JsonMap(ResourceIds.map3_35, false));
        mMatch3MapClasses.put(NAME_MATH3_36, new JsonMap(ResourceIds.map3_36, false));
        mMatch3MapClasses.put(NAME_MATH3_37, new JsonMap(ResourceIds.map3_37, false));
        mMatch3MapClasses.put(NAME_MATH3_38, new JsonMap(ResourceIds.map3_38, false));
        mMatch3MapClasses.put(NAME_MATH3_39, new JsonMap(ResourceIds.map3_39, false));
        mMatch3MapClasses.put(NAME_MATH3_40, new JsonMap(ResourceIds.map3_40, false));
        mMatch3MapClasses.put(NAME_MATH3_41, new JsonMap(ResourceIds.map3_41, false));
        mMatch3MapClasses.put(NAME_MATH3_42, new JsonMap(ResourceIds.map3_42, false));
        mMatch3MapClasses.put(NAME_MATH3_43, new JsonMap(ResourceIds.map3_43, false));
        mMatch3MapClasses.put(NAME_MATH3_44, new JsonMap(ResourceIds.map3_44, false));
        mMatch3MapClasses.put(NAME_MATH3_45, new JsonMap(ResourceIds.map3_45, false));
        mMatch3MapClasses.put(NAME_MATH3_46, new JsonMap(ResourceIds.map3_46, false));
        mMatch3MapClasses.put(NAME_MATH3_47, new JsonMap(ResourceIds.map3_47, false));
        mMatch3MapClasses.put(NAME_MATH3_48, new JsonMap(ResourceIds.map3_48, false));
        mMatch3MapClasses.put(NAME_MATH3_49, new JsonMap(ResourceIds.map3_49, false));
        mMatch3MapClasses.put(NAME_MATH3_50, new JsonMap(ResourceIds.map3_50, false));
        mMatch3MapClasses.put(NAME_MATH3_51, new JsonMap(ResourceIds.map3_51, false));
        mMatch3MapClasses.put(NAME_MATH3_52, new JsonMap(ResourceIds.map3_52, false));
        mMatch3MapClasses.put(NAME_MATH3_53, new JsonMap(ResourceIds.map3_53, false));
        mMatch3MapClasses.put(NAME_MATH3_54, new JsonMap(ResourceIds.map3_54, false));
        mMatch3MapClasses.put(NAME_MATH3_55, new JsonMap(ResourceIds.map3_55, false));
        mMatch3MapClasses.put(NAME_MATH3_56, new JsonMap(ResourceIds.map3_56, false));
        mMatch3MapClasses.put(NAME_MATH3_57, new JsonMap(ResourceIds.map3_57, false));
        mMatch3MapClasses.put(NAME_MATH3_58, new JsonMap(ResourceIds.map3_58, false));
        mMatch3MapClasses.put(NAME_MATH3_59, new JsonMap(ResourceIds.map3_59, false));
        mMatch3MapClasses.put(NAME_MATH3_60, new JsonMap(ResourceIds.map3_60, false));

        // match3NameList gets the 60 match-3 keys. Together with the 122 main-table keys this
        // makes the 182 maps that getAllMapsPercent divides by.
        match3NameList.addAll(mMatch3MapClasses.keySet());
    }

    /**
     * Runs the per-layer count check over the main table with divisor 2, then over the match-3
     * table with divisor 3. Everything is logged at error level, so the start, each success and
     * each failure all show in the log.
     */
    private static void checkAllMaps() {
        Log.e("MajiangMap", "Start Check Map");
        checkAllMaps(2);
        checkAllMaps(3);
        Log.e("MajiangMap", "Check Map Finished");
    }
    // 检查每个地图的格子总数及每层格子数是否能被 size 整除
    private static void checkAllMaps(int size) {
        // A size of 2 selects the main table and any other value selects the match-3 table, so
        // this argument alone ties the divisor to the table.
        HashMap<String, BaseMap> map = size == 2 ? mMapClasses : mMatch3MapClasses;
        for (String mapName: map.keySet()) {
            BaseMap map1 = map.get(mapName);
            // Level and slots are set on the instance held in the table itself, not on a clone as
            // getMap does. Level 5 is used for every map, the match-3 ones included.
            map1.setLevel(5);
            map1.initSlots();
            HashMap<Integer, Integer> zList = new HashMap<>();
            // The first failing map ends the whole check with return, so maps later in the table
            // are not examined on that run. Example: a layout with 143 slots fails at size 2,
            // since 143 % 2 is 1.
            if(map1.slots.size()%size != 0) {
                Log.e("MajiangMap", "Map Error !!! name ："+mapName+" size="+map1.slots.size() + "  fileName : " + App.application.getResources().getResourceEntryName(((JsonMap)mMapClasses.get(mapName)).rawResId));
                return;
            }
            // Tallies slots per layer: zList maps each z seen to its count, and getOrDefault
            // supplies 0 the first time a layer is met.
            for (MajiangSlot slot: map1.slots) {
                int slotCount = zList.getOrDefault(slot.z, 0);
                zList.put(slot.z, slotCount+1);
            }

            // Only layers 0 to 4 are tested. Slots on any other z count toward the total above but
            // get no per-layer test, and an empty layer has count 0, which passes. Example at size
            // 3: layer counts 36, 24, 12 and 4 fail on z=3, because 4 % 3 is 1.
            for (int tmpz = 0; tmpz <= 4; tmpz++) {
                int slotCount = zList.getOrDefault(tmpz, 0);
                if (slotCount % size != 0) {
                    Log.e("MajiangMap", "Map Error !!! name ："+mapName+" z="+tmpz + " size="+slotCount + "  fileName : " + App.application.getResources().getResourceEntryName(((JsonMap)mMapClasses.get(mapName)).rawResId));
                    return;
                }
            }

            Log.e("MajiangMap", "Map check success : " + mapName);
        }
    }


    // 地图名称：当前地图的唯一标识符
    public String mapName;
    // 地图难度等级
    public int level;
    // 地图格子列表：存储地图上所有麻将位置信息
    public List<MajiangSlot> slots = new ArrayList<MajiangSlot>();
    // 地图当前进度：表示地图的完成百分比（整数百分比）
    public int currentProgress = 100;
    
    // 构造函数：创建一个新的地图对象
    public MajiangMap(){
    }
    
    // 获取地图指定位置的格子：根据x、y、z坐标查找对应的格子
    public MajiangSlot getSlot(int x, int y, int z){
        // Scans every slot in turn and returns the first whose x, y and z all match, or null when
        // none does. The cost grows with the slot count on every call.
        for(int i=0; i < slots.size(); i++){
            if(slots.get(i).x == x && slots.get(i).y == y && slots.get(i).z == z){
                return slots.get(i);
            }
        }
        return null;
    }
    
    // 计算地图宽度：返回地图在x轴方向上的最大值加上缓冲
    public int width(){
        // w starts at 0, so an empty slot list gives 2 and negative x values never raise it.
        // Example: slots with x of 0, 6 and 10 give 10 + 2 = 12.
        int w = 0;
        for(int i=0; i < slots.size(); i++){
            if(slots.get(i).x > w){
                w = slots.get(i).x;
            }
        }
        return w+2;
    }

    // 计算地图高度：返回地图在y轴方向上的最大值加上缓冲
    public int height(){
        // This is the same scan as width, over y instead: an empty map gives 2, and a largest y of
        // 7 gives 9.
        int h = 0;
        for(int i=0; i < slots.size(); i++){
            if(slots.get(i).y > h){
                h = slots.get(i).y;
            }
        }
        return h+2;
    }

    // 根据地图名称获取地图实例：创建指定名称地图的副本
    public static BaseMap getMap(String mapName, int level) {
        // Any exception during lookup, cloning or initSlots is logged with the map name and turns
        // into a null result. An unknown name other than guide_map leaves theMap null, so the
        // mapName write below throws a NullPointerException; this catch takes it and the method
        // returns null.
        try {
            // Only level 6 looks in the match-3 table; every other level, including 2, looks in
            // the main table. So a match-3 name asked for at level 3 comes back null.
            BaseMap theMap = (level == 6 ? mMatch3MapClasses : mMapClasses).get(mapName);
            // A name missing from the chosen table gets a new GuideMap only when it is exactly
            // guide_map. That object is created fresh rather than cloned, so its slot list is not
            // replaced here.
            if (theMap == null) {
                if ("guide_map".equals(mapName))
                    theMap = new GuideMap();
            } else {
                // setLevel and initSlots below run on this clone, not on the instance held in the
                // table; the clone gets its own slot list, so clones do not refill each other's.
                theMap = (BaseMap)theMap.clone();
                theMap.slots = new ArrayList<MajiangSlot>();
            }
            // mapName is set after the lookup, so the returned object carries the requested key.
            // setFinishProgress and loadCurrentMissionProgress build their settings key from it.
            theMap.mapName = mapName;
            // setLevel runs before initSlots so that slot building sees the requested level rather
            // than whatever level the registered instance held.
            theMap.setLevel(level);
            theMap.initSlots();
            return theMap;
        } catch (Exception e) {
            Log.e("MajiangMap", e.getMessage() + " name=" + mapName, e);
        }
        return null;
    }

    // 随机获取一个地图：从地图池中随机选择一个地图
    public static BaseMap getRandomMap(int level) {
        // Level 2 draws from easyNameList, which includes the 13 shared sign maps; level 6 draws
        // from match3NameList; any other level draws from noEasyNameList. A new Random is made on
        // each call, and the index runs from 0 to the list size minus one, for example 0 to 42 for
        // the 43 easy names.
        if (level == 2) {
            int nextInt = new Random().nextInt(easyNameList.size());
            return getMap(easyNameList.get(nextInt), level);
        } else if (level == 6) {
            int nextInt = new Random().nextInt(match3NameList.size());
            return getMap(match3NameList.get(nextInt), level);
        } else {
            int nextInt = new Random().nextInt(noEasyNameList.size());
            return getMap(noEasyNameList.get(nextInt), level);
        }
    }
    
    // 设置地图当前进度：更新地图的完成百分比
    public MajiangMap setCurrentProgress(int progress) {
        // Returns this, so getHasProgressMaps can set the value on the result of getMap in one
        // expression.
        currentProgress = progress;
        return this;
    }
    
    // 设置地图完成状态：将当前难度的完成标志位合并进已保存的地图进度
    public void setFinishProgress(boolean needFinish) {
        // The saved mask is only ever ORed, so finishing a level never clears a bit set earlier.
        // Example: stored 1 (level 2 done), then level 3 with needFinish gives 2 | 0x10 = 18, and
        // 18 | 1 writes 19. It reads this object's mapName and level, so both must be set first,
        // as getMap does.
        int currentFlag = GameSettings.getInstance().getInt("map_" + mapName, 0);
        GameSettings.getInstance().setInt("map_" + mapName, getLevelProgressFlag(level, needFinish) | currentFlag);
    }
    
    // 获取所有地图总进度：计算所有地图的完成百分比
    public static float getAllMapsPercent() {
        // Each of the 182 maps is counted once: all 43 easy names, then the 79 noEasy names that
        // are not also easy, then the 60 match-3 names. Each map adds 0 to 100.
        int current = 0;
        for (String s: easyNameList) {
            current += loadCurrentMissionProgress(s);
        }
        for (String s: noEasyNameList) {
            // Skips the 13 shared sign maps already counted through easyNameList, so they are not
            // added twice.
            if (!easyNameList.contains(s)) {
                current += loadCurrentMissionProgress(s);
            }
        }
        // Match-3 names never appear in the main-table lists, so this loop needs no duplicate
        // check.
        for (String s: match3NameList) {
            current += loadCurrentMissionProgress(s);
        }
        // Divides by 182 * 100 = 18200, giving a fraction from 0 to 1. Example: one easy map fully
        // done plus one match-3 map at 50 gives 150 / 18200, about 0.0082.
        return current / ((mMapClasses.size() + mMatch3MapClasses.size()) * 100.0f);
    }
    
    // 获取所有地图总进度字符串：返回所有地图完成百分比的字符串表示
    public static String getAllMapsProgress() {
        // Formats the fraction with two decimals, so the example above reads 0.82%.
        return formatPercent(getAllMapsPercent(), false);
    }

    // 获取有进度的地图列表；all 为 true 时返回全部地图
    public static List<MajiangMap> getHasProgressMaps(boolean all) {
        // Each kept name gets a fresh map from getMap, with slots built at level 2, or at level 6
        // for match-3 names, whatever level the saved progress came from. The list follows the
        // same three passes and order as getAllMapsPercent.
        List<MajiangMap> progressedMaps = new ArrayList();
        for (String s: easyNameList) {
            int progress = loadCurrentMissionProgress(s);
            // With all false, maps scoring 0 are left out. With all true, every one of the 182
            // maps is returned, each carrying its score in currentProgress.
            if (progress > 0 || all)
                progressedMaps.add(getMap(s, 2).setCurrentProgress(progress));
        }
        for (String s: noEasyNameList) {
            // The shared sign maps were already added in the first loop; this check keeps them
            // from appearing twice in the result.
            if (!easyNameList.contains(s)) {
                int progress2 = loadCurrentMissionProgress(s);
                if (progress2 > 0 || all)
                    progressedMaps.add(getMap(s, 2).setCurrentProgress(progress2));
            }
        }
        // Match-3 names are built at level 6 so that getMap looks them up in the match-3 table;
        // level 2 would not find them.
        for (String s: match3NameList) {
            int progress = loadCurrentMissionProgress(s);
            if (progress > 0 || all)
                progressedMaps.add(getMap(s, 6).setCurrentProgress(progress));
        }
        return progressedMaps;
    }

    /**
     * simple chooses one decimal place instead of two, and the percent suffix in the pattern makes
     * DecimalFormat multiply by 100. Example: 0.1234 gives 12.34%, or 12.3% when simple.
     */
    public static String formatPercent(float progress, boolean simple) {
        // Any value of 1 or more is shown as 100% with no decimals.
        if (progress >= 1)
            return "100%";
        // Values from 0.9985 up to just below 1 are pinned to 0.999, so they print as 99.90%, or
        // 99.9% when simple, instead of rounding up. For instance, 0.99996 prints 99.90% rather
        // than 100.00%.
        if (progress >= 0.9985)
            progress = 0.999f;
        DecimalFormat df = new DecimalFormat(simple ? "######0.0%" : "######0.00%");
        return df.format(progress);
    }

    // 根据已保存的完成标志位计算地图进度百分比
    public static int loadCurrentMissionProgress(String mapName) {
        // Reads the mask that setFinishProgress writes, defaulting to 0, so a map never finished
        // scores 0 under every rule. The rule is chosen by getProgressFlag, which depends only on
        // which lists contain the name.
        GameSettings gameSettings = GameSettings.getInstance();
        int progress = gameSettings.getInt("map_" + mapName, 0);
        int progressFlag = getProgressFlag(mapName);
        // A map listed in both easyNameList and noEasyNameList (EASY_HARD_PROGRESS_FLAG) is scored
        // by the last branch, 20 for each level from 2 to 5 and 20 for the finish bit.
        if (progressFlag == EASY_PROGRESS_FLAG) {
            // Easy rule: bit 1 (level 2) is worth 50 and the finish bit 0x10 another 50. Example:
            // mask 17 gives 100 and mask 16 gives 50; bits 2 to 8 add nothing here.
            int p = (progress & 1) == 1 ? 50 : 0;
            return (progress & 0x10) == 0x10 ? p + 50 : p;
        } else if (progressFlag == HARD_PROGRESS_FLAG) {
            // Hard rule: bits 2, 4 and 8 (levels 3 to 5) and the finish bit are worth 25 each, and
            // bit 1 is ignored. Example: mask 0x12 (18) gives 50, and mask 30 gives 100.
            int p2 = (progress & 2) == 2 ? 25 : 0;
            int p3 = (progress & 4) == 4 ? p2 + 25 : p2;
            int p4 = (progress & 8) == 8 ? p3 + 25 : p3;
            return (progress & 0x10) == 0x10 ? p4 + 25 : p4;
        } else if (progressFlag == MATCH3_PROGRESS_FLAG) {
            // Match-3 rule: the low four bits count only together, as the value 15 that level 6
            // writes, for 50, plus 50 for the finish bit. Example: mask 0x1C gives 50, because
            // 0x1C & 15 is 12 and only the finish bit scores.
            int p5 = (progress & 15) == 15 ? 50 : 0;
            return (progress & 0x10) == 0x10 ? p5 + 50 : p5;
        } else {
            // Shared-map rule, reached for EASY_HARD_PROGRESS_FLAG: bits 1, 2, 4, 8 and 0x10 give
            // 20 each. Example: mask 0x13 (levels 2 and 3 plus finish) gives 60.
            int p6 = (progress & 1) == 1 ? 20 : 0;
            int p7 = (progress & 2) == 2 ? p6 + 20 : p6;
            int p8 = (progress & 4) == 4 ? p7 + 20 : p7;
            int p9 = (progress & 8) == 8 ? p8 + 20 : p8;
            return (progress & 0x10) == 0x10 ? p9 + 20 : p9;
        }
    }

    /**
     * The returned values match the bits from getLevelProgressFlag: 17 is 0x10|0x1, 30 is
     * 0x10|0x8|0x4|0x2, and 31 is all five bits. Maps in both lists get EASY_HARD_PROGRESS_FLAG,
     * which is none of these so that it picks its own scoring branch.
     * The other main-table maps outside easyNameList get HARD_PROGRESS_FLAG, and match-3 maps get
     * MATCH3_PROGRESS_FLAG. Everything else gets EASY_PROGRESS_FLAG, including easy-only maps and
     * any unregistered name. The second if runs only when the first block did not return.
     */
    public static int getProgressFlag(String mapName) {
        if (noEasyNameList.contains(mapName)) {
            if (easyNameList.contains(mapName))
                return EASY_HARD_PROGRESS_FLAG;
            return HARD_PROGRESS_FLAG;
        } if (match3NameList.contains(mapName)) {
            return MATCH3_PROGRESS_FLAG;
        } else {
            return EASY_PROGRESS_FLAG;
        }
    }

    /**
     * Reports the highest level by list membership. Any name in noEasyNameList gets 5, including
     * the 13 shared signs; match-3 names get 6; easy-only names and names in no list get 2.
     */
    public static int getMapMaxLevel(String mapName) {
        if (noEasyNameList.contains(mapName))
            return 5;
        if (match3NameList.contains(mapName))
            return 6;
        return 2;
    }

    /**
     * Stores the level that setFinishProgress later turns into a flag bit; getMap calls this
     * before initSlots.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    // 难度等级对应的完成标志位；needFinish 时再加上 0x10
    private int getLevelProgressFlag(int level, boolean needFinish) {
        // flag starts at 4, which stands for level 4 and survives when no branch changes it. Level
        // 2 gives 1, 3 gives 2, 5 gives 8, and 6 gives 15, all four low bits at once. Any other
        // level, such as 0 or 7, gives 0.
        int flag = 4;
        if (level == 2)
            flag = 1;
        else if (level == 3)
            flag = 2;
        else if (level == 5)
            flag = 8;
        else if (level == 6)
            flag = 15;
        else if (level != 4)
            flag = 0;

            // needFinish adds the finish bit 0x10, so a finished level 6 writes 31 and a finished
            // level 2 writes 17. With an unmatched level and needFinish the result is 0x10 alone,
            // which still scores under every rule in loadCurrentMissionProgress.
            return needFinish ? flag | 0x10 : flag;
    }
}
