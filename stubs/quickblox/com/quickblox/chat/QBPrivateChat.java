// Stand-in for the QuickBlox Android SDK 2.x, written from this app's calls: a one-to-one chat.
package com.quickblox.chat;

import android.util.Log;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.BaseService;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPrivateChat {
    final QBPrivateChatManager manager;
    /** The chat user that opened this chat. */
    final Integer owner;
    private final Integer participant;
    private final List<QBMessageListener<QBPrivateChat>> listeners = new CopyOnWriteArrayList<QBMessageListener<QBPrivateChat>>();

    QBPrivateChat(QBPrivateChatManager manager, Integer owner, Integer participant) {
        this.manager = manager;
        this.owner = owner;
        this.participant = participant;
    }

    public Integer getParticipant() {
        return participant;
    }

    public void addMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.remove(listener);
    }

    /** Stamps sender, recipient and date, saves it if save_to_history is "1", and delivers it in-process. */
    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        // Delivers only to chats in this process, posted for later, instead of over XMPP as in the
        // SDK; it fails unless the owner is the logged-in user of the current service.
        QBChatService s = manager.service;
        if (owner == null || !owner.equals(s.user) || QBChatService.getInstance() != s) {
            throw new SmackException.NotConnectedException();
        }
        message.setSenderId(owner);
        message.setRecipientId(participant);
        if (message.getDateSent() == 0) message.setDateSent(System.currentTimeMillis() / 1000);
        if ("1".equals(message.getProperty("save_to_history"))) QBChatService.save(message);
        final QBChatMessage sent = QBChatService.copy(message);
        BaseService.post(new Runnable() {
            public void run() {
                QBPrivateChatManager.deliver(sent);
            }
        });
    }

    /** Listener failures are logged, as the chat connection does. */
    void receive(QBChatMessage message) {
        for (QBMessageListener<QBPrivateChat> l : listeners) {
            try {
                l.processMessage(this, QBChatService.copy(message));
            } catch (RuntimeException e) {
                Log.e("QBPrivateChat", "message listener failed", e);
            }
        }
    }
}
