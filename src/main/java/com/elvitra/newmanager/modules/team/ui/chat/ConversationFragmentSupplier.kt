package com.elvitra.newmanager.modules.team.ui.chat

/**
 * Every call creates a new ChatPageFragment; nothing is cached.
 */
val ConversationFragmentSupplier: (() -> ChatPageFragment) = { ChatPageFragment() }
