// Stand-in for the bundled, renamed copy of androidx.core.text, which no reachable registry
// serves: it hands on to the platform's android.text.BidiFormatter.
package com.hihonor.gamecenter.gcjointsdk.androidx.core.text

typealias BidiFormatter = android.text.BidiFormatter
