// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: incoming-message listener.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener<T> {
    void processMessage(T chat, QBChatMessage message);
}
