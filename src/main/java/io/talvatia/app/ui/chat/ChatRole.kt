/*
 * Two speakers; sent as the strings "user" and "assistant" in chat turns.
 */
package io.talvatia.app.ui.chat

enum class ChatRole { User, Assistant }
