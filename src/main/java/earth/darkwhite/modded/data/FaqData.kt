/*
 * Holds FAQ entries as string resource ids; faqDataList fixes two entries, each a title paired
 * with its description.
 */
package earth.darkwhite.modded.data

import androidx.annotation.StringRes
import earth.darkwhite.modded.R

data class FaqData(
    @StringRes val title: Int,
    @StringRes val description: Int
)

val faqDataList = listOf(
    FaqData(R.string.faq_install_apk_file, R.string.faq_install_apk_file_desc),
    FaqData(R.string.faq_install_both_version, R.string.faq_install_both_version_desc)
)
