/*
 * Integer protocol numbers and one string code, shared as constants; interface fields are
 * implicitly public static final. Each PROTOCOL_n name holds n, while each PROTOCOL_n_m name holds
 * only m, so sub-values under different parents can be equal. They are compile-time constants, so
 * their values are copied into calling classes when those are compiled, and a changed value
 * reaches a caller only after that caller is recompiled.
 */
package com.android.dzhlibjar.network.packet;

/**
 * 协议定义的常量
 */
public interface ProtocolConst {
    /**
     * The only String constant here; every other member is an int.
     */
    String INFO_STOCK_CODE = "SH600859";
    /**
     * Each top-level number equals the digits in its name and is at least 1000, so it is distinct
     * from every other constant and can serve as a case label alongside them in one switch.
     */
    int PROTOCOL_1000 = 1000;
    int PROTOCOL_1003 = 1003;
    int PROTOCOL_1085 = 1085;
    int PROTOCOL_1110 = 1110;
    int PROTOCOL_1137 = 1137;
    int PROTOCOL_1138 = 1138;
    int PROTOCOL_1139 = 1139;
    int PROTOCOL_1140 = 1140;
    int PROTOCOL_1141 = 1141;
    int PROTOCOL_1142 = 1142;
    int PROTOCOL_1143 = 1143;
    int PROTOCOL_1144 = 1144;
    int PROTOCOL_1156 = 1156;
    int PROTOCOL_1157 = 1157;
    int PROTOCOL_1158 = 1158;
    int PROTOCOL_1214 = 1214;
    int PROTOCOL_1904 = 1904;
    int PROTOCOL_2204 = 2204;
    int PROTOCOL_2206 = 2206;
    int PROTOCOL_2207 = 2207;
    int PROTOCOL_2300 = 2300;
    int PROTOCOL_2301 = 2301;
    int PROTOCOL_2310 = 2310;
    int PROTOCOL_2311 = 2311;
    int PROTOCOL_2312 = 2312;
    int PROTOCOL_2313 = 2313;
    int PROTOCOL_2314 = 2314;
    int PROTOCOL_2315 = 2315;
    int PROTOCOL_2316 = 2316;
    int PROTOCOL_2331 = 2331;
    int PROTOCOL_2602 = 2602;
    int PROTOCOL_2907 = 2907;
    int PROTOCOL_2915 = 2915;
    int PROTOCOL_2916 = 2916;
    int PROTOCOL_2917 = 2917;
    int PROTOCOL_2918 = 2918;
    int PROTOCOL_2919 = 2919;
    int PROTOCOL_2920 = 2920;
    int PROTOCOL_2922 = 2922;
    int PROTOCOL_2923 = 2923;
    int PROTOCOL_2924 = 2924;
    int PROTOCOL_2925 = 2925;
    int PROTOCOL_2928 = 2928;
    int PROTOCOL_2929 = 2929;
    int PROTOCOL_2930 = 2930;
    int PROTOCOL_2931 = 2931;
    int PROTOCOL_2933 = 2933;
    int PROTOCOL_2938 = 2938;
    int PROTOCOL_2939 = 2939;
    int PROTOCOL_2940 = 2940;
    int PROTOCOL_2941 = 2941;
    int PROTOCOL_2942 = 2942;
    int PROTOCOL_2943 = 2943;
    int PROTOCOL_2944 = 2944;
    int PROTOCOL_2946 = 2946;
    /**
     * The values 300 and 308 are also held by PROTOCOL_3001_300 and PROTOCOL_3001_308, so only the
     * constant name shows which parent is meant.
     */
    int PROTOCOL_2946_300 = 300;
    int PROTOCOL_2946_308 = 308;
    int PROTOCOL_2948 = 2948;
    int PROTOCOL_2951 = 2951;
    int PROTOCOL_2952 = 2952;
    int PROTOCOL_2954 = 2954;
    int PROTOCOL_2955 = 2955;
    /**
     * 106 and 107 recur under 3000 and 3003, so placing sub-values of different parents as case
     * labels in one switch would fail to compile with a duplicate label.
     */
    int PROTOCOL_2955_106 = 106;
    int PROTOCOL_2955_107 = 107;
    int PROTOCOL_2956 = 2956;
    int PROTOCOL_2957 = 2957;
    int PROTOCOL_2958 = 2958;
    int PROTOCOL_2960 = 2960;
    int PROTOCOL_2963 = 2963;
    int PROTOCOL_2965 = 2965;
    int PROTOCOL_2972 = 2972;
    /**
     * Twenty-eight entries, from 108 to 168; of these only 111 also appears in another group,
     * under 3003.
     */
    int PROTOCOL_2972_108 = 108;
    int PROTOCOL_2972_111 = 111;
    int PROTOCOL_2972_120 = 120;
    int PROTOCOL_2972_125 = 125;
    int PROTOCOL_2972_126 = 126;
    int PROTOCOL_2972_127 = 127;
    int PROTOCOL_2972_129 = 129;
    int PROTOCOL_2972_130 = 130;
    int PROTOCOL_2972_131 = 131;
    int PROTOCOL_2972_136 = 136;
    int PROTOCOL_2972_137 = 137;
    int PROTOCOL_2972_138 = 138;
    int PROTOCOL_2972_139 = 139;
    int PROTOCOL_2972_141 = 141;
    int PROTOCOL_2972_143 = 143;
    int PROTOCOL_2972_144 = 144;
    int PROTOCOL_2972_145 = 145;
    int PROTOCOL_2972_147 = 147;
    int PROTOCOL_2972_148 = 148;
    int PROTOCOL_2972_149 = 149;
    int PROTOCOL_2972_150 = 150;
    int PROTOCOL_2972_151 = 151;
    int PROTOCOL_2972_154 = 154;
    int PROTOCOL_2972_155 = 155;
    int PROTOCOL_2972_156 = 156;
    int PROTOCOL_2972_163 = 163;
    int PROTOCOL_2972_167 = 167;
    int PROTOCOL_2972_168 = 168;
    int PROTOCOL_2973 = 2973;
    int PROTOCOL_2974 = 2974;
    int PROTOCOL_2976 = 2976;
    int PROTOCOL_2977 = 2977;
    int PROTOCOL_2978 = 2978;
    int PROTOCOL_2981 = 2981;
    int PROTOCOL_2984 = 2984;
    int PROTOCOL_2986 = 2986;
    int PROTOCOL_2987 = 2987;
    int PROTOCOL_2988 = 2988;
    int PROTOCOL_2989 = 2989;
    int PROTOCOL_2990 = 2990;
    int PROTOCOL_2991 = 2991;
    int PROTOCOL_2992 = 2992;
    int PROTOCOL_2993 = 2993;
    int PROTOCOL_2994 = 2994;
    int PROTOCOL_2996 = 2996;
    int PROTOCOL_3000 = 3000;
    /**
     * 104 also appears under 3008, 105 under 3003, and 106 under both 2955 and 3003.
     */
    int PROTOCOL_3000_103 = 103;
    int PROTOCOL_3000_104 = 104;
    int PROTOCOL_3000_105 = 105;
    int PROTOCOL_3000_106 = 106;
    int PROTOCOL_3001 = 3001;
    /**
     * 101 is also found under 3007, 3008 and 3009, and 102 under 3008 and 3009.
     */
    int PROTOCOL_3001_101 = 101;
    int PROTOCOL_3001_102 = 102;
    int PROTOCOL_3001_300 = 300;
    int PROTOCOL_3001_301 = 301;
    int PROTOCOL_3001_302 = 302;
    int PROTOCOL_3001_304 = 304;
    int PROTOCOL_3001_305 = 305;
    int PROTOCOL_3001_307 = 307;
    int PROTOCOL_3001_308 = 308;
    int PROTOCOL_3001_309 = 309;
    int PROTOCOL_3001_310 = 310;
    int PROTOCOL_3001_312 = 312;
    int PROTOCOL_3001_315 = 315;
    int PROTOCOL_3001_317 = 317;
    int PROTOCOL_3001_318 = 318;
    /**
     * Values from 500 upward occur only in this group, whereas 300 and 308 above are shared with
     * 2946.
     */
    int PROTOCOL_3001_500 = 500;
    int PROTOCOL_3001_512 = 512;
    int PROTOCOL_3001_515 = 515;
    int PROTOCOL_3001_516 = 516;
    int PROTOCOL_3001_517 = 517;
    int PROTOCOL_3001_518 = 518;
    int PROTOCOL_3001_519 = 519;
    int PROTOCOL_3001_520 = 520;
    int PROTOCOL_3001_521 = 521;
    int PROTOCOL_3003 = 3003;
    /**
     * Of this group only 110 is unique; 105, 106, 107 and 111 all occur under other parents too.
     */
    int PROTOCOL_3003_105 = 105;
    int PROTOCOL_3003_106 = 106;
    int PROTOCOL_3003_107 = 107;
    int PROTOCOL_3003_110 = 110;
    int PROTOCOL_3003_111 = 111;
    int PROTOCOL_3004 = 3004;
    int PROTOCOL_3005 = 3005;
    int PROTOCOL_3007 = 3007;
    /**
     * 161 is found in no other group, while 101 is shared with 3001, 3008 and 3009.
     */
    int PROTOCOL_3007_101 = 101;
    int PROTOCOL_3007_161 = 161;
    int PROTOCOL_3008 = 3008;
    /**
     * Each of 101, 102 and 104 here also belongs to another parent, with 104 shared with 3000.
     */
    int PROTOCOL_3008_101 = 101;
    int PROTOCOL_3008_102 = 102;
    int PROTOCOL_3008_104 = 104;
    int PROTOCOL_3009 = 3009;
    /**
     * These two values are the same as the first two of the 3001 and 3008 groups, so only the name
     * tells them apart.
     */
    int PROTOCOL_3009_101 = 101;
    int PROTOCOL_3009_102 = 102;
}
