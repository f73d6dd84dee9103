/*
 * Each entry maps one section of a Cointalk article to its title and body string resources and a
 * banner image URI. The name ChildCoinTalkN_M means article N, section M, and the resources follow
 * the same coin_talk_N_M pattern. Every section of an article shares one banner, and the banner
 * number is N + 1. The image is stored as an android.resource URI string, not as a drawable id.
 * Such a URI resolves only while the installed package name is com.evletix.coinidentifier, so
 * renaming the application id leaves every img pointing at a package that does not exist.
 */
package com.evletix.coinidentifier.domain.model

import androidx.annotation.StringRes
import com.evletix.coinidentifier.R

/**
 * One section of a Cointalk article: its title and text (string resources) and its picture (an
 * image URL). Cointalk3 has two sections, the other articles three.
 */
enum class ChildCoinTalk(
    @StringRes val title: Int,
    @StringRes val description: Int,
    val img: String
) {
    /**
     * values() returns the entries in declaration order, so ordinals run 0 to 31, grouped by
     * article and then by section. Reordering or inserting entries shifts every later ordinal.
     */
    ChildCoinTalk0_0(R.string.coin_talk_0_0_title, R.string.coin_talk_0_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner1"),
    ChildCoinTalk0_1(R.string.coin_talk_0_1_title, R.string.coin_talk_0_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner1"),
    ChildCoinTalk0_2(R.string.coin_talk_0_2_title, R.string.coin_talk_0_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner1"),
    /**
     * Article 1 uses ic_banner2, following the banner = N + 1 rule.
     */
    ChildCoinTalk1_0(R.string.coin_talk_1_0_title, R.string.coin_talk_1_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner2"),
    ChildCoinTalk1_1(R.string.coin_talk_1_1_title, R.string.coin_talk_1_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner2"),
    ChildCoinTalk1_2(R.string.coin_talk_1_2_title, R.string.coin_talk_1_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner2"),
    ChildCoinTalk2_0(R.string.coin_talk_2_0_title, R.string.coin_talk_2_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner3"),
    ChildCoinTalk2_1(R.string.coin_talk_2_1_title, R.string.coin_talk_2_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner3"),
    ChildCoinTalk2_2(R.string.coin_talk_2_2_title, R.string.coin_talk_2_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner3"),
    /**
     * Article 3 stops at 3_1, so from here on an ordinal no longer equals 3·N + M. For example,
     * ChildCoinTalk4_0 has ordinal 11, not 12.
     */
    ChildCoinTalk3_0(R.string.coin_talk_3_0_title, R.string.coin_talk_3_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner4"),
    ChildCoinTalk3_1(R.string.coin_talk_3_1_title, R.string.coin_talk_3_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner4"),
    /**
     * Article 4 starts right after 3_1, at ordinal 11, and uses ic_banner5.
     */
    ChildCoinTalk4_0(R.string.coin_talk_4_0_title, R.string.coin_talk_4_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner5"),
    ChildCoinTalk4_1(R.string.coin_talk_4_1_title, R.string.coin_talk_4_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner5"),
    ChildCoinTalk4_2(R.string.coin_talk_4_2_title, R.string.coin_talk_4_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner5"),
    ChildCoinTalk5_0(R.string.coin_talk_5_0_title, R.string.coin_talk_5_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner6"),
    ChildCoinTalk5_1(R.string.coin_talk_5_1_title, R.string.coin_talk_5_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner6"),
    ChildCoinTalk5_2(R.string.coin_talk_5_2_title, R.string.coin_talk_5_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner6"),
    ChildCoinTalk6_0(R.string.coin_talk_6_0_title, R.string.coin_talk_6_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner7"),
    ChildCoinTalk6_1(R.string.coin_talk_6_1_title, R.string.coin_talk_6_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner7"),
    ChildCoinTalk6_2(R.string.coin_talk_6_2_title, R.string.coin_talk_6_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner7"),
    ChildCoinTalk7_0(R.string.coin_talk_7_0_title, R.string.coin_talk_7_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner8"),
    ChildCoinTalk7_1(R.string.coin_talk_7_1_title, R.string.coin_talk_7_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner8"),
    ChildCoinTalk7_2(R.string.coin_talk_7_2_title, R.string.coin_talk_7_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner8"),
    ChildCoinTalk8_0(R.string.coin_talk_8_0_title, R.string.coin_talk_8_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner9"),
    ChildCoinTalk8_1(R.string.coin_talk_8_1_title, R.string.coin_talk_8_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner9"),
    ChildCoinTalk8_2(R.string.coin_talk_8_2_title, R.string.coin_talk_8_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner9"),
    /**
     * Article 9 uses ic_banner10.
     */
    ChildCoinTalk9_0(R.string.coin_talk_9_0_title, R.string.coin_talk_9_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner10"),
    ChildCoinTalk9_1(R.string.coin_talk_9_1_title, R.string.coin_talk_9_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner10"),
    ChildCoinTalk9_2(R.string.coin_talk_9_2_title, R.string.coin_talk_9_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner10"),
    /**
     * Article 10, the last, uses ic_banner11 and takes ordinals 29 to 31.
     */
    ChildCoinTalk10_0(R.string.coin_talk_10_0_title, R.string.coin_talk_10_0_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner11"),
    ChildCoinTalk10_1(R.string.coin_talk_10_1_title, R.string.coin_talk_10_1_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner11"),
    /**
     * The semicolon closes the entry list. It is required if members are later added to the enum
     * body.
     */
    ChildCoinTalk10_2(R.string.coin_talk_10_2_title, R.string.coin_talk_10_2_description, "android.resource://com.evletix.coinidentifier/drawable/ic_banner11");
}
