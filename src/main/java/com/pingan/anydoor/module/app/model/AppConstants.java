/*
 * Holds fixed string constants for a set of apps. AppId gives their id strings, and
 * AppDefaultColor gives each a default background color, matched to its id by the shared name
 * suffix (APPID_HCZ with COLOR_HCZ).
 */
package com.pingan.anydoor.module.app.model;

public class AppConstants {
    /**
     * Id strings are used as given; nothing here parses or checks their format.
     */
    public static final class AppId{
        public static final String APPID_PAWIFI = "PA01100000000_01_WIFI" ; // 应用wifi id
        public static final String APPID_TXT = "PA01100000000_01_TXT" ; // 应用本地txt文件 id
        public static final String APPID_HCZ = "PA00300000000_01_HCZ" ;
        public static final String APPID_WLT = "PA02100000000_01_WLT" ;
        public static final String APPID_PACP = "PA02100000000_01_PACP" ;
        public static final String APPID_TZYH = "PA011TZB01X00_01_FPRJ";
        public static final String APPID_PACZ = "PA01300000000_01_CZYH";
        public static final String APPID_PAPU = "PA01700000000_01_CFS";
        public static final String APPID_PAEQY = "PA00800000000_01_EQY";
        public static final String APPID_YZT = "PA02100000000_01_YZT";
        public static final String APPID_KDYH = "SZDBK00000000_01_KDYH";
        public static final String APPID_LJS = "PA02500000000_01_LJS";
        public static final String APPID_PARS = "PA00200000000_01_APP";
        public static final String APPID_AELC = "PA00500000000_01_AELC";
        public static final String APPID_HYS = "PA00900000000_01_JKGJ";
        public static final String APPID_YQB = "A02700000000_01_YQB";
    }

    /**
     * Each value is a red,green,blue triple of decimal numbers from 0 to 255, separated by commas
     * with no spaces.
     */
    public static final class AppDefaultColor{
        public static final String COLOR_PAWIFI = "255,109,28" ; // 应用wifi背景色
        public static final String COLOR_TXT = "0,51,165" ; // 应用本地txt文件背景色
        public static final String COLOR_HCZ = "230,65,155" ;
        public static final String COLOR_WLT = "36,128,205" ;
        public static final String COLOR_PACP = "99,170,78" ;
        /**
         * COLOR_YZT and COLOR_PARS use this same gray triple, 153,153,153.
         */
        public static final String COLOR_TZYH = "153,153,153";
        public static final String COLOR_PACZ = "241,176,17";
        public static final String COLOR_PAPU = "52,110,171";
        public static final String COLOR_PAEQY = "165,120,204";
        public static final String COLOR_YZT = "153,153,153";
        public static final String COLOR_KDYH = "245,127,37";
        public static final String COLOR_LJS = "250,135,42";
        public static final String COLOR_PARS = "153,153,153";
        public static final String COLOR_AELC = "22,102,89";
        public static final String COLOR_HYS = "84,145,34";
        public static final String COLOR_YQB = "216,38,148";
    }
}
