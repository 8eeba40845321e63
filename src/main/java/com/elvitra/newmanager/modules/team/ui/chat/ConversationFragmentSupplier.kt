package com.elvitra.newmanager.modules.team.ui.chat

/**
 * Every call creates a new ConversationListFragment; nothing is cached.
 */
val ConversationFragmentSupplier: (() -> ConversationListFragment) = { ConversationListFragment() }
