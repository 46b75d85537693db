/*
 * Contract for sending one QuickBlox chat message and releasing chat resources, both able to throw
 * Smack or XMPP exceptions.
 */
package com.briletia.Helper;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public interface ChatManager {
    void sendMessage(QBChatMessage chatMessage) throws XMPPException, SmackException.NotConnectedException;

    void release() throws XMPPException;
}
