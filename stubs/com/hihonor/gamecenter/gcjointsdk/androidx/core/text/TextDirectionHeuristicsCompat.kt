// Stand-in for the bundled, renamed copy of androidx.core.text, which no reachable registry
// serves: it hands on to the platform's android.text.TextDirectionHeuristics.
package com.hihonor.gamecenter.gcjointsdk.androidx.core.text

import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics

/**
 * 文本方向判断
 */
object TextDirectionHeuristicsCompat {

    /**
     * 按第一个强方向字符判断，默认从左到右
     */
    @JvmField
    val FIRSTSTRONG_LTR: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
}
