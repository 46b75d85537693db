// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: empty message listener.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

public class QBMessageListenerImpl<T> implements QBMessageListener<T> {
    @Override
    public void processMessage(T chat, QBChatMessage message) {
    }
}
