/*
 * Returns a new empty mutable list every time it is invoked.
 */
package com.elvitra.newmanager.modules.team.ui

import com.elvitra.newmanager.data.bean.team.TeamBean

val TeamListSupplier: (() -> List<TeamBean>) = { mutableListOf() }
