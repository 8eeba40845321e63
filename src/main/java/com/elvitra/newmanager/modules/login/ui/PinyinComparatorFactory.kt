/*
 * Supplies a new PinyinComparator each time it is invoked, for use as a lazy initializer.
 */
package com.elvitra.newmanager.modules.login.ui

import com.elvitra.newmanager.util.PinyinComparator

// Lazy initializer creating a PinyinComparator
internal object PinyinComparatorFactory : () -> PinyinComparator {
    override fun invoke(): PinyinComparator = PinyinComparator()
}
