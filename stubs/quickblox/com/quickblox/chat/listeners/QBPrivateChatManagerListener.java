// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: private chat creation listener.
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBPrivateChat;

public interface QBPrivateChatManagerListener {
    void chatCreated(QBPrivateChat chat, boolean createdLocally);
}
