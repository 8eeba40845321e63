/*
 * Returns the community key saved in default preferences, or an empty string when none is stored.
 */
package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.PreferenceHelper

internal object CommunityKeyGetter : Function0<String> {
    override fun invoke(): String {
        return PreferenceHelper.getDefault().getString(
            "community_key",
            ""
        )
    }
}
