/*
 * Defines a fixed catalogue of eleven coin-talk entries. Each entry pairs a header string
 * resource, a header drawable and a label string resource with two required ChildCoinTalk entries
 * and one optional one. The private constructor sets the values once, and final getters expose
 * them. Callers must handle getChild2 returning null, as it does for Cointalk3.
 */
package com.evletix.coinidentifier.domain.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.evletix.coinidentifier.R;

public enum Cointalk {
    Cointalk0(R.string.name_book_1, R.drawable.ic_banner1, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk0_0, ChildCoinTalk.ChildCoinTalk0_1, ChildCoinTalk.ChildCoinTalk0_2),
    Cointalk1(R.string.name_book_2, R.drawable.ic_banner2, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk1_0, ChildCoinTalk.ChildCoinTalk1_1, ChildCoinTalk.ChildCoinTalk1_2),
    Cointalk2(R.string.name_book_3, R.drawable.ic_banner3, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk2_0, ChildCoinTalk.ChildCoinTalk2_1, ChildCoinTalk.ChildCoinTalk2_2),
    /**
     * This is the only entry that passes null as its third child and tv_value as its label.
     */
    Cointalk3(R.string.name_book_4, R.drawable.ic_banner4, R.string.tv_value, ChildCoinTalk.ChildCoinTalk3_0, ChildCoinTalk.ChildCoinTalk3_1, null),
    Cointalk4(R.string.name_book_5, R.drawable.ic_banner5, R.string.tv_history, ChildCoinTalk.ChildCoinTalk4_0, ChildCoinTalk.ChildCoinTalk4_1, ChildCoinTalk.ChildCoinTalk4_2),
    Cointalk5(R.string.name_book_6, R.drawable.ic_banner6, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk5_0, ChildCoinTalk.ChildCoinTalk5_1, ChildCoinTalk.ChildCoinTalk5_2),
    Cointalk6(R.string.name_book_7, R.drawable.ic_banner7, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk6_0, ChildCoinTalk.ChildCoinTalk6_1, ChildCoinTalk.ChildCoinTalk6_2),
    Cointalk7(R.string.name_book_8, R.drawable.ic_banner8, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk7_0, ChildCoinTalk.ChildCoinTalk7_1, ChildCoinTalk.ChildCoinTalk7_2),
    Cointalk8(R.string.name_book_9, R.drawable.ic_banner9, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk8_0, ChildCoinTalk.ChildCoinTalk8_1, ChildCoinTalk.ChildCoinTalk8_2),
    Cointalk9(R.string.name_book_10, R.drawable.ic_banner10, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk9_0, ChildCoinTalk.ChildCoinTalk9_1, ChildCoinTalk.ChildCoinTalk9_2),
    Cointalk10(R.string.name_book_11, R.drawable.ic_banner11, R.string.tv_knowledge, ChildCoinTalk.ChildCoinTalk10_0, ChildCoinTalk.ChildCoinTalk10_1, ChildCoinTalk.ChildCoinTalk10_2);

    @NotNull
    private final ChildCoinTalk child0;
    @NotNull
    private final ChildCoinTalk child1;
    /**
     * This may be null, unlike child0 and child1. The annotations alone do not stop a null from
     * being stored.
     */
    @Nullable
    private final ChildCoinTalk child2;
    /**
     * This holds an Android string resource id, not resolved text. It must be looked up through a
     * Context or Resources before display.
     */
    private final int author;
    private final int headerTitle;
    private final int imgHeader;

    private Cointalk(int headerTitle, int imgHeader, int author, ChildCoinTalk child0, ChildCoinTalk child1, ChildCoinTalk child2) {
        this.headerTitle = headerTitle;
        this.imgHeader = imgHeader;
        this.author = author;
        this.child0 = child0;
        this.child1 = child1;
        this.child2 = child2;
    }

    public final int getAuthor() {
        return this.author;
    }

    @NotNull
    public final ChildCoinTalk getChild0() {
        return this.child0;
    }

    @NotNull
    public final ChildCoinTalk getChild1() {
        return this.child1;
    }

    @Nullable
    public final ChildCoinTalk getChild2() {
        // This returns null for Cointalk3 and a ChildCoinTalk for the other entries.
        return this.child2;
    }

    public final int getHeaderTitle() {
        return this.headerTitle;
    }

    public final int getImgHeader() {
        return this.imgHeader;
    }
}
