/*
 * Groups an optional ProjectBean and BossVO with manager and chooseWork flags and a workType
 * string.
 */
package com.elvitra.newmanager.data.bean.user

class CommunityInfoVO(
    val project: ProjectBean?,
    val manager: Boolean,
    val boss: BossVO?,
    val chooseWork: Boolean,
    val workType: String
)
