/*
 * Each constant pairs one tutorial page's drawable with its title and description string
 * resources, and its ordinal follows declaration order (Step0 is 0, Step2 is 2).
 */
package com.evletix.coinidentifier.feature.tutorial

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evletix.coinidentifier.R

/** The three pages of the tutorial: picture, title and text. */
enum class StepTutorial(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val description: Int
) {
    /**
     * Resource suffixes run one ahead of the ordinal: Step0 uses the _1 resources, Step2 the _3
     * ones.
     */
    Step0(R.drawable.img_tutorial_1, R.string.tutorial_title_1, R.string.tutorial_desc_1),
    Step1(R.drawable.img_tutorial_2, R.string.tutorial_title_2, R.string.tutorial_desc_2),
    Step2(R.drawable.img_tutorial_3, R.string.tutorial_title_3, R.string.tutorial_desc_3)
}
